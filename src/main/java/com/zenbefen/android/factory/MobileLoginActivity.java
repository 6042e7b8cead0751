/*
 * Logs in with a password for a phone number handed over in the launching bundle. The login button
 * checks connectivity and a non-empty password, shows a progress dialog, and sends the login
 * request. A valid reply yields an access token, which drives a second request for the member
 * profile. That profile fills the global Variable fields and is saved through fdb before the
 * login-screen helpers and the optional login callback run. The forget row opens MobileSendCode
 * with the same number.
 */
package com.zenbefen.android.factory;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.base.LoginBaseActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.UserJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMProgress;

import java.util.HashMap;
import java.util.Map;

public class MobileLoginActivity extends BaseSimpleActivity {
	private LinearLayout mForgetLayout;
	private Button mLoginEt;
	private EditText mPwdEt;
	private UserBean bean;
	private String tel = "";
	private ProgressDialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_login_layout);
		actionBar.setTitle("手机号登录");
		// Adds this instance to both static lists before any login can finish, so it is already
		// listed when the success path calls clearLoginActivities and goBack2CheckPhone.
		MobileCheckActivity.activityList.add(this);
		LoginBaseActivity.activities.add(this);
		tel = bundle.getString("tel");
		// A request is only sent when this bean is non-null, since action checks it first.
		bean = (UserBean) bundle.getSerializable("telBean");
		initView();
		setListener();
	}
	private void initView(){
		mPwdEt = (EditText) findViewById(R.id.login_tel_pwd_et);
		mLoginEt = (Button) findViewById(R.id.login_tel_login_btn);
		// Button color comes from the template's "colorScheme/main" entry, with "#ffffff" as the
		// fallback.
		mLoginEt.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
		mForgetLayout = (LinearLayout) findViewById(R.id.login_tel_forgte_layout);
		
	}
	
	private void setListener(){
		mLoginEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.hideSoftInput(mLoginEt);
				// The text is trimmed, so a password of only spaces counts as empty and shows the
				// prompt.
				String pwd = mPwdEt.getText().toString().trim();
				if(!Util.isConnected()){
					showToast(getResources().getString(R.string.no_connection), 100);
				}else{
					if(TextUtils.isEmpty(pwd)){
						showToast("请输入密码", 0);
					}else{
						// Kept in a field so both response callbacks in action can cancel it.
						mDialog = MMProgress.showProgressDlg(mContext, null, R.string.logining,false, true,  null);
						// Exceptions from action, such as from encoding the type name, are only
						// printed.
						try {
							action(pwd);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		mForgetLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.hideSoftInput(mForgetLayout);
				Bundle b = new Bundle();
				// "flag" true and the phone number go to the code-sending screen.
				b.putBoolean("flag", true);
				b.putString("tel", tel);
				Go2Util.goTo(mContext, Go2Util.join(sign, "MobileSendCode", null), "", "", b);
			}
		});
	}
	private void getUserInfo(final String access_token){
		// The token is appended to the configured profile URL as a query parameter.
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_member")+"&access_token="+access_token;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			
			@Override
			public void successResponse(String result) {
				try {
					// Only the first parsed entry is used; an empty list throws, and the catch
					// below swallows it.
					UserBean userBean = (UserBean) UserJsonUtil.getSettingList(result).get(0);
					if(userBean != null){
						Variable.SETTING_USER_NAME = userBean.getNick_name();
						userBean.setAccess_token(access_token);
						Variable.SETTING_USER_TOKEN = access_token;
						Variable.SETTING_USER_ID = userBean.getMember_id();
						Variable.SETTING_USER_MOBILE = userBean.getMobile();
						Variable.IS_EXIST_PASSWORD = userBean.getIs_exist_password();
						// Existing rows are deleted before the save, so the deletion cannot remove
						// the new profile.
						fdb.deleteByWhere(UserBean.class, null);
						fdb.save(userBean);
						LoginActivity.clearLoginActivities();
						MobileCheckActivity.goBack2CheckPhone();
						// A registered callback takes over; otherwise only the slide transition is
						// set.
						if(Variable.LOGIIN_CALLBACK != null){//登录回调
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
			
			@Override
			public void errorResponse(String arg0) {
				// Connectivity is checked again when the error arrives, choosing between the
				// no-connection and generic error messages.
				if(!Util.isConnected()){
					showToast(R.string.no_connection, 100);
				}else{
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}
	private void action(final String pwd) throws Exception{
		
		if(bean != null){
			Map<String, String> params = new HashMap<String, String>();
			HashMap<String, String> postParams = new HashMap<String, String>();
			// The phone number fills member_name, platform_id and nick_name, and these params are
			// built into the URL. The password stays in postParams, which is passed separately to
			// request.
			params.put("member_name", tel);
			params.put("type", bean.getMark());
			params.put("platform_id", tel);
			params.put("nick_name", tel);
			params.put("type_name", Util.enCodeUtf8(bean.getName()));
			postParams.put("password", pwd);
			// Push IDs are sent only when present.
			if(!TextUtils.isEmpty(Variable.AVOS_INSTALLATIONID)){
				params.put("avos_id", Variable.AVOS_INSTALLATIONID);
			}
			if(!TextUtils.isEmpty(Variable.GETUI_INSTALLATIONID)){
				params.put("client_id_android", Variable.GETUI_INSTALLATIONID);
			}
			String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_login",params);
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
				
				@Override
				public void successResponse(String result) {
					// The dialog is closed before validation, so it also closes when the reply is
					// rejected.
					if(mDialog != null){
						mDialog.cancel();
					}
					if(ValidateHelper.isHogeValidData(mActivity, result)){
						try {
							// This local bean shadows the field; its token starts the profile
							// request.
							UserBean bean = (UserBean) UserJsonUtil.getSettingList(result).get(0);
							getUserInfo(bean.getAccess_token());
						} catch (Exception e) {
							e.printStackTrace();
						}
					
					}
					
				}
			}, new DataRequestUtil.ErrorResponseListener() {
				
				@Override
				public void errorResponse(String arg0) {
					if(mDialog != null){
						mDialog.cancel();
					}
					if(!Util.isConnected()){
						showToast(R.string.no_connection, 100);
					}else {
						showToast(R.string.error_connection, 100);
					}
				}
			}, postParams);
		}
	}
}
