// QQ 互联 SDK 的替代品：未登录的令牌，没有 openid。
package com.tencent.connect.auth;

public class QQToken {

	private final String appId;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public String getOpenId() {
		// This is always null here, while the real token returns the openid stored after login.
		return null;
	}
}
