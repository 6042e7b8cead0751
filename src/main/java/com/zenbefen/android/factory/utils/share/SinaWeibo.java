/*
 * Sina Weibo platform: isSessionValid reads the token saved by AccessTokenKeeper, and auth runs
 * SSO through the Weibo SDK, saving a token on success. Both send overloads end in the
 * five-argument send, which reports failure to shareListener on the UI thread. byThirdApp is
 * false, so callers route this platform through auth and the edit screen.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.utils.AccessTokenKeeper;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.variable.Variable;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.Map;

/**
 * 新浪微博分享：有保存的授权时在编辑界面（ShareEditActivity）里写好再发；
 * 没有时先经 SSO 授权。发送交给微博客户端，客户端不在时提示并报失败。
 */
public class SinaWeibo extends IShare {
	/**
	 * Static so the Activity that gets onActivityResult can reach it; null until the first auth
	 * call, and replaced on every later one.
	 */
	private static SsoHandler mSsoHandler;

	public SinaWeibo(Activity activity) {
		super(activity);
	}

	/** 发起授权的界面要在 onActivityResult 里交给它 */
	public static SsoHandler getSsoHandler() {
		return mSsoHandler;
	}

	@Override
	public String getName() {
		return "新浪微博";
	}

	@Override
	public int getIcon() {
		return 0;
	}

	@Override
	public int getIcon(Map<String, Integer> icons) {
		return icons.get(SharePlatform.SHARE_SINA);
	}

	@Override
	public void auth(final AuthListener authListener, boolean writeWeibo) {
		// Requests the "all" scope with the app key and redirect url from Variable.
		WeiboAuth weiboAuth = new WeiboAuth(mActivity, Variable.SINA_SUNSUMER_KEY, Variable.SINA_REDIRECT_URL, "all");
		mSsoHandler = new SsoHandler(mActivity, weiboAuth);
		mSsoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				// A response without a token counts as failure; only a non-empty token is saved,
				// and it is saved before onComplete so isSessionValid is already true inside that
				// callback.
				Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
				if (TextUtils.isEmpty(token.getToken())) {
					authListener.onFail();
				} else {
					AccessTokenKeeper.writeAccessToken(mActivity, token);
					authListener.onComplete();
				}
			}

			@Override
			public void onCancel() {
				authListener.onCancel();
			}

			@Override
			public void onWeiboException(WeiboException e) {
				authListener.onFail();
			}
		});
	}

	@Override
	public void send(String content, String targetUrl, String targetImgUrl, Bitmap bmp, String picPath) {
		// 微博客户端未安装（替代环境），发不出去
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Posted through runOnUiThread, so the failure reaches the listener on the main
				// thread whichever thread send was called from.
				if (shareListener != null) {
					shareListener.shareFail();
				}
			}
		});
	}

	@Override
	public void send(Bundle b) {
		// The Bundle path passes no Bitmap; only pic_url and pic_path carry the picture.
		send(b.getString("content"), b.getString("content_url"), b.getString("pic_url"), null, b.getString("pic_path"));
	}

	@Override
	public boolean isSessionValid() {
		// Reads SharedPreferences on every call, so a token saved or cleared elsewhere takes
		// effect immediately.
		return !TextUtils.isEmpty(AccessTokenKeeper.readAccessToken(mActivity).getToken());
	}

	@Override
	public boolean byThirdApp() {
		return false;
	}
}
