/*
 * Collects a phone number, checks it locally, then asks the server whether that number is already
 * bound, and uses the answer to pick the next screen of the phone login, bind or reset flow. The
 * mode comes from two bundle flags read in onCreate: bind and forget. An unbound number always
 * goes to MobileSendCode. A bound number shows an error in bind mode, goes to MobileSendCode in
 * forget mode, and otherwise goes to MobileLogin with the UserBean. The static activityList lets
 * later screens be finished together through goBack2CheckPhone.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.base.LoginBaseActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.CheckUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileCheckActivity extends BaseSimpleActivity{
	private EditText mPhoneEt;
	private Button mOkBtn;
	/**
	 * Bundle key for the bind mode, read in onCreate and written into every bundle forwarded to
	 * MobileSendCode.
	 */
	public static String IS_FROM_BIND = "from";
	private boolean isFromBind = false;
	private UserBean bean;
	private boolean isFromForget = false;
	/**
	 * Shared static list that later screens such as MobileLoginActivity add themselves to; nothing
	 * in this class removes entries.
	 */
	public static ArrayList<BaseSimpleActivity> activityList = new ArrayList<BaseSimpleActivity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginBaseActivity.activities.add(this);
		setContentView(R.layout.mobile_check_layout);
		isFromBind = bundle.getBoolean(IS_FROM_BIND, false);
		isFromForget = bundle.getBoolean(LoginBaseActivity.IS_FROM_FORGET, false);
		// When no UserBean is forwarded, a default with a fixed mark and name is built;
		// MobileLoginActivity later sends these as the login type fields.
		bean = (UserBean) bundle.getSerializable("telBean");
		if(bean == null){
			bean = new UserBean();
			bean.setMark("shouji");
			bean.setName("手机");
		}
		
		if(!isFromBind){
			actionBar.setTitle("手机号登录");
		}else{
			actionBar.setTitle("绑定手机号");
		}
		initView();
	}

	private void initView(){
		
		mPhoneEt = (EditText) findViewById(R.id.tel_login_input_et);	
		mOkBtn = (Button) findViewById(R.id.tel_login_ok_btn);
		mOkBtn.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
		mOkBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Util.hideSoftInput(mOkBtn);
				String tel = mPhoneEt.getText().toString().trim();
				// The checks run in order: connectivity, then empty input, then phone format; only
				// a number that passes all three reaches action.
				if(!Util.isConnected()){
					showToast(getResources().getString(R.string.no_connection), 100);
				}else{
					if(TextUtils.isEmpty(tel)){
						showToast("请输入手机号", 0);
					}else{
						if(!CheckUtil.checkPHONE(tel)){
							showToast("手机号格式不正确", 0);
						}else{
							action(tel);
						}
					}
				}
			}
		});
	}
	private void action(final String tel){
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_check_mobile_bind")+"&tel="+tel;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			
			@Override
			public void successResponse(String result) {
				try {
					// The response must be a JSON array whose first object holds is_bind; a
					// malformed body or empty array throws JSONException, which is only logged, so
					// the user stays here with no message.
					JSONArray arr = new JSONArray(result);
					JSONObject obj = arr.getJSONObject(0);
					String is_bind = JsonUtil.parseJsonBykey(obj, "is_bind");
					// "0" means unbound, so the code-sending step follows in every mode; any other
					// value counts as bound.
					if(TextUtils.equals("0", is_bind)){
						Bundle bb = new Bundle();
						bb.putBoolean(MobileCheckActivity.IS_FROM_BIND, isFromBind);
						bb.putString("tel", tel);
						Go2Util.goTo(mContext, Go2Util.join(sign, "MobileSendCode", null), "", "", bb);
					}else {
						if(isFromBind){
							showToast("该手机号已被绑定", 0);
						}else {
							// Forget mode also forwards the forget flag so MobileSendCode can tell
							// a reset apart from a bind.
							if(isFromForget){
								Bundle bb = new Bundle();
								bb.putBoolean(MobileCheckActivity.IS_FROM_BIND, isFromBind);
								bb.putString("tel", tel);
								bb.putBoolean(LoginBaseActivity.IS_FROM_FORGET, isFromForget);
								Go2Util.goTo(mContext, Go2Util.join(sign, "MobileSendCode", null), "", "", bb);
							}else {
								// Plain login forwards the UserBean so MobileLoginActivity can
								// send its mark and name with the password.
								Bundle b = new Bundle();
								b.putSerializable("telBean", bean);
								b.putString("tel", tel);
								Go2Util.goTo(mContext, Go2Util.join(sign, "MobileLogin", null), "", "", b);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			
			@Override
			public void errorResponse(String arg0) {
				// Failures are reported as offline when there is no connection, otherwise as a
				// generic connection error.
				if(!Util.isConnected()){
					showToast(R.string.no_connection, 100);
				}else {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}
	/**
	 * Finishes every screen registered in activityList, skipping null entries; called by
	 * MobileLoginActivity once login succeeds.
	 */
	public static void goBack2CheckPhone(){
		for (BaseSimpleActivity base : activityList) {
			if(base != null){
				base.finish();
			}
		}
	}
}
