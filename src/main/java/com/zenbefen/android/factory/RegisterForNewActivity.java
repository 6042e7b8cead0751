/*
 * One screen handles several flows chosen by opration_type: mobile or email registration, SMS
 * quick login, and binding or rebinding a mobile number or email. The type is read from the bundle
 * in onCreate and onNewIntent. changeRegisterType sets the title, the panels and the button text
 * for that type, and oprationNextStep sends the main button to one handler per type. Checks and
 * requests go through the shared MobileLoginUtil, whose IMobileLogin callbacks either open
 * EmailConfirmForNew or PasswordSettingForNew through Go2Util, or finish a login, bind or rebind.
 * Any change to opration_type must be followed by changeRegisterType so the views match the mode.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.MobileLoginUtil;
import com.zenbefen.android.factory.util.MobileLoginUtil.IMobileLogin;
import com.zenbefen.android.factory.util.Util;

public class RegisterForNewActivity extends BaseSimpleActivity{
	
	@InjectByName
	private LinearLayout register_edit_mobile_layout;	//手机注册面板
	@InjectByName
	private LinearLayout register_edit_email_layout;//邮箱注册面板
	
	@InjectByName
	private EditText user_name_et;//用户名输入框
	@InjectByName
	private EditText user_code_et;//验证码输入框
	@InjectByName
	private EditText email_et;//邮箱输入框
	@InjectByName
	private TextView login_info;//快捷登录说明
	@InjectByName
	private TextView user_send_code;//获取验证码按钮
	@InjectByName
	private TextView register_by_email;//切换到邮箱注册
	@InjectByName
	private Button register_next_btn;//注册下一步
	
	/**
	 * Created in onCreate and released in onDestroy; every validation, code request and bind call
	 * on this screen goes through it.
	 */
	private MobileLoginUtil loginUtil;
	
	/**
	 * The only mode state, read by the dispatcher, the send-code button and most handlers; a
	 * missing bundle or key leaves it at 1.
	 */
	private int opration_type = 1;//操作类型 1 手机注册 2 邮箱注册  3 手机登录 4 手机绑定   5邮箱绑定  9 手机改绑 10 邮箱改绑
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mContext = this;
		// Adds this screen to the static list kept by LoginActivity.
		LoginActivity.activities.add(this);
		setContentView(R.layout.register_layout_new);
		loginUtil = new MobileLoginUtil(mActivity, fdb);
		// initView and setListener dereference the @InjectByName fields, so this must run before
		// them.
		Injection.init(this);
		if (bundle != null) {
			opration_type = bundle.getInt("opration_type", 1);
		}
		initView();
		setListener();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the inherited bundle with the new intent's "extra", so a re-launched screen
		// switches mode without being recreated; if the extra is absent, the previous
		// opration_type stays.
		bundle = intent.getBundleExtra("extra");
		if (bundle != null) {
			opration_type = bundle.getInt("opration_type", 1);
		}
		initView();
		// setOnClickListener replaces the earlier listeners, so calling this again does not stack
		// handlers.
		setListener();
	}

	private void initView() {
						
		changeRegisterType();		
		// One colour, with "#ffffff" passed as the fallback, tints the next button, the send-code
		// outline and text, and the agreement link below.
		int main_color = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main",
				"#ffffff");
		loginUtil.setSolideBg(register_next_btn, main_color);
		loginUtil.setStrokeBg(user_send_code, main_color);
		user_send_code.setTextColor(main_color);
		
		// setText resets the tip before append, so a repeat initView from onNewIntent does not add
		// the agreement link twice.
		login_info.setText(getString(R.string.quick_login_tip));
		
		String string1 = "《相关用户协议》";
		SpannableString spStr = new SpannableString(string1);
		// The span covers the whole agreement text, from 0 to string1.length(); updateDrawState
		// recolours it and removes the default link underline.
		spStr.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(main_color);
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				System.out.println("onClick");
            }}, 0, string1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		login_info.setHighlightColor(android.graphics.Color.TRANSPARENT); //设置点击后的颜色为透明，否则会一直出现高亮
        login_info.append(spStr);
        //开始响应点击事件
        login_info.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Types 1 and 2 show one panel and hide the other, while the other types only make their own
	 * panel visible. A type outside the listed cases changes nothing.
	 */
	private void changeRegisterType(){
		switch (opration_type) {
		case 1: {
			actionBar.setTitle("注册");
			Util.setVisibility(register_by_email, View.VISIBLE);
			Util.setVisibility(register_edit_email_layout, View.GONE);
			Util.setVisibility(register_edit_mobile_layout, View.VISIBLE);
			register_by_email.setText("切换到邮箱注册");
		} break;
		case 2: {
			actionBar.setTitle("注册");
			Util.setVisibility(register_by_email, View.VISIBLE);
			Util.setVisibility(register_edit_email_layout, View.VISIBLE);
			Util.setVisibility(register_edit_mobile_layout, View.GONE);
			register_by_email.setText("切换到手机注册");
			register_next_btn.setText("下一步");
		} break;
		case 3: {
			actionBar.setTitle("手机短信快捷登录");
			Util.setVisibility(register_edit_mobile_layout, View.VISIBLE);
			register_next_btn.setText("验证并登录");
			Util.setVisibility(login_info, View.VISIBLE);
		} break;
		case 4: {
			actionBar.setTitle("绑定手机号");
			Util.setVisibility(register_edit_mobile_layout, View.VISIBLE);
			register_next_btn.setText("确认绑定");
		} break;
		case 5: {
			actionBar.setTitle("绑定邮箱");
			Util.setVisibility(register_edit_email_layout, View.VISIBLE);
			register_next_btn.setText("下一步");
			email_et.setHint("请输入邮箱");
		} break;
		case 9: {
			actionBar.setTitle("修改手机号");
			Util.setVisibility(register_edit_mobile_layout, View.VISIBLE);
			register_next_btn.setText("确认修改");
			user_name_et.setHint("请输入新的手机号码 ");
		} break;
		case 10: {
			actionBar.setTitle("修改邮箱");
			Util.setVisibility(register_edit_email_layout, View.VISIBLE);
			register_next_btn.setText("下一步");
			email_et.setHint("请输入新的邮箱");
		} break;
		}	
	}
	
	private void setListener() {
	
		register_next_btn.setOnClickListener(new OnClickEffectiveListener() {			
			@Override
			public void onClickEffective(View v) {
				oprationNextStep();			
			}
		});
		
		register_by_email.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View arg0) {
				// Flips between mobile (1) and email (2) registration; any other value, for
				// example 3, becomes 1.
				opration_type = opration_type == 1 ? 2 : 1;	
				changeRegisterType();				
			}
		});
	
		
		user_send_code.setOnClickListener(new View.OnClickListener(){
					
			public void onClick(View paramView) {				
				final String mobile = user_name_et.getText().toString();				
				// Quick login (3) skips the duplicate check and sends the SMS code at once; every
				// other type first asks checkBind whether the number is taken.
				if(!loginUtil.judgeMobile(mobile))return;
				if(opration_type == 3){
					//快捷登陆不需要验证重复
					loginUtil.sendMobileCode(mobile, opration_type, null, new IMobileLogin() {						
						@Override
						public void callBack(Object obj) {
							goBack();
						}
					}, user_send_code);
					return;
				}
				loginUtil.checkBind(mobile, null, new IMobileLogin() {					
					@Override
					public void callBack(Object obj) {
						// "0" means not yet bound, so the code is sent. When the number is taken,
						// bind and rebind (4, 9) stay here with a toast, while registration also
						// goes back.
						if(TextUtils.equals("0", obj.toString())){
							loginUtil.sendMobileCode(mobile, opration_type, null, new IMobileLogin() {							
								@Override
								public void callBack(Object obj) {
									goBack();
								}
							}, user_send_code);
						}else{
							if(opration_type == 4 || opration_type == 9){
								showToast("该手机号码已被其他账号绑定", 0);
							}else{
								showToast("该手机号码已被注册，请直接登录", 0);
								goBack();
							}
						}
					}
				});
			}
		});
	}
	
	/**
	 * Types without a case, such as 6, leave the button doing nothing.
	 */
	private void oprationNextStep(){
		switch (opration_type) {
		case 1://手机注册下一步
			registerByMobile();
			break;
		case 2://邮箱注册下一步
			registerByEmail();
			break;
		case 3://手机验证登陆
			loginByMobile();
			break;
		case 4://手机绑定
			bindByMobile();
			break;
		case 5://邮箱绑定
			bindByEmail();
			break;
		case 9://手机改绑
			resetByMobile();
			break;
		case 10://邮箱改绑
			resetByEmail();
			break;
		}
	}
	
	/**
	 * 手机注册下一步
	 */
	public void registerByMobile(){
		final String mobile = user_name_et.getText().toString();
		final String code = user_code_et.getText().toString();
		// valideJudge gates on both the number and the code; the code itself is checked in
		// onRegisterAction before the password step.
		if(!loginUtil.valideJudge(mobile,code))return;	
		
		onRegisterAction(mobile, code);
		
	}
	
	/**
	 * 选择邮箱注册下一步
	 */
	public void registerByEmail() {
		final String email = email_et.getText().toString();
		if (!loginUtil.judgeEmail(email)) return;
		
		loginUtil.checkBind(null, email, new IMobileLogin() {
			@Override
			public void callBack(Object obj) {
				String is_bind = (String) obj;
				if("0".equals(is_bind)){
					// The code is requested before EmailConfirmForNew opens; the email and type 2
					// travel in the bundle.
					loginUtil.sendEmailCode(email, opration_type,false, null, null);
					Bundle bundle = new Bundle();
					bundle.putString("email", email);
					bundle.putInt("opration_type", 2);
					Go2Util.goTo(mContext, Go2Util.join(sign, "EmailConfirmForNew", null), null, null, bundle);
				}else{
					showToast("该邮箱已被绑定，请直接登录", 0);
					goBack();
				}
			}
		});
	}
	
	/**
	 * 手机短信快捷登陆登陆下一步
	 */
	public void loginByMobile(){
		final String mobile = user_name_et.getText().toString();
		final String code = user_code_et.getText().toString();
		if(!loginUtil.valideJudge(mobile,code))return;
			
		checkVerifyCode(mobile, code);		
	}
	
	/**
	 * 手机绑定
	 */
	public void bindByMobile(){
		final String mobile = user_name_et.getText().toString();
		final String code = user_code_et.getText().toString();
		if(!loginUtil.valideJudge(mobile,code))return;

		// Binding passes the fixed "shouji" type instead of opration_type and only sets RESULT_OK
		// in the callback.
		loginUtil.onBindAction(mobile, "shouji", code, new IMobileLogin() {
			@Override
			public void callBack(Object obj) {
				setResult(Activity.RESULT_OK);
			}
		});
	}
	
	/**
	 * 邮箱绑定
	 */
	public void bindByEmail(){
		final String email = email_et.getText().toString();
		if(!loginUtil.judgeEmail(email)) return ;
		
		loginUtil.checkBind(null, email, new IMobileLogin() {					
			@Override
			public void callBack(Object obj) {
				String is_bind = (String) obj;
				if("0".equals(is_bind)){
					loginUtil.sendEmailCode(email, opration_type,false, null, null);
					Bundle bundle = new Bundle();
					bundle.putString("email", email);
					bundle.putInt("opration_type", 5);
					Go2Util.goTo(mContext, Go2Util.join(sign, "EmailConfirmForNew", null), null, null, bundle);
				}else{
					showToast("该邮箱已被绑定，请重新输入新邮箱", 0);
				}
			}
		});
	}
	
	/**
	 * 手机改绑
	 */
	public void resetByMobile(){
		final String mobile = user_name_et.getText().toString();
		final String code = user_code_et.getText().toString();
		if(!loginUtil.valideJudge(mobile,code))return;
		
		loginUtil.onMobileRebindAction(mobile, code, new IMobileLogin() {	
			@Override
			public void callBack(Object obj) {
			}
		});
	}
	
	/**
	 * 邮箱改绑
	 */
	public void resetByEmail(){
		final String email = email_et.getText().toString();
		if (!loginUtil.judgeEmail(email)) return;
		
		// Unlike email binding and registration, rebinding does not call checkBind first; it sends
		// the code and moves on at once with type 10.
		loginUtil.sendEmailCode(email, opration_type,false, null, null);
		Bundle bundle = new Bundle();
		bundle.putString("email", email);
		bundle.putInt("opration_type", 10);
		Go2Util.goTo(mContext, Go2Util.join(sign, "EmailConfirmForNew", null), null, null, bundle);	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (returns true) so the finish uses the slide-right animation instead of
		// the default one.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void onRegisterAction(final String tel, final String verifyCode) {
		// Only after onValidateCodeAction accepts the code does the password step open, carrying
		// the mobile, the code and type 1.
		loginUtil.onValidateCodeAction(tel, null, verifyCode, opration_type, new IMobileLogin() {
			@Override
			public void callBack(Object obj) {
				Bundle bundle = new Bundle();
				bundle.putString("mobile", tel);
				bundle.putString("code", verifyCode);
				bundle.putInt("opration_type", 1);
				Go2Util.goTo(mContext, Go2Util.join(sign, "PasswordSettingForNew", null), null, null, bundle);
			}
		});
	}
	
	private void checkVerifyCode(final String tel, final String verifyCode) {
		
		loginUtil.onValidateCodeAction(tel, null, verifyCode, opration_type, new IMobileLogin() {
			@Override
			public void callBack(Object obj) {
				// Login runs with the same number and code once onValidateCodeAction calls back.
				loginUtil.onLoginAction(tel, verifyCode);
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		loginUtil.destory();
	}
}
