// 新浪微博 SDK 的替代品：访问令牌。
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

	private String token = "";
	private String uid = "";

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		// A null bundle gives an empty token in this stub, unlike the Weibo SDK, which returns
		// null.
		if (values != null) {
			accessToken.token = values.getString("access_token", "");
			accessToken.uid = values.getString("uid", "");
		}
		return accessToken;
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}
}
