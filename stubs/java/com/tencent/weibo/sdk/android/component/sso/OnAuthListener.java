// 腾讯微博 SDK 的替代品：授权回调。
package com.tencent.weibo.sdk.android.component.sso;

public interface OnAuthListener {
	void onWeiboVersionMisMatch();

	void onWeiBoNotInstalled();

	void onAuthPassed(String name, WeiboToken token);

	void onAuthFail(int result, String err);
}
