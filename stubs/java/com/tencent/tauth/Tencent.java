// QQ 互联 SDK 的替代品：手机 QQ 未安装，登录总是以“取消”结束。
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		if (listener != null) {
			// The real SDK runs the QQ login and reports the result through onComplete or onError.
			// Here the listener gets onCancel straight away.
			listener.onCancel();
		}
		return -1;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
