/*
 * Asks for a user name and, when it is not empty, opens RetrievePasswordNextStep with it under
 * "name"; otherwise it shows a toast and stays on this screen.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.MobileLoginUtil;

public class RetrievePasswordActivity extends BaseSimpleActivity {
	
	@InjectByName
	private EditText user_name_et;
	@InjectByName
	private Button next_btn;
	
	MobileLoginUtil loginUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retrieve_pwd);
		Injection.init(this);
		LoginActivity.activities.add(this);
		loginUtil = new MobileLoginUtil(mActivity);
		actionBar.setTitle("找回登录密码");
		initView();
		setListener();
	}
	
	private void initView(){
		// Styles the button through MobileLoginUtil; this needs the injected view, so it runs
		// after Injection.init.
		loginUtil.setSolideBg(next_btn);
	}
	private void setListener(){
		next_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				nextStep();
			}
		});
	}
	
	private void nextStep(){
		String name = user_name_et.getText().toString();
		// Only emptiness is checked here, so a name of spaces passes on to the next step.
		if(TextUtils.isEmpty(name)){
			showToast("请输入用户名", 0);
		}else{
			Bundle bundle = new Bundle();
			bundle.putString("name", name);
			Go2Util.goTo(mContext, Go2Util.join(sign, "RetrievePasswordNextStep", null), null, null, bundle);
		}
	}
}
