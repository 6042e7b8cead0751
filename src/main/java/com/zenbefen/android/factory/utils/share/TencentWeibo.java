/*
 * Tencent Weibo platform: isSessionValid checks an ACCESS_TOKEN value persisted through the
 * Tencent Weibo SDK, auth reports onFail synchronously, and both send overloads report shareFail
 * on the UI thread.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.utils.IShare;
import com.tencent.weibo.sdk.android.api.util.Util;

import java.util.Map;

/**
 * 腾讯微博分享：有保存的授权（ACCESS_TOKEN）时在编辑界面里写好再发；没有时授权。
 * 腾讯微博客户端不在，授权与发送都以失败结束。
 */
public class TencentWeibo extends IShare {

	public TencentWeibo(Activity activity) {
		super(activity);
	}

	@Override
	public String getName() {
		return "腾讯微博";
	}

	@Override
	public int getIcon() {
		return 0;
	}

	@Override
	public int getIcon(Map<String, Integer> icons) {
		return icons.get(SharePlatform.SHARE_TENXUN);
	}

	@Override
	public void auth(AuthListener authListener, boolean writeWeibo) {
		// 客户端未安装
		authListener.onFail();
	}

	@Override
	public void send(String content, String targetUrl, String targetImgUrl, Bitmap bmp, String picPath) {
		// Posted to the UI thread, as in SinaWeibo, so listeners are always called on the main
		// thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (shareListener != null) {
					shareListener.shareFail();
				}
			}
		});
	}

	@Override
	public void send(Bundle b) {
		// No Bitmap is passed on the Bundle path.
		send(b.getString("content"), b.getString("content_url"), b.getString("pic_url"), null, b.getString("pic_path"));
	}

	@Override
	public boolean isSessionValid() {
		// Util here is the Tencent Weibo SDK class imported above, not the app's own Util.
		return !TextUtils.isEmpty(Util.getSharePersistent(mActivity, "ACCESS_TOKEN"));
	}

	@Override
	public boolean byThirdApp() {
		return false;
	}
}
