/*
 * Shows the email verification-code step of several account flows, chosen by opration_type: 2
 * registers, 5 binds, 10 changes the email. The type picks the tip text, which controls are
 * hidden, and what runs after the server accepts the code. Setup reads the base class's bundle,
 * then styles the views and attaches listeners, and onNewIntent repeats it. Validation and code
 * sending go through one MobileLoginUtil made in onCreate. Types other than 2, 5 and 10 get no
 * tip, hide nothing and do nothing after validation.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.MobileLoginUtil;
import com.zenbefen.android.factory.util.Util;

public class EmailConfirmForNewActivity extends BaseSimpleActivity {

	private String email;
	private int opration_type;
	private MobileLoginUtil loginUtil;
	
	@InjectByName
	private LinearLayout email_bottom_layout;
	@InjectByName 
	private TextView email_change_mobile, email_send_again, email_code_send_again, email_text;
	@InjectByName
	private EditText email_code_et;
	@InjectByName
	private Button email_confirm_btn;
	@InjectByName
	private LinearLayout login_edit_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_confirm_new);
		// The screen is added to LoginActivity's shared static list before any other setup.
		LoginActivity.activities.add(this);
		// Runs before any injected view is used, since everything below touches the annotated
		// fields.
		Injection.init(this);
		actionBar.setTitle("验证邮箱");
		if (null != bundle) {
			email = bundle.getString("email");
			// A missing type defaults to 2, the registration flow.
			opration_type = bundle.getInt("opration_type", 2);
			switch (opration_type) {
			case 2:
				email_text.setText(getResources().getString(R.string.register_email_tip,email));
				break;
			case 5:
				email_text.setText(getResources().getString(R.string.bind_email_tip, email));
				break;
			case 10:
				email_text.setText(getResources().getString(R.string.reset_email_tip, email));
				break;
			}
		}
		loginUtil = new MobileLoginUtil(mActivity);
		initView();
		setListener();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Repeats onCreate's setup for a reused instance. Calling setListener again replaces the
		// click listeners instead of stacking them.
		actionBar.setTitle("验证邮箱");
		if (null != bundle) {
			email = bundle.getString("email");
			opration_type = bundle.getInt("opration_type", 2);
			switch (opration_type) {
			case 2:
				email_text.setText(getResources().getString(R.string.register_email_tip,email));
				break;
			case 5:
				email_text.setText(getResources().getString(R.string.bind_email_tip, email));
				break;
			case 10:
				email_text.setText(getResources().getString(R.string.reset_email_tip, email));
				break;
			}
		}
		initView();
		setListener();
	}

	/**<p>初始化页面信息，设置页面主题颜色</p>
	 * 
	 */
	private void initView() {
		// All accent colours come from the template's main scheme colour, or white when none is
		// configured.
		int main_color = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff");
		email_send_again.setTextColor(main_color);
		email_change_mobile.setTextColor(main_color);
		loginUtil.setSolideBg(email_confirm_btn, main_color);
		loginUtil.setStrokeBg(email_code_send_again, main_color);
		email_code_send_again.setTextColor(main_color);
		
		switch (opration_type) {
		case 2:
			// Registration hides only the code resend button; binding and changing the email hide
			// the whole bottom layout instead.
			Util.setVisibility(email_code_send_again, View.GONE);
			break;
		case 5:
			email_bottom_layout.setVisibility(View.GONE);
			break;
		case 10:
			email_bottom_layout.setVisibility(View.GONE);
			break;
		}
	}

	private void setListener() {
		email_confirm_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCheckEmailAction();
			}
		});
		
		email_change_mobile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Type 1 is passed on to the registration screen in place of this screen's type.
				bundle.putInt("opration_type", 1);
				Go2Util.goTo(mContext, Go2Util.join(sign, "RegisterForNew", null), 
						null, null, bundle);
			}
		});
		
		email_send_again.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loginUtil.sendEmailCode(email, opration_type, true, email_send_again, null);
			}
		});
		
		email_code_send_again.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only this resend path tags its view "show" before the shared send call; the
				// other resend path passes its view untagged.
				email_code_send_again.setTag("show");
				loginUtil.sendEmailCode(email, opration_type, true, email_code_send_again, null);
			}
		});
	}
	
	private void onCheckEmailAction(){
		final String code = email_code_et.getText().toString();
		// An empty code stops here with a toast, and no request is sent.
		if (TextUtils.isEmpty(code)) {
			showToast("请输入邮箱验证码", Toast.LENGTH_SHORT);
			return ;
		}
		loginUtil.onValidateCodeAction(null,email, code, opration_type, new MobileLoginUtil.IMobileLogin() {
			
			@Override
			public void callBack(Object code_id) {
				// No branch closes this screen, so it stays on the back stack after each outcome.
				switch (opration_type) {
				case 2:
					//验证成功，跳转到密码设置页面
					Bundle bundle = new Bundle();
					// The verified code goes to the password screen with the email, so that screen
					// can use it without asking again.
					bundle.putString("email", email);
					bundle.putString("code", code);
					bundle.putInt("opration_type", 2);
					Go2Util.goTo(mContext, Go2Util.join(sign, "PasswordSettingForNew", null), 
							null, null, bundle);
					break;
				case 5: 
					//进行绑定的操作
					loginUtil.onBindAction(email, "email", code, new MobileLoginUtil.IMobileLogin() {
						
						@Override
						public void callBack(Object data) {
							showToast("绑定邮箱成功", Toast.LENGTH_SHORT);
						}
					});
					break;
					
				case 10:
					loginUtil.onEmailRebindAction(email,code, new MobileLoginUtil.IMobileLogin() {
						
						@Override
						public void callBack(Object data) {
							showToast("修改邮箱成功", Toast.LENGTH_SHORT);
						}
					});
					break;
				}
			}
		});
	}
}
