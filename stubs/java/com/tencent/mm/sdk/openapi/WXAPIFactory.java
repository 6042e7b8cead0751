// 微信 SDK 的替代品：微信未安装，请求一律不发出，提示“未安装微信”。
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String id) {
				// This is fixed at false here, while the real API registers the app id with WeChat
				// and returns true on success.
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// The appId and checkSignature given to the factory are ignored, and no request
				// reaches WeChat, which the real API would launch.
				if (context != null) {
					Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		};
	}
}
