// 有赞 SDK 的替代品：没有商城服务，同步用户不会被任何一方接收，只记下最后一次同步的用户。
package com.youzan.sdk;

import android.content.Context;
import android.webkit.WebView;

public class YouzanSDK {
	private static YouzanUser syncedUser;

	public static void init(Context context, String ua) {
	}

	public static void syncRegisterUser(WebView webView, YouzanUser user) {
		syncedUser = user;
	}

	public static void userLogout(Context context) {
		syncedUser = null;
	}
}
