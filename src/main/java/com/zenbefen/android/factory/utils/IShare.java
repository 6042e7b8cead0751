/*
 * Base for share platforms. It holds the Activity that started the share and an optional
 * ShareListener used by every subclass, plus helpers for strings, toasts and closing the Activity.
 * Callers choose the flow from byThirdApp and isSessionValid, and setShareListener must be called
 * before send if results are to be reported.
 */
package com.zenbefen.android.factory.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.zenbefen.android.factory.widget.CustomToast;

import java.util.Map;

/**
 * 一个分享平台。经第三方客户端的平台（byThirdApp）直接 send(Bundle)；
 * 其余平台先授权（isSessionValid / auth），再在编辑界面里 send(内容, 链接, 图片…)。
 * 结果经 ShareListener 告知。
 */
public abstract class IShare {

	/**
	 * The subclasses shown here call only shareSuccess and shareFail.
	 */
	public interface ShareListener {
		void startShare();

		void shareSuccess();

		void shareFail();
	}

	public interface AuthListener {
		void onComplete();

		void onFail();

		void onCancel();
	}

	/**
	 * Used by subclasses for intents, SDK calls and runOnUiThread; finishActivity checks it for
	 * null, but getString and showToast do not.
	 */
	protected Activity mActivity;
	protected ShareListener shareListener;

	public IShare(Activity activity) {
		this.mActivity = activity;
	}

	public void setShareListener(ShareListener shareListener) {
		this.shareListener = shareListener;
	}

	public String getString(int resId) {
		return mActivity.getString(resId);
	}

	public void showToast(int resId, int type) {
		CustomToast.showToast(mActivity, resId, type);
	}

	/** 关闭发起分享的界面 */
	public void finishActivity() {
		if (mActivity != null) {
			mActivity.finish();
		}
	}

	public abstract String getName();

	public abstract int getIcon();

	/**
	 * Looks up this platform's icon in a map keyed by SharePlatform constants; subclasses unbox
	 * the result, so the map must contain their key.
	 */
	public abstract int getIcon(Map<String, Integer> icons);

	public abstract void auth(AuthListener authListener, boolean writeWeibo);

	public abstract void send(String content, String targetUrl, String targetImgUrl, Bitmap bmp, String picPath);

	public abstract void send(Bundle b);

	public abstract boolean isSessionValid();

	public abstract boolean byThirdApp();
}
