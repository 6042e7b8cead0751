/*
 * QQ Zone platform built on the Tencent QQ SDK: the constructor creates a QQAuth from the zone app
 * id and wraps its token in a QQShare. Only send(Bundle) does any work. It maps title, content,
 * content_url and an optional pic_url to QQShare keys and reports the SDK callback to
 * shareListener.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.variable.Variable;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.Map;

/**
 * QQ 空间分享：经 QQ 客户端，分享时直接打开空间。
 */
public class QQZone extends IShare {
	private QQShare mQQShare;

	public QQZone(Activity activity) {
		super(activity);
		// A new QQAuth is made for every QQZone instance, keyed by Variable.TENCENT_ZONE_APP_ID.
		QQAuth auth = QQAuth.createInstance(Variable.TENCENT_ZONE_APP_ID, activity);
		mQQShare = new QQShare(activity, auth.getQQToken());
	}

	@Override
	public String getName() {
		return "QQ空间";
	}

	@Override
	public int getIcon() {
		return 0;
	}

	@Override
	public int getIcon(Map<String, Integer> icons) {
		return icons.get(SharePlatform.SHARE_QQZONE);
	}

	@Override
	public void auth(AuthListener authListener, boolean writeWeibo) {
	}

	@Override
	public void send(String content, String targetUrl, String targetImgUrl, Bitmap bmp, String picPath) {
	}

	@Override
	public void send(Bundle b) {
		Bundle params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_TITLE, b.getString("title"));
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, b.getString("content"));
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, b.getString("content_url"));
		// The image key is added only when pic_url is not empty, so a share without an image is
		// just a text-and-link card.
		if (!TextUtils.isEmpty(b.getString("pic_url"))) {
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, b.getString("pic_url"));
		}
		// The default type is a link share; the QZONE_AUTO_OPEN flag sends it straight to the Zone
		// rather than to a chat.
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
		mQQShare.shareToQQ(mActivity, params, new IUiListener() {
			// Cancelling reports nothing to shareListener.
			@Override
			public void onCancel() {
			}

			@Override
			public void onComplete(Object response) {
				// shareListener is not checked for null here, unlike in Email and SMS, so it must
				// be set before send.
				shareListener.shareSuccess();
			}

			@Override
			public void onError(UiError e) {
				shareListener.shareFail();
			}
		});
	}

	@Override
	public boolean isSessionValid() {
		return true;
	}

	@Override
	public boolean byThirdApp() {
		return true;
	}
}
