/*
 * A screen where the user types a new password twice and submits it, with the action chosen by an
 * integer operation type from the launching bundle. Types 1 and 2 register a phone or email
 * account, 4 and 5 bind a phone or email under the current token, and 8 hands the password to
 * MobileLoginUtil. onCreate reads the bundle, injects the views and sets the button label, and the
 * click handler then validates the input, opens the shared progress dialog mDialog and dispatches.
 * The network callbacks dismiss that dialog. On success they store user data in static Variable
 * fields and the local store fdb, then return to the phone-check screen.
 */
package com.zenbefen.android.factory;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.MobileLoginUtil;
import com.zenbefen.android.factory.util.UserJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMProgress;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置密码
 */
public class PasswordSettingForNewActivity extends BaseSimpleActivity {

	/**
	 * These fields are filled by Injection.init(this) in onCreate, so they must not be touched
	 * before that call.
	 */
	@InjectByName
	private EditText set_pwd_et, set_pwd_again_et;
	@InjectByName
	private Button set_pwd_login_btn;

	/**
	 * The progress dialog shared by every request path. The click handler assigns it and
	 * dismissDialog closes it from the callbacks.
	 */
	private ProgressDialog mDialog;
	private MobileLoginUtil loginUtil;
	private String tel;
	private String email;

	private String code;
	/**
	 * Only 1, 2, 4, 5 and 8 lead to an action. When the key is absent, Bundle.getInt returns 0,
	 * which matches no case.
	 */
	private int opration_type;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_set_pwd_for_new);
		// Registering here lets LoginActivity.clearLoginActivities close this screen together with
		// the rest of the login flow.
		LoginActivity.activities.add(this);

		actionBar.setTitle("设置密码");
		Injection.init(this);
		loginUtil = new MobileLoginUtil(mActivity);
		tel = bundle.getString("mobile");
		code = bundle.getString("code");
		email = bundle.getString("email");
		opration_type = bundle.getInt("opration_type");
		initView();
		setListener();
	}

	private void initView() {
		loginUtil.setSolideBg(set_pwd_login_btn);
		// Types 4, 5 and 8 relabel the button as confirm-submit, while 1 and 2 keep the label from
		// the layout.
		switch (opration_type) {
		case 4:
		case 5:
		case 8:
			set_pwd_login_btn.setText("确认提交");
			break;
		}
	}

	private void setListener() {

		set_pwd_login_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.hideSoftInput(set_pwd_login_btn);
				final String pwd = set_pwd_et.getText().toString().trim();
				String repwd = set_pwd_again_et.getText().toString().trim();

				// The connectivity check runs before any input validation, so an offline user sees
				// only the no-connection toast.
				if (!Util.isConnected()) {
					showToast(getResources().getString(R.string.no_connection), 100);
					return;
				}

				// Both entries are trimmed before the checks, so "abc " and "abc" count as equal,
				// and an all-space entry counts as empty.
				if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(repwd)) {
					if (pwd.equals(repwd)) {
						// The dialog opens before dispatch, so onBindMobileAction finds mDialog
						// non-null and does not create a second one.
						mDialog = MMProgress.showProgressDlg(mContext, null,
								R.string.logining, false, true, null);
						switch (opration_type) {
						case 1:
							onRegistAction(tel, pwd, "shouji", "手机");
							break;
						case 2:
							// Email registration sends the email field as the account name in
							// place of the phone number.
							onRegistAction(email, pwd, "email", "邮箱");
							break;
						case 4:
							onBindMobileAction(tel, pwd, "shouji", "手机");
							break;
						case 5:
							onBindMobileAction(email, pwd, "email", "邮箱");
							break;
						case 8:
							onSetPasswordAction(pwd);//重设密码
							break;
						}
					} else {
						// On a mismatch only the confirmation field is cleared, and the first
						// entry stays as typed.
						showToast(R.string.pwd_again, 100);
						set_pwd_again_et.setText("");
						set_pwd_again_et.setText("");
					}
				} else {
					showToast(R.string.pwd_empty, 0);
				}
			}
		});
		
	}

	/**
	 * 重置密码
	 * @param pwd
	 */
	private void onSetPasswordAction(String pwd) {
		loginUtil.setPassword(pwd);
	}

	/**
	 * 绑定手机号或邮箱
	 * 
	 * @param name
	 * @param pwd
	 * @param type
	 * @param type_name
	 */
	private void onBindMobileAction(final String name, final String pwd, String type, String type_name) {
		// This branch creates a dialog with the password-setting text only when the method runs
		// without a dialog already open.
		if (mDialog == null) {
			mDialog = MMProgress.showProgressDlg(mContext, null,
					R.string.user_pwd_setting, false, true, null);
		}
		Map<String, String> map = new HashMap<String, String>();
		HashMap<String, String> postParams = new HashMap<String, String>();
		// The token, verification code and account name go into the URL parameters, while the
		// password goes only in the POST body. The name is sent as both platform_id and nick_name.
		map.put("access_token", Variable.SETTING_USER_TOKEN);
		map.put("mobile_verifycode", code);
		map.put("platform_id", name);
		map.put("nick_name", name);
		postParams.put("password", pwd);
		map.put("type", type);
		// If UTF-8 encoding throws, type_name is left out of the map and the request is still
		// sent.
		try {
			map.put("type_name", Util.enCodeUtf8(type_name));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,
				"userInfo/m_bind", map);

		mDataRequestUtil.request(url,
				new DataRequestUtil.SuccessResponseListener() {
					@Override
					public void successResponse(String response) {
						dismissDialog();
						// isHogeValidData decides success. A valid response closes the login
						// activities and returns to the phone-check screen with a slide-back
						// animation.
						if (ValidateHelper
								.isHogeValidData(mActivity, response)) {
							showToast("设置成功", 102);
							LoginActivity.clearLoginActivities();
							MobileCheckActivity.goBack2CheckPhone();
							overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						} else {
							showToast("设置失败", 101);
						}
					}
				}, new DataRequestUtil.ErrorResponseListener() {
					@Override
					public void errorResponse(String error) {
						dismissDialog();
						if (!Util.isConnected()) {
							showToast(R.string.no_connection, 100);
						} else {
							showToast(R.string.error_connection, 100);
						}
					}
				}, postParams);

	}
	
	
	//通过新密码和校验码重置密码，成功后登录
	private void onResetAction(final String pwd) {
		Map<String, String> map = new HashMap<String, String>();
		HashMap<String, String> postParams = new HashMap<String, String>();
		map.put("access_token", Variable.SETTING_USER_TOKEN);
		map.put("verifycode", code);
		map.put("member_name", tel);
		postParams.put("password", pwd);
		
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_reset_password", map);
		
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				if (ValidateHelper.isHogeValidData(mActivity, response)) {
					onLoginAction(pwd);
				} else {
					dismissDialog();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				dismissDialog();
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
				} else {
					showToast(R.string.error_connection, 100);
				}
			}
		}, postParams);
		
	}

	private void getUserInfo(final String access_token) {

		// The token is appended to the URL string by hand rather than passed through a parameter
		// map.
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,
				"userInfo/m_member")
				+ "&access_token=" + access_token;
		mDataRequestUtil.request(url,
				new DataRequestUtil.SuccessResponseListener() {

					@Override
					public void successResponse(String response) {

						try {
							// Uses the first bean from the parsed list. A parse error or an empty
							// list is caught below, so the screen stays open with no message.
							UserBean bean = (UserBean) UserJsonUtil.getSettingList(
									response).get(0);
							if (bean != null) {
								Variable.SETTING_USER_NAME = bean
										.getNick_name();
								bean.setAccess_token(access_token);
								Variable.SETTING_USER_TOKEN = access_token;
								Variable.SETTING_USER_ID = bean.getMember_id();
								Variable.SETTING_USER_MOBILE = bean.getMobile();
								Variable.IS_EXIST_PASSWORD = bean
										.getIs_exist_password();

								// The delete runs before save, so the stored UserBean data ends up
								// as this freshly loaded bean.
								fdb.deleteByWhere(UserBean.class, null);
								fdb.save(bean);
								LoginActivity.clearLoginActivities();
								MobileCheckActivity.goBack2CheckPhone();
								// A registered login callback takes over from here. Without one,
								// only the reverse transition animation is applied.
								if (Variable.LOGIIN_CALLBACK != null) {
									Variable.LOGIIN_CALLBACK
											.loginCallBack(mContext);
								} else {
									overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new DataRequestUtil.ErrorResponseListener() {
					@Override
					public void errorResponse(String error) {

						if (!Util.isConnected()) {
							showToast(R.string.no_connection, 100);
						} else {
							showToast(R.string.error_connection, 100);
						}
					}
				});
	}

	/**
	 * Logs in by phone, using tel as the member name, platform_id and nick_name, together with the
	 * verification code and the password in the POST body.
	 */
	private void onLoginAction(String pwd) {
		Map<String, String> map = new HashMap<String, String>();
		HashMap<String, String> postParams = new HashMap<String, String>();

		try {
			map.put("member_name", tel);
			postParams.put("password", pwd);
			map.put("type", "shouji");
			map.put("type_name", Util.enCodeUtf8("手机"));
			map.put("mobile_verifycode", code);
			map.put("avatar_url", "");
			map.put("platform_id", tel);
			map.put("nick_name", tel);

			// avos_id is sent only when an installation id is present. Empty or null ids are
			// skipped.
			if (!TextUtils.isEmpty(Variable.AVOS_INSTALLATIONID)) {
				map.put("avos_id", Variable.AVOS_INSTALLATIONID);
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,
				"userInfo/m_login", map);

		mDataRequestUtil.request(url,
				new DataRequestUtil.SuccessResponseListener() {

					@Override
					public void successResponse(String response) {
						// The dialog is closed before the profile request, and getUserInfo does
						// not open a new one.
						dismissDialog();
						if (ValidateHelper
								.isHogeValidData(mActivity, response)) {
							try {

								UserBean bean = (UserBean) UserJsonUtil.getSettingList(
										response).get(0);
								// The access token from the first parsed bean drives the follow-up
								// profile request, and a parse failure ends the chain silently.
								getUserInfo(bean.getAccess_token());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new DataRequestUtil.ErrorResponseListener() {
					@Override
					public void errorResponse(String error) {
						dismissDialog();
						if (!Util.isConnected()) {
							showToast(R.string.no_connection, 100);
						} else {
							showToast(R.string.error_connection, 100);
						}
					}
				}, postParams);
	}

	private void dismissDialog() {
		// Null is checked because mDialog stays unset until the button is clicked.
		if (mDialog != null) {
			mDialog.cancel();
			mDialog.dismiss();
		}
	}

	private void onRegistAction(String name, final String pwd, String type,
			String type_name) {
		Map<String, String> map = new HashMap<String, String>();
		HashMap<String, String> postParams = new HashMap<String, String>();
		map.put("member_name", name);
		postParams.put("password", pwd);
		map.put("type", type);

		// The key for the verification code depends on the type: 1 sends mobile_verifycode, 2
		// sends email_verifycode.
		if (opration_type == 1) {
			map.put("mobile_verifycode", code);
		} else if (opration_type == 2) {
			map.put("email_verifycode", code);
		}

		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,
				"userInfo/m_register", map);

		mDataRequestUtil.request(url,
				new DataRequestUtil.SuccessResponseListener() {
					@Override
					public void successResponse(String response) {
						dismissDialog();
						try {
							if (ValidateHelper.isHogeValidData(mActivity,
									response)) {
								UserBean bean = (UserBean) UserJsonUtil.getSettingList(
										response).get(0);
								Variable.SETTING_USER_ID = bean.getMember_id();
								Variable.SETTING_USER_NAME = bean
										.getNick_name();
								Variable.SETTING_USER_TOKEN = bean
										.getAccess_token();
								// The password flag is set to "1" here rather than read from the
								// response bean.
								Variable.IS_EXIST_PASSWORD = "1";

								fdb.deleteByWhere(UserBean.class, null);
								fdb.save(bean);

								// Unlike getUserInfo, registration clears the login activities
								// only when no login callback is registered.
								if (Variable.LOGIIN_CALLBACK != null) {
									Variable.LOGIIN_CALLBACK
											.loginCallBack(mContext);
								} else {
									LoginActivity.clearLoginActivities();
									MobileCheckActivity.goBack2CheckPhone();
									overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new DataRequestUtil.ErrorResponseListener() {
					@Override
					public void errorResponse(String error) {
						dismissDialog();
						if (!Util.isConnected()) {
							showToast(R.string.no_connection, 100);
						} else {
							showToast(R.string.error_connection, 100);
						}
					}
				}, postParams);
	}
	
	/**
	 * Back navigation returns to the phone-check screen with the reverse slide animation.
	 */
	@Override
	public void goBack() {
		MobileCheckActivity.goBack2CheckPhone();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

}
