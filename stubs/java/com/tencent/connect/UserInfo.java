// QQ 互联 SDK 的替代品：未登录，取不到用户资料，以“取消”结束。
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		if (listener != null) {
			// The real SDK fetches the profile from the QQ service and answers through onComplete.
			listener.onCancel();
		}
	}
}
