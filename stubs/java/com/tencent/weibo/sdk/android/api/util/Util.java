// 腾讯微博 SDK 的替代品：授权信息存于 SharedPreferences。
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Util {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("ANDROID_SDK", Context.MODE_PRIVATE);
	}

	public static String getSharePersistent(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static boolean saveSharePersistent(Context context, String key, String value) {
		return prefs(context).edit().putString(key, value).commit();
	}

	public static void clearSharePersistent(Context context) {
		prefs(context).edit().clear().commit();
	}
}
