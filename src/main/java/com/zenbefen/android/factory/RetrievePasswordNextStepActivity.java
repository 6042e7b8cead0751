/*
 * Runs a three-step password reset on one screen: step 1 lists the verification channels that
 * getValidatePlat returns for the passed-in name, step 2 checks a code sent by phone or email, and
 * step 3 takes the new password twice. The fields step and opration_type record the current
 * position; nextStep moves forward and backStep undoes its visual changes when the back menu item
 * is pressed. Step 2 sets currentBean and currentCode, and resetPassword in step 3 reuses both, so
 * step 3 depends on step 2 having run. The confirm button routes every step through
 * onNextStepAction, which branches on step.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.base.LoginBaseActivity;
import com.zenbefen.android.factory.bean.BindPlatBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.MobileLoginUtil;
import com.zenbefen.android.factory.util.Util;

import java.util.List;

public class RetrievePasswordNextStepActivity extends BaseSimpleActivity {
    @InjectByName
    private RelativeLayout mobile_confirm;//手机号码
    @InjectByName
    private TextView step_1_text;
    @InjectByName
    private RelativeLayout email_confirm;//邮箱
    @InjectByName
    private LinearLayout step_2_mobile_layout;
    @InjectByName
    private LinearLayout step_2_email_layout;
    @InjectByName
    private EditText pwd_again_et;
    @InjectByName
    private EditText email_et;
    @InjectByName
    private TextView email_send_again;
    @InjectByName
    private TextView step_2_mark;
    @InjectByName
    private TextView step_2_text;
    @InjectByName
    private View step_2_line;
    @InjectByName
    private TextView step_3_mark;
    @InjectByName
    private TextView step_3_text;
    @InjectByName
    private View step_3_line;
    @InjectByName
    private LinearLayout step_3_layout;
    @InjectByName
    private TextView step_1_mark;
    @InjectByName
    private TextView email_text;
    @InjectByName
    private Button confirm_btn;
    @InjectByName
    private TextView user_send_code;
    @InjectByName
    private EditText pwd_et;
    @InjectByName
    private EditText user_code_et;
    @InjectByName
    private EditText user_name_et;
    @InjectByName
    private TextView mobile_confirm_tv;
    @InjectByName
    private TextView email_confirm_tv;
    @InjectByName
    private View step_1_line;
    @InjectByName
    private LinearLayout step_1_layout;
    /**
     * Starts at 1; nextStep and backStep only act on values 1 to 3.
     */
    private int step=1;
    private UserBean bean=new UserBean();
    private MobileLoginUtil loginUtil;
    private BindPlatBean shoujiBean;
    private BindPlatBean emailBean;
    private int main_color;
    private String name;
    /**
     * 7 selects the mobile branch everywhere; any other value, such as the 6 the email listener
     * passes, selects the email branch.
     */
    private int opration_type;
    /**
     * Channel picked in step 1; it is sent both with the code check and with the final
     * resetPassword call.
     */
    BindPlatBean currentBean;
    /**
     * Code entered in step 2, kept so step 3 can send it again with the new password.
     */
    String currentCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retrieve_pwd_next_step);
        Injection.init(this);
        // Adds this screen to the shared LoginActivity.activities list, which the reset-success
        // callback edits before calling LoginActivity.clearLoginActivities.
        LoginActivity.activities.add(this);
        loginUtil=new MobileLoginUtil(mActivity);
        name=bundle.getString("name");
        actionBar.setTitle("选择验证方式");
        initView();
        setListener();
        // Loads the channels asynchronously. A null result closes the screen, and an empty list
        // leaves step 1 hidden with no way forward.
        loginUtil.getValidatePlat(name, new MobileLoginUtil.IMobileLogin() {
            @Override
            public void callBack(Object obj) {
                if(obj==null){
                    finish();
                }
                else {
                    List<BindPlatBean> list= (List<BindPlatBean>) obj;
                    if(list!=null&&list.size()!=0){
                        Util.setVisibility(step_1_layout,View.VISIBLE);
                        int l=list.size();
                        for(int i=0;i<l;i++){
                            BindPlatBean platBean=list.get(i);
                            // For a "shouji" entry the platform_id prefills user_name_et, which
                            // step 2 later sends as the name and as the number for sendMobileCode.
                            if ("shouji".equals(platBean.getType())){
                                shoujiBean=platBean;
                                mobile_confirm.setVisibility(View.VISIBLE);
                                user_name_et.setText(platBean.getPlatform_id());
                            }
                            if ("email".equals(platBean.getType())){
                                email_confirm.setVisibility(View.VISIBLE);
                                emailBean=platBean;
                                email_text.setText("重置密码邮件已发送至邮箱"+platBean.getPlatform_id()+",填写邮件中的验证码即可重置密码。");
                            }
                        }
                        // The divider between the two choices shows only when exactly two entries
                        // come back, for example one phone and one email; with one or three
                        // entries it stays hidden.
                        if(list.size()==2){
                            Util.setVisibility(step_1_line,View.VISIBLE);
                        }
                    }
                }
            }
        });

    }

    private void initView(){
        // Theme colour, white when the template lacks colorScheme/main; nextStep reuses it to
        // highlight the markers of reached steps.
        main_color=ConfigureUtils.getMultiColor(ConfigureUtils.template_map,"colorScheme/main","#ffffff");
        loginUtil.setSolideBg(confirm_btn,main_color);
        email_confirm_tv.setTextColor(main_color);
        mobile_confirm_tv.setTextColor(main_color);
        loginUtil.setStrokeBg(email_confirm_tv,main_color);
        loginUtil.setStrokeBg(mobile_confirm_tv,main_color);
        loginUtil.setStrokeBg(user_send_code,main_color);
        loginUtil.setStrokeBg(email_send_again,main_color);
        user_send_code.setTextColor(main_color);
        step_1_text.setTextColor(main_color);
        email_send_again.setTextColor(main_color);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            // While step is above 1, back goes one step down instead of leaving, e.g. from step 3
            // it calls backStep(2, ...) to show code entry again; only at step 1 does the base
            // class handle the item.
            case -2:
                if(step>1) {
                    backStep(--step,opration_type);
                    return;
                }
                super.onMenuClick(mid, v);
                break;
            default:
                break;
        }
    }

    /**
     * Records step and type, then shows the UI for step 2 or 3; any other step value only updates
     * the two fields.
     */
    private void nextStep(int step,int opration_type){
        this.opration_type=opration_type;
        this.step=step;
        switch (step){
            case 2:
                Util.setVisibility(step_1_layout,View.GONE);
                if(opration_type==7){
                    actionBar.setTitle("验证手机号");
                    Util.setVisibility(step_2_mobile_layout,View.VISIBLE);
                    Util.setVisibility(step_2_email_layout,View.GONE);
                }
                else {
                    actionBar.setTitle("验证邮箱");
                    Util.setVisibility(step_2_email_layout,View.VISIBLE);
                    Util.setVisibility(step_2_mobile_layout,View.GONE);
                }
                step_2_mark.setBackgroundResource(R.drawable.step_bg_blue);
                step_2_text.setTextColor(main_color);
                step_2_line.setBackgroundColor(main_color);
                // The confirm button is visible only from step 2 onward; backStep(1) hides it
                // again.
                Util.setVisibility(confirm_btn,View.VISIBLE);
                confirm_btn.setText("验证");
                break;
            case 3:
                // Step 1 is not hidden here because the step 2 case already hid it.
                actionBar.setTitle("重置登录密码");
                Util.setVisibility(step_2_email_layout,View.GONE);
                Util.setVisibility(step_2_mobile_layout,View.GONE);
                Util.setVisibility(step_3_layout,View.VISIBLE);
                step_3_mark.setBackgroundResource(R.drawable.step_bg_blue);
                step_3_text.setTextColor(main_color);
                step_3_line.setBackgroundColor(main_color);
                confirm_btn.setText("确认提交");
                break;
        }
    }

    /**
     * Mirrors nextStep: step 1 greys the step 2 marker and hides both code layouts, and step 2
     * shows the layout for bind_type again and greys step 3, using fixed grey 0xff808080 for text
     * and 0xffcccccc for the line.
     */
    private void backStep(int step,int bind_type){
        opration_type=bind_type;
        this.step=step;
        switch (step){
            case 1:
                actionBar.setTitle("选择验证方式");
                Util.setVisibility(step_1_layout,View.VISIBLE);
                Util.setVisibility(confirm_btn,View.GONE);
                step_2_mark.setBackgroundResource(R.drawable.step_bg_grey);
                step_2_text.setTextColor(0xff808080);
                step_2_line.setBackgroundColor(0xffcccccc);
                Util.setVisibility(step_2_mobile_layout,View.GONE);
                Util.setVisibility(step_2_email_layout,View.GONE);
                break;
            case 2:
                if(bind_type==7) {
                    actionBar.setTitle("验证手机号");
                    Util.setVisibility(step_2_mobile_layout,View.VISIBLE);
                }
                else {
                    actionBar.setTitle("验证邮箱");
                    Util.setVisibility(step_2_email_layout,View.VISIBLE);
                }
                confirm_btn.setText("验证");
                Util.setVisibility(step_3_layout,View.GONE);
                step_3_mark.setBackgroundResource(R.drawable.step_bg_grey);
                step_3_text.setTextColor(0xff808080);
                step_3_line.setBackgroundColor(0xffcccccc);
                break;
        }
    }

    private void setListener(){
        confirm_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                onNextStepAction();
            }
        });
        // Choosing email sends the code as soon as the choice is made; choosing mobile waits for a
        // tap on user_send_code.
        email_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentBean=emailBean;
                nextStep(2,6);
                loginUtil.sendEmailCode(bean.getEmail(), opration_type, false, null, emailBean);
            }
        });
        mobile_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentBean=shoujiBean;
                nextStep(2,7);

            }
        });

        email_send_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the first send, which passes false and no view, the resend passes true
                // and the tagged view to sendEmailCode.
                email_send_again.setTag("show");
                loginUtil.sendEmailCode(bean.getEmail(), opration_type, true, email_send_again, emailBean);
            }
        });
        user_send_code.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Sends to whatever number is in user_name_et now, which the user may have edited;
                // the callback given here only shows a send-failure toast.
                loginUtil.sendMobileCode(user_name_et.getText().toString(), opration_type, shoujiBean, new MobileLoginUtil.IMobileLogin() {
                    @Override
                    public void callBack(Object obj) {
                        showToast("验证码发送失败",0);
                    }
                }, user_send_code);
            }
        });
    }

    /**
     * At step 2 checks the inputs and validates the code; at any other step, in practice 3, checks
     * the two passwords and resets.
     */
    private void onNextStepAction() {
        if(step==2){
            String name=user_name_et.getText().toString();
            String code=user_code_et.getText().toString();
            String email_code=email_et.getText().toString();
            if(opration_type==7){
                currentCode=code;
                // A non-empty name is required only for the mobile channel.
                if(TextUtils.isEmpty(name)){
                    showToast("请输入用户名",0);
                    return;
                }
            }
            else {
                currentCode=email_code;
            }
            if(TextUtils.isEmpty(currentCode)){
                showToast("请输入验证码",0);
                return;
            }
            else {
                // For email, name is whatever user_name_et holds, empty when no phone channel
                // prefilled it. Step 3 opens only from this callback.
                loginUtil.onValidateCodeAction(name, null, currentCode, opration_type, currentBean,new MobileLoginUtil.IMobileLogin() {
                    @Override
                    public void callBack(Object obj) {
                        nextStep(3,opration_type);
                    }
                });
            }
        }
        else {
            String password=pwd_et.getText().toString();
            String password2=pwd_again_et.getText().toString();
            // An empty first entry and a mismatch get the same toast: "abc"/"abd" is rejected, and
            // so is ""/"" because the first is empty.
            if(TextUtils.isEmpty(password)||!TextUtils.equals(password,password2)){
                showToast("两次密码输入不一致，请重新输入",0);
                return;
            }
            else {
                loginUtil.resetPassword(password, currentCode, currentBean, new MobileLoginUtil.IMobileLogin() {
                    @Override
                    public void callBack(Object obj) {
                        showToast("重置密码成功",0);
                        // Removes only the first LoginBaseActivity found; the break ends the loop
                        // right after the removal, so no index shift can skip an entry.
                        for(int i=0;i<LoginActivity.activities.size();i++){
                            if(LoginActivity.activities.get(i) instanceof LoginBaseActivity){
                                LoginActivity.activities.remove(i);
                                break;
                            }
                        }
                        LoginActivity.clearLoginActivities();
                    }
                });
            }
        }
    }

}
