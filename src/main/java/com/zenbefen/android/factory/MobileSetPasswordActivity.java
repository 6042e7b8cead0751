/*
 * Last step of the phone-number flow: it takes a new password twice and then binds the phone to
 * the current account, resets the password, or registers a new member, depending on the bundle
 * flags. The click handler checks connectivity, checks that both entries are non-empty and equal,
 * opens a progress dialog and then dispatches: flag with isToBind binds, flag alone resets, and no
 * flag registers. A reset chains into onLoginAction and then getUserInfo, so the dialog opened on
 * click stays up until the login reply. Successful register and login write the user into the
 * static Variable fields and the fdb store, then leave through
 * MobileCheckActivity.goBack2CheckPhone or the global LOGIIN_CALLBACK.
 */
package com.zenbefen.android.factory;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.base.LoginBaseActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.UserJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMProgress;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MobileSetPasswordActivity extends BaseSimpleActivity {
	private EditText mPwdEt;
	private EditText mRePwdEt;
	private Button mLoginBtn;
	private ProgressDialog mDialog;
	private TextView mText;
	private String tel = "";
	private String code = "";
	/**
	 * True for the reset and bind paths; false sends the password to registration instead.
	 */
	private boolean flag = false;//是否重置flag
	private boolean isToBind = false;//是否绑定手机号码 flag=true有效
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_set_pwd);
        
        actionBar.setTitle("设置密码");
        // Registers this screen in the static activity lists held by LoginBaseActivity and
        // MobileCheckActivity.
        LoginBaseActivity.activities.add(this);
        MobileCheckActivity.activityList.add(this);
        
        // If a key is absent, getString returns null and replaces the empty-string default, and
        // that null later goes into the request maps.
        tel = bundle.getString("tel");
        code = bundle.getString("code");
        flag = bundle.getBoolean("flag", false);
        isToBind = bundle.getBoolean("isToBind", false);
        
        initView();
    }
    
    private void initView(){
    	mPwdEt = (EditText)findViewById(R.id.set_pwd_et);
    	mRePwdEt = (EditText)findViewById(R.id.set_pwd_again_et);
    	mLoginBtn = (Button)findViewById(R.id.set_pwd_login_btn);
    	mLoginBtn.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
    	mText = (TextView)findViewById(R.id.set_pwd_text);
    	// The extra text is shown only when registering (flag false) and is hidden for reset and
    	// bind.
    	if (flag) {
			mText.setVisibility(View.GONE);
		}else {
			mText.setVisibility(View.VISIBLE);
		}
    	mLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.hideSoftInput(mLoginBtn);
				// Both entries are trimmed, so " abc " and "abc" count as the same password and
				// are sent without the spaces.
				String pwd = mPwdEt.getText().toString().trim();
				String repwd = mRePwdEt.getText().toString().trim();
				if (!Util.isConnected()) {
					showToast(getResources().getString(R.string.no_connection), 100);
				}else if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(repwd)) {
					// On a mismatch both fields are cleared, so the user must type the pair again.
					if (!pwd.equals(repwd)) {
						showToast(R.string.pwd_again, 100);
						mPwdEt.setText("");
						mRePwdEt.setText("");
					}else {
						// This dialog is shared through mDialog; each request's handlers close it
						// with dismissDialog, and on the reset path it stays open through the
						// follow-up login call.
						mDialog = MMProgress.showProgressDlg(mContext, null, R.string.logining, false, true, null);
						if (flag) {
							if (isToBind) {
								onBindMobileAction(pwd);
							}else {
								onResetAction(pwd);
							}
						}else {
							onRegistAction(pwd);
						}
					}
				}else {
					showToast(R.string.pwd_empty, 0);
				}
			}
		});
    }
    
    private void onBindMobileAction(final String pwd){
    	// A new dialog is created only when none is held yet; after the click handler has set
    	// mDialog, the existing one is reused.
    	if (mDialog == null) {
			mDialog = MMProgress.showProgressDlg(mContext, null, R.string.user_pwd_setting, false, true, null);
		}
    	Map<String, String> map = new HashMap<String, String>();
    	HashMap<String, String> postParams = new HashMap<String, String>();
    	// The phone number is sent both as platform_id and as nick_name, together with the current
    	// session token and the SMS code, while the password travels separately in postParams.
    	map.put("access_token", Variable.SETTING_USER_TOKEN);
    	map.put("mobile_verifycode", code);
    	map.put("platform_id", tel);
    	map.put("nick_name", tel);
		postParams.put("password", pwd);
		map.put("type", "shouji");
		try {
			// If encoding fails, type_name is simply left out of the query map and the request
			// still goes out.
			map.put("type_name", Util.enCodeUtf8("手机"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_bind", map);
		 mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String t) {
				dismissDialog();
				if (ValidateHelper.isHogeValidData(mActivity, t)) {
					showToast("设置成功", 102);
					// After a successful bind, the login screens are cleared and the flow returns
					// to the phone-check screen before the global bind callback, if one is set, is
					// run.
					LoginActivity.clearLoginActivities();
					MobileCheckActivity.goBack2CheckPhone();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					if (Variable.LOGIIN_CALLBACK != null) {
						Variable.LOGIIN_CALLBACK.bindCallBack(mContext);
					}
				}else {
					showToast("设置失败", 101);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			
			@Override
			public void errorResponse(String t) {
				dismissDialog();
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
				}else {
					showToast(R.string.error_connection, 100);
				}
			}
		}, postParams);
    }
    
    /**
     * Reset does not log in by itself: on a valid reply it calls onLoginAction with the same
     * password, and on an invalid reply it only closes the dialog, with no toast.
     */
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
			public void successResponse(String t) {
				if (ValidateHelper.isHogeValidData(mActivity, t)) {
					onLoginAction(pwd);
				}else {
					dismissDialog();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			
			@Override
			public void errorResponse(String t) {
				dismissDialog();
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
				}else {
					showToast(R.string.error_connection, 100);
				}
			}
		}, postParams);
    }
    
	private void getUserInfo(final String access_token){
    	// The token is appended to the URL by hand rather than through the parameter map used by
    	// the other requests.
    	String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_member") + "&access_token=" + access_token;
    	mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String t) {
				try {
					// A parse failure or an empty list makes this line throw; the catch below only
					// logs it, so no user data is stored and the screen stays open.
					UserBean bean = UserJsonUtil.getSettingList(t).get(0);
					if (bean != null) {
						Variable.SETTING_USER_NAME = bean.getNick_name();
						bean.setAccess_token(access_token);
						Variable.SETTING_USER_TOKEN = access_token;
						Variable.SETTING_USER_ID = bean.getMember_id();
						Variable.SETTING_USER_MOBILE = bean.getMobile();
						Variable.IS_EXIST_PASSWORD = bean.getIs_exist_password();
						// Previously stored UserBean rows are deleted (null condition) before the
						// fresh profile is saved.
						fdb.deleteByWhere(UserBean.class, null);
						fdb.save(bean);
						
						LoginActivity.clearLoginActivities();
						MobileCheckActivity.goBack2CheckPhone();
						
						// With a global callback, the callback takes over navigation after the
						// screens are closed; otherwise only the slide-back animation is applied.
						if (Variable.LOGIIN_CALLBACK != null) {
							Variable.LOGIIN_CALLBACK.loginCallBack(mContext);
						}else {
							overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			// No dialog handling is needed here, because onLoginAction's success handler has
			// already dismissed it.
			@Override
			public void errorResponse(String t) {
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
				}else {
					showToast(R.string.error_connection, 100);
				}
			}
		});
    }
	
	private void onLoginAction(final String pwd) {
		Map<String, String> map = new HashMap<String, String>();
		HashMap<String, String> postParams = new HashMap<String, String>();
    	// All puts share one try, so an UnsupportedEncodingException from enCodeUtf8 skips every
    	// put after type, including the verify code and the push ids.
    	try {
			map.put("member_name", tel);
			postParams.put("password", pwd);
			map.put("type", "shouji");
			map.put("type_name", Util.enCodeUtf8("手机"));
			map.put("mobile_verifycode", code);
			map.put("avatar_url", "");
			map.put("platform_id", tel);
			map.put("nick_name", tel);
			// The push installation ids are sent only when they are non-empty.
			if (!TextUtils.isEmpty(Variable.AVOS_INSTALLATIONID)) {
				map.put("avos_id", Variable.AVOS_INSTALLATIONID);
			}
			if (!TextUtils.isEmpty(Variable.GETUI_INSTALLATIONID)) {
				map.put("client_id_android", Variable.GETUI_INSTALLATIONID);
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
    	String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_login", map);
    	mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String t) {
				dismissDialog();
				if (ValidateHelper.isHogeValidData(mActivity, t)) {
					try {
						UserBean bean = UserJsonUtil.getSettingList(t).get(0);
						// The login reply is used only for its access token; getUserInfo then
						// fetches the full profile with it and stores it.
						getUserInfo(bean.getAccess_token());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String t) {
				dismissDialog();
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
				}else {
					showToast(R.string.error_connection, 100);
				}
			}
		}, postParams);
	}
	
	private void dismissDialog() {
		if (mDialog != null) {
			// Null-safe, but mDialog keeps pointing at the closed dialog afterwards.
			mDialog.cancel();
			mDialog.dismiss();
		}
	}
	
	/**
	 * Registration builds the same type fields as login, with empty avatar and signature, and on
	 * success stores the returned user directly without a separate profile fetch.
	 */
	private void onRegistAction(final String pwd){
		Map<String, String> map = new HashMap<String, String>();
		HashMap<String, String> postParams = new HashMap<String, String>();
    	try {
			map.put("member_name", tel);
			postParams.put("password", pwd);
			map.put("type", "shouji");
			map.put("type_name", Util.enCodeUtf8("手机"));
			map.put("mobile_verifycode", code);
			map.put("avatar", "");
			map.put("signature", "");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
    	String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_register", map);
    	mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String t) {
				dismissDialog();
				try {
					if (ValidateHelper.isHogeValidData(mActivity, t)) {
						UserBean bean = UserJsonUtil.getSettingList(t).get(0);
						Variable.SETTING_USER_ID = bean.getMember_id();
						Variable.SETTING_USER_NAME = bean.getNick_name();
						Variable.SETTING_USER_TOKEN = bean.getAccess_token();
						// Set to "1" unconditionally, because the user has just chosen a password.
						Variable.IS_EXIST_PASSWORD = "1";
						
						fdb.deleteByWhere(UserBean.class, null);
						fdb.save(bean);
						
						// When a global callback exists, only the callback runs; the login screens
						// are cleared and the flow returns to phone check only when there is none.
						if (Variable.LOGIIN_CALLBACK != null) {
							Variable.LOGIIN_CALLBACK.loginCallBack(mContext);
						}else {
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
			public void errorResponse(String t) {
				dismissDialog();
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
				}else {
					showToast(R.string.error_connection, 100);
				}
			}
		}, postParams);
	}

	@Override
	public void goBack() {
		// Back always returns to the phone-check screen with the slide animation, whatever the
		// mode.
		MobileCheckActivity.goBack2CheckPhone();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
