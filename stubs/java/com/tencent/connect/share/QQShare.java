// QQ 互联 SDK 的替代品：QQ 客户端未安装，分享提示“未安装QQ”并以出错结束。
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQShare {
	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";
	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
	public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
	public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
	public static final String SHARE_TO_QQ_EXT_INT = "cflag";
	public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
	public static final int SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN = 1;

	public QQShare(Context context, QQToken token) {
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		// The params Bundle is ignored here, while the real SDK starts the QQ share flow with it.
		Toast.makeText(activity, "未安装QQ", Toast.LENGTH_SHORT).show();
		if (listener != null) {
			listener.onError(new UiError(-1, "未安装QQ", ""));
		}
	}
}
