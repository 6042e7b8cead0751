/*
 * Base login screen that offers account and password login plus third-party sign-in through Sina
 * Weibo, Tencent Weibo, QQ, WeChat and a phone-check page. Every third-party path fetches a
 * nickname, avatar and platform id, and every path then funnels into onLoginAction, which posts to
 * the userInfo/m_login endpoint, copies the returned user into Variable globals and the local
 * database, and then finishes the screen or runs the login callback. Platform settings flow
 * through getPlatFromDB and getPlatFromNet into the overridable initLoginPlat, while "config"
 * entries reshape the local buttons in handlerPlatCallBack. onCreate does not call initPlat, so it
 * must run before any third-party login, because those methods use its SDK objects directly. The
 * progress dialog in mDialog is shared by all flows: showLoginDialog opens it and
 * dismissLoginDialog closes it.
 */
package com.zenbefen.android.factory.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.UserConfigBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ThirdPlatUtil;
import com.zenbefen.android.factory.util.UserJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.LoginGridView;
import com.zenbefen.android.factory.widget.MMProgress;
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
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Subclasses supply the layout, assign the view fields and the platform UserBean fields, and
 * override the empty hooks initLoginPlat and mobileLoginQiuck.
 */
public class LoginBaseActivity extends BaseSimpleActivity{
	
	
	/**
	 * handlerPlatCallBack hides mEditLayout when the config switches login to an external page,
	 * and hides mM2oLayout when both buttons end up gone.
	 */
	protected LinearLayout mLoginLayout,mEditLayout,mM2oLayout;
	protected EditText mNameEt;
	protected EditText mPwdEt;
	protected Button mRegisterBtn,mLoginBtn;
	/**
	 * This view and forgot_psw get click listeners in setListener only when they are non-null.
	 */
	protected TextView mobile_quick_login;
	protected TextView forgot_psw;
	protected LoginGridView mGridLayout;
	protected View mLoginLine;
	/**
	 * 新浪微博登录帐号bean
	 */
	protected UserBean sinaBean;
	/**
	 * 腾讯微博登录帐号bean
	 */
	protected UserBean tencentBean;
	/**
	 * qq登录帐号bean
	 */
	protected UserBean qqBean;
	protected UserBean businessBean;
	/**
	 * 手机验证码
	 */
	protected UserBean telBean;
	/**
	 * 微信登录
	 */
	protected UserBean weixinBean;
	
	public static final String _SINA = "sina";             //新浪微博
	public static final String _TENCENT = "tencent";     //腾讯微博
	public static final String _WEIXIN = "weixin";
	public static final String _WECHAT = "weixin";
	public static final String _QQ = "qq";                     // qq
	public static final String _SHOUJI = "shouji";        //手机
	public static final String _BUSINISS = "businessVerify";
	
	/**
	 * A null value means no dialog is showing; dismissLoginDialog resets it to null so that
	 * showLoginDialog can create a new one later.
	 */
	protected ProgressDialog mDialog;
	/**
	 * Holds the cached config response read from the database; getPlatFromNet falls back to it
	 * only when the network request fails.
	 */
	private String platData = "";
	
	protected ThirdPlatUtil platUtil;
	
	// 腾讯微博授权页面的请求码
    private final int TENCENT_REQUEST_CODE = 2222;
	/** 新浪授权操作 **/
	/** Weibo weibo 的实例 **/
	protected WeiboAuth mWeibo;
	/**
	 * Set in AuthDialogListener.onComplete; its token and uid are passed to getUserInfoOfSina.
	 */
	private Oauth2AccessToken accessToken;
	protected SsoHandler mSsoHandler;

	/** qq授权的操作 */
	protected Tencent mQQTencent; //qq的授权操作类对象
    /**
     * Checked in loginOfQQ for a live session and used by getQQInfo for the token, while
     * mQQTencent runs the interactive login.
     */
    private QQAuth mQQAuth; //qq API操作
    private UserInfo mInfo;
	
	/** 微信操作 */
	protected IWXAPI mWApi;

	/**
	 * Read only by addForgetMenu; the forgot-password view is shown only when this is true.
	 */
	protected boolean isContainsShouJiLogin = false;
	
	protected void initView() {
        initBaseViews();
	}
	
	 /**
	  * Menu id -2 goes back through goBackFI_SR, the same route the back key takes in onKeyDown;
	  * all other ids are ignored.
	  */
	 @Override
    public void onMenuClick(int mid, View v) {
    	switch (mid) {
    	case -2:
    		goBackFI_SR();
    		break;
    	default:
    		break;
    	}
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // mContext is set before anything else because the dialogs, toasts and navigation calls
		 // below all use it.
		 mContext=this;

	       platUtil = new ThirdPlatUtil(mActivity,null);

	       
	}

	protected void initPlat() {
		// The last argument is the comma-separated list of permissions the Sina SSO flow requests.
		mWeibo = new WeiboAuth(this, Variable.SINA_SUNSUMER_KEY,Variable.SINA_REDIRECT_URL,"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// Both QQ objects use the same app id: loginOfQQ asks mQQAuth whether a session exists and
		// mQQTencent performs the login.
		mQQTencent = Tencent.createInstance(Variable.TENCENT_ZONE_APP_ID,mContext);
		mQQAuth = QQAuth.createInstance(Variable.TENCENT_ZONE_APP_ID, mContext);
		
		mWApi = WXAPIFactory.createWXAPI(this, Variable.WEIXIN_APP_ID, false);
		// The app is registered with the WeChat API before loginOfWeixin can send its SendAuth
		// request.
		mWApi.registerApp(Variable.WEIXIN_APP_ID);
	}
	
	/**
	 * Loads the cached response stored under the same url into platData, then always requests
	 * fresh data. The cached copy is used only if that request fails.
	 */
	protected void getPlatFromDB(final String url) {
		
		DBListBean listBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
		if (listBean != null) {
			platData = listBean.getData();
		}
		getPlatFromNet(url);

	}
	
	protected void getPlatFromNet(final String url) {
		
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			
			@Override
			public void successResponse(String response) {
				// 如果response为null或者"" 都显示gone
				if (ValidateHelper.isHogeValidData(mActivity, response)) {
					Util.save(fdb, DBListBean.class, response, url);
					initLoginPlat(response);
					
					// A response without "config" skips handlerPlatCallBack, so the buttons keep
					// their layout defaults. A parse failure calls it with null, which also
					// changes nothing.
					if (!TextUtils.isEmpty(response) && response.contains("config")) {
						try {
							ArrayList<UserConfigBean> configBeans = UserJsonUtil.getSettingConfigList(response);
							handlerPlatCallBack(configBeans);
						} catch (Exception e) {
							handlerPlatCallBack(null);
						}
					}
					
				} else {
					
					// Invalid data builds an empty platform area and hides the separator line
					// above it.
					initLoginPlat("");
					if (mLoginLine != null) {
						mLoginLine.setVisibility(View.GONE);
					}
					handlerPlatCallBack(null);
				}
				
				// The loading view is hidden only on the success path; the error path below leaves
				// it as it is.
				if (mRequestLayout != null) {
					mRequestLayout.setVisibility(View.GONE);
				}
				
			}
			
		}, new DataRequestUtil.ErrorResponseListener() {
			
			@Override
			public void errorResponse(String error) {
				
				// The toast appears only when the device is offline; other failures silently fall
				// back to the cached platData, and handlerPlatCallBack is not called.
				if (!Util.isConnected()) {
					showToast(getString(R.string.no_connection), 100);
				}
				
				if (ValidateHelper.isValidData(mActivity, platData)) {
					initLoginPlat(platData);
				}
			}
		});
	}
	
	/**
	 * Empty hook: subclasses parse data (the response, the cached copy, or "" when the response is
	 * invalid) to build the platform choices.
	 */
	protected void initLoginPlat(String data) {
		
	}
	
	protected void setListener() {
		if (mLoginBtn != null) {
			mLoginBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// A tag is present only when handlerPlatCallBack received a login config with
					// a url; the button then opens that page instead of submitting the form.
					if (mLoginBtn.getTag() != null) {
						String url = mLoginBtn.getTag().toString();
						Go2Util.goTo(mContext, "", url, "", null);
					}else {
						Util.hideSoftInput(mLoginBtn);
						
						String name = mNameEt.getText().toString();
						String pwd = mPwdEt.getText().toString();
						
						// The name is checked before the password, so only one message shows at a
						// time.
						if (TextUtils.isEmpty(name)) {
							showToast("用户名不能为空", 100);
						} else if (TextUtils.isEmpty(pwd)) {
							showToast("密码不能为空", 100);
						} else {
							// The dialog opens here and is closed by the success or error listener
							// in onLoginAction, or right away when the device is offline.
							mDialog = MMProgress.showProgressDlg(mContext, "", getString(R.string.logining), true, true, null);
							loginOfM2o(name, pwd);
						}
					}
				}
			});
		}
		
		if (mRegisterBtn != null) {
			mRegisterBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Util.hideSoftInput(mRegisterBtn);
					
					// As with login, a url tag set from the register config replaces the built-in
					// Register page.
					if (mRegisterBtn.getTag() != null) {
						String url = mRegisterBtn.getTag().toString();
						Go2Util.goTo(mContext, "", url, "", null);
					}else {
						Go2Util.goTo(mContext, Go2Util.join(sign, "Register", null), "", "", null);
					}
				}
			});
		}
		
		if (forgot_psw != null) {
			forgot_psw.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					forgetPwdAction();
				}
			});
		}
		
		if (mobile_quick_login != null) {
			mobile_quick_login.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mobileLoginQiuck();
				}
			});
		}
		
	}
	
	/**
	 * Does nothing unless all five views exist, and changes nothing when configBeans is null. For
	 * each "login" entry, any opened value other than "0" hides the edit fields and either hides
	 * the button (empty url) or tags it with the url. Opened "0" keeps the form and only sets the
	 * hints. Example: login opened "1" with url "", and register opened "1" with url "", hides
	 * both buttons, and then the whole mM2oLayout.
	 */
	protected void handlerPlatCallBack(ArrayList<UserConfigBean> configBeans) {
		
		if (mEditLayout == null || mLoginBtn == null || mNameEt == null || mPwdEt == null || mM2oLayout == null) {
			return ;
		}
		
		if (configBeans == null) {
			
		}else {
			
			for (UserConfigBean userConfigBean : configBeans) {
				
				if (TextUtils.equals("login", userConfigBean.getType())) {
					if (!TextUtils.equals("0", userConfigBean.getOpened())) {
						
						mEditLayout.setVisibility(View.GONE);
						
						if (TextUtils.isEmpty(userConfigBean.getUrl())) {
							mLoginBtn.setVisibility(View.GONE);
						} else {
							mLoginBtn.setTag(userConfigBean.getUrl());
						}
						
					}else {
						mNameEt.setHint(TextUtils.isEmpty(userConfigBean.getMember_name_hint()) ? "账号" : userConfigBean.getMember_name_hint());
						mPwdEt.setHint(TextUtils.isEmpty(userConfigBean.getPassword_hint()) ? "密码" : userConfigBean.getPassword_hint());
					}
					
					mLoginBtn.setText(TextUtils.isEmpty(userConfigBean.getText()) ? "登录" : userConfigBean.getText());
						
				}else if (mRegisterBtn != null && TextUtils.equals("register", userConfigBean.getType())) {
					if (mRegisterBtn != null) {
						mRegisterBtn.setText(TextUtils.isEmpty(userConfigBean.getText()) ? "注册" : userConfigBean.getText());
						if (!TextUtils.equals("0", userConfigBean.getOpened())) {
							if (TextUtils.isEmpty(userConfigBean.getUrl())) {
								mRegisterBtn.setVisibility(View.GONE);
							} else {
								mRegisterBtn.setTag(userConfigBean.getUrl());
							}
						}
					}
					
				}
				
			}
			
			// mM2oLayout is hidden only when neither button is left visible.
			if (mRegisterBtn == null || mRegisterBtn.getVisibility() == View.GONE) {
				if (mLoginBtn.getVisibility() == View.GONE) {
					mM2oLayout.setVisibility(View.GONE);
				}
			}
			
		}
		
	}
	
	/**
	 * The SsoHandler is kept in a field because onActivityResult must forward the authorization
	 * result to it.
	 */
	protected void loginOfSina() {
		mSsoHandler = new SsoHandler(LoginBaseActivity.this, mWeibo);  
		mSsoHandler.authorize(new AuthDialogListener()); 
	};
	
	/** user login back **/
	class AuthDialogListener implements WeiboAuthListener {

		/**
		 * Shows the dialog before the profile fetch; getUserInfoOfSina closes it only on an
		 * exception.
		 */
		@Override
		public void onComplete(Bundle values) {
			accessToken = Oauth2AccessToken.parseAccessToken(values);
			showLoginDialog();
			getUserInfoOfSina(accessToken.getToken(), accessToken.getUid());
		}

		@Override
		public void onCancel() {
			
			showToast(getString(R.string.cancle_auth), 0);
		}

		@Override
		public void onWeiboException(WeiboException arg0) {
			
			showToast(R.string.auth_failed, 101);
		}
		
	}
	
	/**
	 * Creates a dialog only when none exists, so repeated calls from overlapping callbacks don't
	 * stack dialogs.
	 */
	private void showLoginDialog() {
		if (mDialog == null) {
			mDialog = MMProgress.showProgressDlg(mContext, null, getString(R.string.logining), false, true, null);
		}
	}
	/**
	 * Both dismiss and cancel are called, and the field is cleared so the next flow starts fresh.
	 */
	protected void dismissLoginDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog.cancel();
			mDialog = null;
		}
	}
	
	/** get user information **/
	private void getUserInfoOfSina(final String token,final String uid) {
		
		// The profile is fetched on a new thread, so onLoginAction is entered from that worker
		// thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String url = "https://api.weibo.com/2/users/show.json?uid="+uid+"&access_token="+token;
					String data = Util.loadUrl(url);
					if(!TextUtils.isEmpty(data)){
						UserBean bean = UserJsonUtil.getSettingBean(data);
						// sinaBean supplies the type name, and the Sina uid becomes the
						// platform_id parameter.
						onLoginAction(bean.getSina_name(), bean.getSina_avatar_url(), sinaBean, uid);
					}
				} catch (Exception e) {
					dismissLoginDialog();
					e.printStackTrace();
				}
				
			}
		}).start();
	}
	
	/**
	 * Shared by the Tencent Weibo flows; it is filled from the stored OPEN_ID or from a fresh
	 * token.
	 */
	private String openId;
	
	/**
	 * Reuses a stored token only when the token, the authorize time and the expiry are all present
	 * and the SDK says the token has not expired; otherwise it starts auth.
	 */
	protected void loginOfTencent() {

		String access_token = com.tencent.weibo.sdk.android.api.util.Util
				.getSharePersistent(mContext, "ACCESS_TOKEN");
		openId = com.tencent.weibo.sdk.android.api.util.Util.getSharePersistent(
				mContext, "OPEN_ID");
		String authorizeTimeStr = com.tencent.weibo.sdk.android.api.util.Util
				.getSharePersistent(mContext, "AUTHORIZETIME");
		String expiresTime = com.tencent.weibo.sdk.android.api.util.Util
				.getSharePersistent(mContext, "EXPIRES_IN");

		if ((!TextUtils.isEmpty(access_token))) {

			AccountModel account = new AccountModel(access_token);
			WeiboAPI weiboApi = new WeiboAPI(account);
			if (TextUtils.isEmpty(authorizeTimeStr)
					|| TextUtils.isEmpty(expiresTime)
					|| weiboApi.isAuthorizeExpired(mContext)) {

				// Long.parseLong throws NumberFormatException if the consumer key is not all
				// digits.
				auth(Long.parseLong(Variable.TENCENT_SUNSUMER_KEY),
						Variable.TENCENT_APP_SECRET);

			} else {
				mDialog = MMProgress.showProgressDlg(mContext, null, getString(R.string.logining), false, true, null);
				getUserInfoOfTencent(access_token, openId);
			}

		} else {

			auth(Long.parseLong(Variable.TENCENT_SUNSUMER_KEY),
					Variable.TENCENT_APP_SECRET);

		}
	}

	/**
	 * Registers the callbacks and then starts authorization with AuthHelper.auth.
	 */
	private void auth(long appid, String app_secket) {
		AuthHelper.register(mContext, appid, app_secket,
				new OnAuthListener() {

					@Override
					public void onWeiboVersionMisMatch() {

						Intent intent = new Intent(mContext,
								Authorize.class);
						startActivity(intent);

					}

					@Override
					public void onWeiBoNotInstalled() {
						// This branch starts the Authorize page for a result, so onActivityResult
						// can pick up the token it stored; the version-mismatch branch above
						// starts the page without asking for a result.
						Intent intent = new Intent(mContext,
								Authorize.class);
						startActivityForResult(intent, TENCENT_REQUEST_CODE);
					}

					@Override
					public void onAuthPassed(String name, WeiboToken token) {

						// The token fields are stored under the same keys that loginOfTencent and
						// onActivityResult read. AUTHORIZETIME is in whole seconds: for example,
						// 1500 ms divided by 1000L gives 1.
						com.tencent.weibo.sdk.android.api.util.Util
								.saveSharePersistent(mContext, "ACCESS_TOKEN",
										token.accessToken);
						com.tencent.weibo.sdk.android.api.util.Util
								.saveSharePersistent(mContext, "EXPIRES_IN",
										String.valueOf(token.expiresIn));
						com.tencent.weibo.sdk.android.api.util.Util
								.saveSharePersistent(mContext, "OPEN_ID",
										token.openID);
						com.tencent.weibo.sdk.android.api.util.Util
								.saveSharePersistent(mContext, "CLIENT_ID",
										Variable.TENCENT_SUNSUMER_KEY);
						com.tencent.weibo.sdk.android.api.util.Util
								.saveSharePersistent(
										mContext,
										"AUTHORIZETIME",
										String.valueOf(System
												.currentTimeMillis() / 1000L));
						com.tencent.weibo.sdk.android.api.util.Util
								.saveSharePersistent(mContext,
										"REFRESH_TOKEN", token.refreshToken);

						openId = token.openID;
						getUserInfoOfTencent(token.accessToken, token.openID);

					}

					// Even on failure, a still-valid stored token continues the login. The failure
					// toast is shown in every case, including when that login goes ahead.
					@Override
					public void onAuthFail(int result, String err) {
						String access_token = com.tencent.weibo.sdk.android.api.util.Util
								.getSharePersistent(mContext, "ACCESS_TOKEN");
						openId = com.tencent.weibo.sdk.android.api.util.Util
								.getSharePersistent(mContext, "OPEN_ID");
						String authorizeTimeStr = com.tencent.weibo.sdk.android.api.util.Util
								.getSharePersistent(mContext, "AUTHORIZETIME");
						String expiresTime = com.tencent.weibo.sdk.android.api.util.Util
								.getSharePersistent(mContext, "EXPIRES_IN");

						if ((!TextUtils.isEmpty(access_token))) {

							AccountModel account = new AccountModel(access_token);
							WeiboAPI weiboApi = new WeiboAPI(account);
							if (TextUtils.isEmpty(authorizeTimeStr)
									|| TextUtils.isEmpty(expiresTime)
									|| weiboApi.isAuthorizeExpired(mContext)) {

								dismissLoginDialog();

							} else {

								showLoginDialog();
								getUserInfoOfTencent(access_token, openId);
							}

						} else {

							dismissLoginDialog();

						}
						showToast(R.string.auth_failed, 101);
						
					}
				});
		AuthHelper.auth(mContext, "");
	}
	
	
	private void getUserInfoOfTencent(String token,String openid) {
		
		// An empty token ends the call without a request and leaves any open dialog showing.
		if (TextUtils.isEmpty(token)) {
			return ;
		}else {
			
			if (mDialog == null) {
				mDialog = MMProgress.showProgressDlg(mContext, null, getString(R.string.logining), false, true, null);
			}
			
			String url = "https://open.t.qq.com/api/user/info?format=json&oauth_consumer_key="+ Variable.TENCENT_SUNSUMER_KEY +"&access_token=" 
					+ token + "&openid=" + openid  + "&oauth_version=2.a&scope=all";
			
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
				
				@Override
				public void successResponse(String response) {
					
					try {
						if(!TextUtils.isEmpty(response)){
							
							UserBean bean = UserJsonUtil.getSettingBean(response);
							// "/100" is appended to the head value before it is passed as the
							// avatar, and the openid returned by the API is used as the platform
							// id.
							onLoginAction(bean.getTencent_nick(), bean.getTencent_head()+"/100", tencentBean, bean.getTencent_openid());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, null);
			
		}
		
	}
	
	/**
	 * The same MobileCheck page is used by forgetPwdAction; this call sends telBean without the
	 * IS_FROM_FORGET flag.
	 */
	protected void loginOfShouji() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("telBean", telBean);
		Go2Util.goTo(mContext, Go2Util.join(sign, "MobileCheck", null), "", "", bundle);
	}

	/**
	 * A valid session skips the login UI and reads the openid from the current token; otherwise
	 * the openid is parsed from the login response.
	 */
	protected void loginOfQQ() {
		if (mQQAuth.isSessionValid()) {
			String openId = mQQAuth.getQQToken().getOpenId();
			getQQInfo(openId);
		} else {

			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					String openId = BaseJsonUtil.parseJsonBykey(values,
							"openid");
					getQQInfo(openId);
				}
			};
			mQQTencent.login(this, "all", listener);
		}
	}
	
	/**
	 * The avatar is read from "figureurl_qq_2" only when "figureurl" is present. Login proceeds
	 * only when a nickname is present and openId is non-empty; errors and cancel do nothing.
	 */
	protected void getQQInfo(final String openId) {

		mInfo = new UserInfo(mContext, mQQAuth.getQQToken());
		mInfo.getUserInfo(new IUiListener() {

			@Override
			public void onError(UiError arg0) {
			}

			@Override
			public void onComplete(Object value) {
				JSONObject response = (JSONObject) value;
				String avatar = "";
				if (response.has("figureurl")) {
					avatar = BaseJsonUtil.parseJsonBykey(response,
							"figureurl_qq_2");
				}

				if (response.has("nickname")) {
					if (!TextUtils.isEmpty(openId)) {
						String name = BaseJsonUtil
								.parseJsonBykey(response, "nickname");
						onLoginAction(name, avatar, qqBean, openId);
					}
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}
	
	/**
	 * Casts every completed response to JSONObject and passes it to doComplete, which subclasses
	 * override. Errors and cancellation show toasts.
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
			showToast(R.string.validation_failed, 101);
		}

		@Override
		public void onCancel() {
			showToast(R.string.validation_cancel, 0);
		}
	}
	
	
	/**
	 * The "m2o" mark becomes the "type" parameter. The empty uid keeps the platform fields out of
	 * the request.
	 */
	protected void loginOfM2o(String name,String pwd) {
		
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {
			UserBean bean = new UserBean();
			bean.setMark("m2o");
			bean.setPassword(pwd);
			onLoginAction(name, "", bean, "");
		}else {
			showToast(R.string.ucenter_name_empty, 100);
		}
		
	}
	
	/**
	 * bean must be non-null, because getName is called on it first; the platform bean fields are
	 * not assigned in this class. Parameters left empty are omitted rather than sent blank.
	 */
	protected void onLoginAction(String name, String avatar, UserBean bean, String uid) {
		
		final String type_name = bean.getName();
		
		final HashMap<String, String> params = new HashMap<String, String>();
        
        params.put("member_name", name);
        
		if (!TextUtils.isEmpty(bean.getMark())) {
			params.put("type", bean.getMark());
			
		}
        if (!TextUtils.isEmpty(bean.getPassword())) {//  判空
        	
        	 params.put("password", bean.getPassword());
		}
        
        if (!TextUtils.isEmpty(Variable.AVOS_INSTALLATIONID)) {// 判空
	       	 params.put("avos_id", Variable.AVOS_INSTALLATIONID);
			}
		if (!TextUtils.isEmpty(Variable.GETUI_INSTALLATIONID)) {
			params.put("client_id_android", Variable.GETUI_INSTALLATIONID);
					
		}
        
        // Only platform logins pass a uid, so only they add the id, nick, avatar and type name;
        // password logins send member_name, type, password and push ids.
        if(!TextUtils.isEmpty(uid)){
        	
        	params.put("platform_id", uid);
        	params.put("nick_name", name);
        	params.put("avatar_url", avatar);
        	params.put("type_name", type_name);
        }
        
        final String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,"userInfo/m_login");
        
        // When offline, no request is made: the dialog closes and the no-connection toast shows.
        if (!Util.isConnected()) {
        	dismissLoginDialog();
			showToast(getString(R.string.no_connection), 100);
			
        }else {
        		
    		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
					
			@Override
			public void successResponse(String response) {
				
				dismissLoginDialog();
				try {
					if(ValidateHelper.isHogeValidData(mActivity, response)){
						
						// Only the first user in the response is used. Its fields become the
						// session globals before the local user table is rewritten.
						UserBean userBean = (UserBean) UserJsonUtil.getSettingList(response).get(0);
						Variable.SETTING_USER_NAME = userBean.getNick_name();
						Variable.SETTING_USER_TOKEN = userBean.getAccess_token();
						Variable.SETTING_USER_ID = userBean.getMember_id();
						Variable.SETTING_USER_AVATAR = userBean.getAvatar();
						Variable.SETTING_USER_MOBILE = userBean.getMobile();
						Variable.SETTING_USER_TYPE = userBean.getType();
						Variable.SETTING_USER_EMAIL = userBean.getEmail();
						Variable.IS_EXIST_PASSWORD = userBean.getIs_exist_password();
						 //清空数据库表
						fdb.deleteByWhere(UserBean.class, null);
						fdb.save(userBean);
						
						// With a callback set, every registered login activity is finished before
						// the callback runs; otherwise only this screen finishes.
						if(Variable.LOGIIN_CALLBACK != null){
							clearLoginActivities();
							Variable.LOGIIN_CALLBACK.loginCallBack(mContext);
						}else{
							finish();
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
				
			@Override
			public void errorResponse(String error) {
				// The failure toast appears only while connected, so a dropped connection ends
				// silently.
				dismissLoginDialog();
				if (Util.isConnected()) {
					showToast(getResources().getString(R.string.load_failure), 101);
				}
			}
			
		}, params);
	  }
	}
	
	/**
	 * The WeChat result does not return here; it arrives as a broadcast carrying a "code", handled
	 * by WXLoginReceiver, which onStart registers.
	 */
	protected void loginOfWeixin() {
		
		SendAuth.Req req = new SendAuth.Req();
	    req.scope = "snsapi_userinfo";
	    req.state = "wechat_sdk_demo_test";
	    mWApi.sendReq(req);
	}
	
	/**
	 * Receives the package-scoped ".wxlogin" action, shows the dialog, and passes the "code" extra
	 * on to the token exchange.
	 */
	private class WXLoginReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			showLoginDialog();
			String code = intent.getStringExtra("code");
			getCode(code);
		}
	}
	
	/**
	 * Exchanges the code for an access_token and openid on a worker thread. Any body containing
	 * "errcode" is treated as an error and its errmsg is shown.
	 */
	private void getCode(final String code) {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="+Variable.WEIXIN_APP_ID+"&secret="+Variable.WEIXIN_SECRET+"&code="+code+"&grant_type=authorization_code";
				try {
					String data = Util.loadUrl(url);
					
					if (!TextUtils.isEmpty(data)) {
						JSONObject object = new JSONObject(data);
						
						if (data.contains("errcode")) {
							showToast(BaseJsonUtil.parseJsonBykey(object,"errmsg")+"!", 101);
							dismissLoginDialog();
						}else {
							String access_token = BaseJsonUtil.parseJsonBykey(object,"access_token");
							String openid = BaseJsonUtil.parseJsonBykey(object,"openid");
							getWXUserInfo(access_token,openid);
						}
					}
				} catch (Exception e) {
					dismissLoginDialog();
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Runs on a second worker thread and uses the same "errcode" check. The nickname, the
	 * headimgurl avatar and the openid feed onLoginAction with weixinBean.
	 */
	private void getWXUserInfo(final String accessToken,final String openId) {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				
				String url = "https://api.weixin.qq.com/sns/userinfo?access_token="+accessToken+"&openid="+openId;
				try {
					String data = Util.loadUrl(url);
					if (!TextUtils.isEmpty(data)) {
						JSONObject object = new JSONObject(data);
						if (data.contains("errcode")) {
							showToast(BaseJsonUtil.parseJsonBykey(object,"errmsg")+"!", 101);
							dismissLoginDialog();
						}else {
							String nickname = BaseJsonUtil.parseJsonBykey(object,"nickname");
							String avatar = BaseJsonUtil.parseJsonBykey(object,"headimgurl");
							onLoginAction(nickname, avatar, weixinBean, openId);	
						}
					}
				} catch (Exception e) {
					dismissLoginDialog();
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Empty hook for the quick mobile login view; subclasses supply the action.
	 */
	protected void mobileLoginQiuck() {
		
	}
	
	/**
	 * The IS_FROM_FORGET flag set to true is what tells the shared MobileCheck page that this is a
	 * password reset rather than a phone login.
	 */
	protected void forgetPwdAction() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("telBean", telBean);
		bundle.putBoolean(IS_FROM_FORGET, true);
		Go2Util.goTo(mContext, Go2Util.join(sign, "MobileCheck", null), "", "", bundle);
	}
	
	/**
	 * The view is shown only when phone login is available and the view exists; it is never hidden
	 * here.
	 */
	protected void addForgetMenu() {
		
		if (isContainsShouJiLogin && forgot_psw != null) {
			forgot_psw.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Stays null until the first onStart; the null check there prevents a second registration.
	 */
	private WXLoginReceiver receiver;
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// 只注册一次，onDestroy 中注销
		if (receiver == null) {
			receiver = new WXLoginReceiver();
			
			IntentFilter filter = new IntentFilter(getPackageName()+".wxlogin");
			// 只收本应用发出的登录广播
			if (Build.VERSION.SDK_INT >= 33) {
				// The RECEIVER_NOT_EXPORTED constant exists only from API 33, so older releases
				// use the plain two-argument overload.
				registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, filter);
			}
		}
	}
	
	
	/**
	 * For the Tencent request code, a valid stored token continues the login; an expired or
	 * missing one does nothing. Every result is then forwarded to the Sina and QQ handlers when
	 * they exist.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == TENCENT_REQUEST_CODE){
			
            String access_token = com.tencent.weibo.sdk.android.api.util.Util.getSharePersistent(mContext, "ACCESS_TOKEN");

            openId = com.tencent.weibo.sdk.android.api.util.Util.getSharePersistent(mContext, "OPEN_ID");
            String authorizeTimeStr = com.tencent.weibo.sdk.android.api.util.Util.getSharePersistent(mContext,"AUTHORIZETIME");
            String expiresTime = com.tencent.weibo.sdk.android.api.util.Util.getSharePersistent(mContext,"EXPIRES_IN");

            if ((!TextUtils.isEmpty(access_token))) {

            	AccountModel account = new AccountModel(access_token);
            	WeiboAPI weiboApi = new WeiboAPI(account);
                if (TextUtils.isEmpty(authorizeTimeStr) || TextUtils.isEmpty(expiresTime) || weiboApi.isAuthorizeExpired(mContext)) {
                
                } else {
                	mDialog = MMProgress.showProgressDlg(mContext, null, R.string.logining, false, true, null);
                	getUserInfoOfTencent(access_token, openId);
                }
            }
            
		}
		if (mSsoHandler != null) {
			
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (mQQTencent != null) {
			mQQTencent.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			// Unregisters only if onStart registered the receiver, which keeps the two calls
			// paired.
			unregisterReceiver(receiver);
		}
	}
	
	/** 用户登录中转站 */
	public static ArrayList<BaseSimpleActivity> activities = new ArrayList<BaseSimpleActivity>();
	/**
	 * Finishes every non-null activity in the static activities list, so a login that spans
	 * several screens closes all of them at once.
	 */
	public static void clearLoginActivities(){
		for(BaseSimpleActivity a : activities){
			if(a != null)
			a.finish();
		}
	}
	
	/**是否是忘记密码**/
	public static String IS_FROM_FORGET = "flag";
	
	protected final int RIGHT_MENU = 11;
	
	
	
	/**
	 * The back key is consumed and routed to goBackFI_SR; all other keys fall through to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackFI_SR();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
}
