/*
 * Runs third-party account login for Sina Weibo, QQ and WeChat and reports each user's nickname,
 * avatar URL, platform tag and platform user id to one IThirdPlat listener. Weibo goes through
 * SsoHandler, then AuthDialogListener, then a users/show request. QQ reuses a valid QQAuth session
 * or logs in through Tencent, then reads the profile with UserInfo. WeChat sends an auth request,
 * receives the returned code as a broadcast in WXLoginReceiver, and trades it for a token and then
 * a profile over two HTTP calls. The host activity must call registerWXReceiver before a WeChat
 * login and forward onActivityResult to onActivityResultAction for the Weibo and QQ flows to
 * finish.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.utils.AccessTokenKeeper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class ThirdPlatUtil {

	/**
	 * Receives every successful login result; when null, onBindAction drops the result.
	 */
	private IThirdPlat listener;
	private Activity mContext;
	protected WeiboAuth mWeibo;
	protected SsoHandler mSsoHandler;
	private UserInfo mInfo;
	private QQAuth mQQAuth;
	protected Tencent mQQTencent;
	/**
	 * Holds the token from the most recent Weibo authorization; its token and uid feed the profile
	 * request.
	 */
	private Oauth2AccessToken accessToken;
	protected IWXAPI mWApi;
	private static final String TAG = "login";
	/**
	 * Stays null until registerWXReceiver runs, and that null check keeps the receiver from being
	 * registered twice.
	 */
	private WXLoginReceiver receiver;

	/**
	 * Arguments are the nickname, avatar URL, a platform tag ("sina", "qq" or "weixin") and the
	 * platform user id (the Weibo uid or the QQ/WeChat openid).
	 */
	public static interface IThirdPlat {
		public void callBack(String nickName, String photoUrl,
				String platFormType, String third_PlatID);
	}

	public void setIThreadPlat(IThirdPlat listener) {
		this.listener = listener;
	}

	/**
	 * The SDK clients are built here, so the activity must be usable when the object is
	 * constructed.
	 */
	public ThirdPlatUtil(Activity mContext, IThirdPlat listener) {
		this.mContext = mContext;
		this.listener = listener;
		initPlat();
	}

	protected void initPlat() {
		mWeibo = new WeiboAuth(mContext, Variable.SINA_SUNSUMER_KEY,
				Variable.SINA_REDIRECT_URL,
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mQQTencent = Tencent.createInstance(Variable.TENCENT_ZONE_APP_ID,
				mContext);
		mQQAuth=QQAuth.createInstance(Variable.TENCENT_ZONE_APP_ID,
				mContext);
		mWApi = WXAPIFactory.createWXAPI(mContext, Variable.WEIXIN_APP_ID,
				false);
		// Registering the app id with the WeChat API comes before any sendReq in bindOfWeixin.
		mWApi.registerApp(Variable.WEIXIN_APP_ID);
	}

	/***************************** 新浪授权 *****************************/
	public void getSinaData() {
		// A new handler is made on each call and kept in a field so onActivityResultAction can
		// pass the SSO result to it.
		mSsoHandler = new SsoHandler(mContext, mWeibo);
		mSsoHandler.authorize(new AuthDialogListener());
	}

	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onCancel() {
			showToast(mContext.getString(R.string.cancle_auth), 0);
		}

		@Override
		public void onComplete(Bundle values) {
			accessToken = Oauth2AccessToken.parseAccessToken(values);
			getUserInfoOfSina(accessToken.getToken(), accessToken.getUid());
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// The second argument is passed unchanged to CustomToast: failures here and elsewhere
			// pass 101, cancellations pass 0.
			showToast(mContext.getString(R.string.auth_failed), 101);
		}

	}

	private void getUserInfoOfSina(final String token, final String uid) {
		// The request runs on its own thread so onComplete returns at once, which means the
		// listener callback runs on that worker thread, not the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "https://api.weibo.com/2/users/show.json?uid="
						+ uid + "&access_token=" + token;
				try {
					String data = Util.loadUrl(url);
					// An empty response ends the flow with no message, and any exception is only
					// printed.
					if (!TextUtils.isEmpty(data)) {
						UserBean bean=UserJsonUtil.getSettingBean(data);
						onBindAction(bean.getSina_name(), bean.getSina_avatar_url(), "sina", uid);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/***************************** qq授权 *****************************/
	public void getQQData() {
		// A valid existing session skips the login screen and goes straight to the profile
		// request.
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			String openId = mQQAuth.getQQToken().getOpenId();
			getQQInfo(openId);
		} else {
			IUiListener listener = new BaseUiListener() {

				@Override
				protected void doComplete(JSONObject values) {
					// The openid comes from the login response, and the profile is then fetched
					// with the token held by mQQAuth.
					String openId = BaseJsonUtil.parseJsonBykey(values,
							"openid");
					getQQInfo(openId);
				}

			};
			mQQTencent.login(mContext, "all", listener);
		}

	}

	private void getQQInfo(final String openId) {
		mInfo = new UserInfo(mContext, mQQAuth.getQQToken());
		mInfo.getUserInfo(new IUiListener() {

			@Override
			public void onError(UiError error) {
				LogUtil.log(TAG, "getQQInfo-->" + error.errorDetail);

			}

			@Override
			public void onComplete(Object response) {
				JSONObject object = (JSONObject) response;
				String url = "";
				// The avatar is read from "figureurl_qq_2" only when "figureurl" is present;
				// otherwise it stays an empty string.
				if (object.has("figureurl")) {
					url = BaseJsonUtil.parseJsonBykey(object, "figureurl_qq_2");
				}

				// Nothing is reported unless the response has a nickname and the openid is
				// non-empty.
				if (object.has("nickname") && !TextUtils.isEmpty(openId)) {
					String name = BaseJsonUtil.parseJsonBykey(object,
							"nickname");
					onBindAction(name, url, "qq", openId);
				}

			}

			@Override
			public void onCancel() {
				LogUtil.log(TAG, "getQQInfo-->Cancel");
			}
		});
	}

	/**
	 * Subclasses override doComplete, which receives the response already cast to JSONObject;
	 * errors and cancellations show a toast.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			showToast(mContext.getString(R.string.validation_failed), 101);
		}

		@Override
		public void onCancel() {
			showToast(mContext.getString(R.string.validation_cancel), 0);
		}

	}

	/***************************** 微信授权 *****************************/
	public void bindOfWeixin() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		// Only the request is sent here; WeChat's reply arrives as the broadcast that
		// WXLoginReceiver handles, so the receiver must already be registered.
		mWApi.sendReq(req);
	}

	private class WXLoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast carries the WeChat authorization code in the "code" extra, and the
			// code is exchanged for a token in getCode.
			String code = intent.getStringExtra("code");
			getCode(code);
		}

	}

	private void getCode(final String code) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
						+ Variable.WEIXIN_APP_ID
						+ "&secret="
						+ Variable.WEIXIN_SECRET
						+ "&code="
						+ code
						+ "&grant_type=authorization_code";
				try {
					String data = Util.loadUrl(url);
					if (!TextUtils.isEmpty(data)) {
						JSONObject object = new JSONObject(data);
						// Any body containing "errcode" counts as an error, and its errmsg is
						// shown with "!" appended instead of going on to the profile step.
						if (data.contains("errcode")) {
							showToast(
									BaseJsonUtil.parseJsonBykey(object,
											"errmsg") + "!",
									101);
						} else {
							String access_token = BaseJsonUtil.parseJsonBykey(
									object, "access_token");
							String openid = BaseJsonUtil.parseJsonBykey(object,
									"openid");
							// A second thread is started from this worker for the profile request,
							// so the result reaches the listener two threads away from the
							// broadcast.
							getWXUserInfo(access_token, openid);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void getWXUserInfo(final String accessToken, final String openId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
						+ accessToken + "&openid=" + openId;
				try {
					String data = Util.loadUrl(url);
					if (!TextUtils.isEmpty(data)) {
						JSONObject object = new JSONObject(data);
						if (data.contains("errcode")) {
							showToast(
									BaseJsonUtil.parseJsonBykey(object,
											"errmsg") + "!",
									101);
						} else {
							String name = BaseJsonUtil.parseJsonBykey(object,
									"nickname");
							String avatar = BaseJsonUtil.parseJsonBykey(object,
									"headimgurl");
							onBindAction(name, avatar, "weixin",
									openId);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void registerWXReceiver() {
		// Registered once; a later onStart must not add a second receiver that is never removed.
		if (receiver != null) {
			return;
		}
		receiver = new WXLoginReceiver();
		// The action is the app's package name plus ".wxlogin", so whatever sends the WeChat
		// result must broadcast exactly this action.
		IntentFilter filter = new IntentFilter(mContext.getPackageName()
				+ ".wxlogin");
		// Only the login broadcast sent from inside this app is received.
		if (Build.VERSION.SDK_INT >= 33) {
			mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(receiver, filter);
		}
	}

	public void unregisterWXReceiver() {
		// Unregistering is skipped when registerWXReceiver was never called.
		if (receiver != null)
			mContext.unregisterReceiver(receiver);
	}

	/**
	 * All three platforms end here with the same four values, so the listener can tell them apart
	 * only by the type tag.
	 */
	private void onBindAction(String name, String url, String type,
			String openId) {
		if (listener != null) {
			listener.callBack(name, url, type, openId);
		}
	}

	/************************** 解绑 *****************************/
	public void unBindQQ() {

		// A new QQAuth is made for the logout check, separate from the mQQAuth field used by the
		// login flow.
		QQAuth mQQAuth=QQAuth.createInstance(Variable.TENCENT_ZONE_APP_ID,
				mContext);
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			mQQAuth.logout(mContext);
		}
	}

	public void unBindSina() {
		// Removes the Weibo token saved through AccessTokenKeeper; nothing else in this class is
		// reset.
		AccessTokenKeeper.clear(mContext);
	}

	public void unBindTencent() {
		// The fully qualified name picks the Tencent Weibo SDK's Util rather than the Util used
		// for HTTP loads in this package.
		com.tencent.weibo.sdk.android.api.util.Util.clearSharePersistent(mContext);
	}

	public void showToast(String resId, int type) {
		CustomToast.showToast(mContext, resId, Toast.LENGTH_SHORT, type);
	}

	/********************* 回调给aty ******************************/
	public void onActivityResultAction(int requestCode, int resultCode,
			Intent data) {
		// Each SDK that has been started gets every activity result, and the null checks skip
		// Weibo before any getSinaData call.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (mQQTencent != null) {
			mQQTencent.onActivityResult(requestCode, resultCode, data);
		}
	}
}
