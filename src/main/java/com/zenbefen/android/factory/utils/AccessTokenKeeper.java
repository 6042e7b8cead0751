/*
 * Stores and reads a Weibo uid and access token in one private SharedPreferences file. Writes use
 * commit, so they are synchronous and on disk when the method returns.
 */
package com.zenbefen.android.factory.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 新浪微博的授权信息保存在 SharedPreferences 中；解绑时清除。
 */
public class AccessTokenKeeper {

	/**
	 * All three methods use this file; clear wipes every key in it, not just the two written here.
	 */
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static void clear(Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		pref.edit().clear().commit();
	}

	/** 保存授权信息 */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// A null context or token is ignored silently. Only the uid and the token string are
		// saved, nothing else from the token.
		if (context == null || token == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		pref.edit().putString("uid", token.getUid()).putString("access_token", token.getToken()).commit();
	}

	/** 读出保存的授权信息，没有时令牌为空串 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		// Unlike clear and writeAccessToken, this method does not check for a null context.
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Bundle values = new Bundle();
		values.putString("uid", pref.getString("uid", ""));
		values.putString("access_token", pref.getString("access_token", ""));
		// When nothing is saved, both values are empty strings, so callers test getToken() for
		// emptiness, as SinaWeibo.isSessionValid does.
		return Oauth2AccessToken.parseAccessToken(values);
	}
}
