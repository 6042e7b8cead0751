// 腾讯微博 SDK 的替代品：服务已停止，授权总是视为过期。
package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.model.AccountModel;

public class WeiboAPI {

	public WeiboAPI(AccountModel account) {
	}

	/**
	 * This stub always answers true, while the Tencent Weibo SDK checks the stored token's expiry
	 * time.
	 */
	public boolean isAuthorizeExpired(Context context) {
		return true;
	}
}
