package com.zenbefen.android.factory.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 新浪微博的授权信息保存在 SharedPreferences 中；解绑时清除。
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static void clear(Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		pref.edit().clear().commit();
	}
}
