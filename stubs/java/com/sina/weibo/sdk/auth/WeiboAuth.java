// 新浪微博 SDK 的替代品：授权参数。
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	/**
	 * This stub ignores all arguments, while the Weibo SDK keeps them for the later authorization.
	 */
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
