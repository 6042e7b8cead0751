// 腾讯微博 SDK 的替代品：腾讯微博客户端未安装。
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

public class AuthHelper {

	private static OnAuthListener listener;

	public static void register(Context context, long appId, String appSecret, OnAuthListener authListener) {
		listener = authListener;
	}

	/**
	 * This stub always reports that the app is not installed and returns false, while the SDK
	 * launches the Tencent Weibo client when it is present.
	 */
	public static boolean auth(Context context, String param) {
		if (listener != null) {
			listener.onWeiBoNotInstalled();
		}
		return false;
	}
}
