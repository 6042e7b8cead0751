/*
 * SMS platform that needs no authorization or edit screen; send(Bundle) opens the messaging app
 * with the text and link prefilled and reports success at once. The title and picture fields are
 * ignored.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.utils.IShare;

import java.util.Map;

/**
 * 短信分享：把内容和链接交给系统的短信界面（smsto:）。
 */
public class SMS extends IShare {

	public SMS(Activity activity) {
		super(activity);
	}

	@Override
	public String getName() {
		return "短信";
	}

	@Override
	public int getIcon() {
		return 0;
	}

	@Override
	public int getIcon(Map<String, Integer> icons) {
		return icons.get(SharePlatform.SHARE_MESSAGE);
	}

	@Override
	public void auth(AuthListener authListener, boolean writeWeibo) {
	}

	@Override
	public void send(String content, String targetUrl, String targetImgUrl, Bitmap bmp, String picPath) {
	}

	@Override
	public void send(Bundle b) {
		// smsto: with no number lets the user pick the recipient; the body goes in the "sms_body"
		// extra, which messaging apps read.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", ShareUtils.getContent(mActivity, b.getString("content"), b.getString("content_url")));
		mActivity.startActivity(intent);
		// Success here means only that the messaging app was started.
		if (shareListener != null) {
			shareListener.shareSuccess();
		}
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
