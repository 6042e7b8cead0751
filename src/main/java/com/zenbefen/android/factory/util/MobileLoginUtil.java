/*
 * Wraps the account server's user endpoints for an Android screen: binding checks, sending and
 * verifying SMS and email codes, binding and rebinding accounts, login, password reset and
 * setting, unbinding, and fetching user or platform data. Each action builds a URL with
 * ConfigureUtils.getUrl, sends it through the shared DataRequestUtil, runs a validity check on the
 * reply and usually parses the first element of a JSON array. Results go back through the caller's
 * IMobileLogin callback or the global Variable.LOGIIN_CALLBACK. Sending a code starts a 60-second
 * countdown: a Timer posts ticks to a Handler, which updates the button TextView stored by the
 * most recent send call. Login and unbind share one progress dialog field.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.LoginActivity;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.LoginBaseActivity;
import com.zenbefen.android.factory.bean.BindPlatBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.DataRequestUtil.ErrorResponseListener;
import com.zenbefen.android.factory.util.DataRequestUtil.SuccessResponseListener;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.security.Base64;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-screen state (activity, views, dialog, timer), so each screen builds its own instance
 * around its activity.
 */
public class MobileLoginUtil implements IMobileLoginUtil {


    private static final String TAG = "login";

    /**
     * Keys for values placed in a Bundle or request; _NAME and _CODE carry the platform id and
     * verify code to the password-setting page in onBindAction.
     */
    public static final String _TYPE = "type";
    public static final String _MOBILE = "mobile";
    public static final String _PASSWORD = "password";
    public static final String _CODE = "code";
    public static final String _EMAIL = "email";
    public static final String _NAME = "name";


    /**
     * The four values below are Message.what codes for the handler: the first two are countdown
     * ticks and the last two reset a button at once.
     */
    public static final int MOBILE_COUNTDOW = 1;
    public static final int EMAIL_COUNTDOW = 2;
    public static final int MOBILE_COUNTDOW_OVER = 3;
    public static final int EMAIL_COUNTDOW_OVER = 4;


    /**
     * Operation types passed as 'type' to the send and validate methods; each picks the action and
     * identity parameters appended to the URL.
     */
    public static final int REGISTER_BY_MOBILE = 1;
    public static final int REGISTER_BY_EMAIL = 2;
    public static final int LOGIN_BY_MOBILE = 3;
    public static final int BIND_BY_MOBILE = 4;
    public static final int BIND_BY_EMAIL = 5;

    public static final int FORGET_BY_EMAIL = 6;
    public static final int FORGET_BY_MOBILE = 7;

    public static final int RESET_PASSWORD = 8;

    public static final int RESET_BY_MOBILE = 9;
    public static final int RESET_BY_EMAIL = 10;

    public final String TIP_EMPTY_CODE = "请输入邮箱验证码";

    /**
     * Bundle key under which onBindAction passes RESET_PASSWORD to the password-setting page.
     */
    public static final String OPRATION_TYPE = "opration_type";


    public static final int MOBILE_REQUEST_CODE = 0x0b;
    public static final int EMAIL_REQUEST_CODE = 0x0c;


    /**
     * Theme colour read from the template configuration, white when unset; used for enabled
     * buttons and default backgrounds.
     */
    private int main_color;
    /**
     * Opaque grey used for a code button while its countdown runs.
     */
    private int gray_color = 0xff999999;

    /**
     * Buttons the countdown handler updates; each is set by the matching send method and must be
     * set before a message for that channel reaches the handler, which uses it without a null
     * check.
     */
    private TextView email_view,mobile_view;
    private Activity mContext;
    private DataRequestUtil mDataRequestUtil;
    /**
     * Local database, null when built with the one-argument constructor; onLoginAction then skips
     * caching the user.
     */
    private FinalDb fdb;
    /**
     * Single progress dialog shared by the actions; dismissDialog sets it back to null so the next
     * createDialog or login builds a new one.
     */
    private ProgressDialog mDialog;


    /**
     * Result callback whose argument type depends on the call: a String, UserBean, list of
     * BindPlatBean or UserBean, Bitmap, the raw response, or null or an empty string as a plain
     * completion signal.
     */
    public interface IMobileLogin{
        void callBack(Object object);
    }

    /**
     * Builds an instance without a database, so login results are not stored locally.
     */
    public MobileLoginUtil(Activity Context) {
      this(Context,null);
    }

    /**
     * Keeps the activity for dialogs, toasts and navigation, takes the shared request helper for
     * that context and resolves the theme colour once.
     */
    @SuppressWarnings("unchecked")
    public MobileLoginUtil(Activity Context,FinalDb fdb) {
        this.mContext = Context;
        mDataRequestUtil = DataRequestUtil.getInstance(Context);
        this.main_color = ConfigureUtils.getMultiColor(ConfigureUtils.template_map,
                "colorScheme/main", "#ffffff");
        this.fdb = fdb;
    }


    @Override
    public void checkBind(String mobile, String email, final IMobileLogin listener) {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_check_mobile_bind");
        if (!TextUtils.isEmpty(mobile)) {
            url += ("&tel=" + mobile);
        } else {
            url += ("&email=" + email);
        }

        mDataRequestUtil.request(url, new SuccessResponseListener() {

            @Override
            public void successResponse(String string) {
                if (ValidateHelper.isHogeValidData(mContext, string)) {
                    try {
                        JSONArray jsonArray = new JSONArray(string);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String isBind = JsonUtil.parseJsonBykey(jsonObject, "is_bind");
                        if(listener!=null) {
                            listener.callBack(isBind);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new ErrorResponseListener() {

            @Override
            public void errorResponse(String string) {
                showErrorToast();
            }
        });
    }


    /**
     * 手机验证码获取
     *
     * @param tel    手机号
     * @param type   操作种类
     * @param listener   回调接口
     */
    @Override
    public void sendMobileCode(final String tel, final int type,BindPlatBean bean, final IMobileLogin listener,TextView view) {

        if (type != FORGET_BY_MOBILE && !judgeMobile(tel)) {
            return;
        }
        // The countdown starts before the request, so the button is disabled as soon as the user
        // taps it.
        mobile_view = view;
        countDown(MOBILE_COUNTDOW);

        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_mobile_sendcode");
        // For REGISTER_BY_MOBILE with tel 123 the URL gains "&mobile=123&action=register"; a type
        // with no case here sends no action at all.
        switch (type) {
            case REGISTER_BY_MOBILE:
                url += ("&mobile=" + tel + "&action=register");
                break;
            case BIND_BY_MOBILE:
            case RESET_BY_MOBILE:
                url += ("&action=bind&mobile=" + tel);
                break;
            case FORGET_BY_MOBILE:
                url += ("&action=forget&member_id=" + bean.getMember_id()+"&type="+bean.getType());
                break;
            case LOGIN_BY_MOBILE:
                url += ("&action=login&mobile=" + tel);
                break;
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String string) {
                // On a rejected reply the countdown is stopped and the mobile button reset, but
                // only when a listener was supplied; the listener then receives null.
                if (!Util.isValidData(mContext, string)) {
                    if (listener != null) {
						Message msg = new Message();
						msg.what = MOBILE_COUNTDOW_OVER;
						handler.sendMessage(msg);
						if (timer != null) {
							timer.cancel();
						}
                        listener.callBack(null);
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String string) {
                showErrorToast();
            }
        });

    }

    @Override
    public void onValidateCodeAction(String mobile, String email, String verifyCode, int type, final IMobileLogin listener){
        onValidateCodeAction(mobile,email,verifyCode,type,null,listener);
    }

    /**
     * 验证码验证
     * @param mobile
     * @param verifyCode
     * @param type
     * @param listener
     */
    @Override
    public void onValidateCodeAction(String mobile, String email, String verifyCode, int type,BindPlatBean bean, final IMobileLogin listener){

        Map<String,String> map = new HashMap<String, String>();
        map.put("verifycode",verifyCode);
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_check_verifycode",map);
        switch (type) {
            case BIND_BY_MOBILE:
            case BIND_BY_EMAIL:
            case RESET_BY_MOBILE:
            case RESET_BY_EMAIL:
                url+="&action=bind";
                if(!TextUtils.isEmpty(mobile)) {
                    url += ("&mobile=" + mobile);
                }else{
                    url +="&email="+email;
                }
                break;
            case REGISTER_BY_MOBILE:
            case REGISTER_BY_EMAIL:
                url+="&action=register";
                if(!TextUtils.isEmpty(mobile)) {
                    url += ("&mobile=" + mobile);
                }else{
                    url +="&email="+email;
                }
                break;
            case LOGIN_BY_MOBILE:
                url+="&action=login";
                url += ("&mobile=" + mobile);
                break;
            case FORGET_BY_EMAIL:
            case FORGET_BY_MOBILE:
                url += ("&action=forget&member_id=" + bean.getMember_id()+"&type="+bean.getType());
                break;

            default:
                break;
        }
        mDataRequestUtil.request(url, new SuccessResponseListener() {
            @Override
            public void successResponse(String string) {

                // A reply that fails validation does nothing here.
                if (!ValidateHelper.isHogeValidData(mContext, string)) {

                } else {
                    try {
                        JSONArray jsonArray = new JSONArray(string);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String result = JsonUtil.parseJsonBykey(jsonObject, "result");
                        // Only result "1" counts as a match and calls the listener with null; any
                        // other value shows a toast and gives no callback.
                        if ("1".equals(result)) {
                        	if (listener!=null) {
								listener.callBack(null);
							}
                        }else{
                            showToast("验证码输入不正确",100);
                        }
                    } catch (Exception e) {
                        Util.log(TAG, "MonileLoginUtil--onValidateCodeAction:接口异常");
                        e.printStackTrace();
                    }

                }
            }
        }, new ErrorResponseListener() {

            @Override
            public void errorResponse(String string) {
                showErrorToast();
            }
        });
    }

    /**
     * @param email(邮件地址)
     * @param type        操作种类
     * @param bindPlatBean
     */
    @Override
    public void sendEmailCode(final String email, final int type,boolean isNeedCountDown,TextView view,BindPlatBean bindPlatBean) {
        email_view = view;
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_mail_sendcode",null) +  "&email=" + email;
        switch (type) {
            case BIND_BY_EMAIL:
            case RESET_BY_EMAIL:
                url += "&action=bind";
                break;
            case REGISTER_BY_EMAIL:
                url += "&action=register";
                break;
            case FORGET_BY_EMAIL:
                url += ("&action=forget&member_id=" + bindPlatBean.getMember_id()+"&type="+bindPlatBean.getType());
                break;
        }
        // With isNeedCountDown false no timer starts and email_view need not have been used; the
        // failure branch below still resets it and cancels any running timer.
        if (isNeedCountDown)countDown(EMAIL_COUNTDOW);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String string) {
                if (ValidateHelper.isValidData(mContext, string)) {
                    showToast("验证码发送成功", 0);
                }else{
					// A rejected send resets the email button and cancels the shared timer, even
					// if that timer belongs to a countdown started elsewhere.
					Message msg = new Message();
					msg.what = EMAIL_COUNTDOW_OVER;
					handler.sendMessage(msg);
					if (timer != null) {
						timer.cancel();
					}
				}
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String string) {
                showErrorToast();
            }
        });
    }

    /**
     * 绑定过程
     * @param platformid
     * @param type
     * @param verifycode
     * @param listener
     */
    @Override
    public void onBindAction(String platformid, String type,String verifycode, final IMobileLogin listener) {
        // Verify-code bind with no avatar or display name; the password-setting branch applies
        // unless the server reports an existing password.
        onBindAction(platformid,type,null,null,verifycode,listener);
    }
    @Override
    public void onBindAction(String platformId, String type, String avatarUrl,String name,final IMobileLogin listener) {
        // Third-party bind with a display name; a non-empty name always leads to the bind callback
        // instead of password setup.
        onBindAction(platformId,type,avatarUrl,name,null,listener);
    }

    @Override
    public void onBindAction(final String platformId, final String type, final String avatarUrl,final String name, final String verifycode,final IMobileLogin listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("platform_id", platformId);
        params.put("type", type);

        if("email".equals(type)){
            params.put("email_verifycode",verifycode);
        }else if("shouji".equals(type)){
            params.put("mobile_verifycode",verifycode);
        }

        if (!TextUtils.isEmpty(avatarUrl)) {
            params.put("avatar_url", avatarUrl);
        }
        if (!TextUtils.isEmpty(name)) {
            params.put("third_name", name);
        }
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_bind", params);

        // Offline, no request is made; only the dialog is dismissed and a no-connection toast
        // shown, and the listener is not called.
        if (!Util.isConnected()) {
            dismissDialog();
            showToast(R.string.no_connection, 100);
        } else {
            mDataRequestUtil.request(url, new SuccessResponseListener() {

                @Override
                public void successResponse(String string) {
                    if (!ValidateHelper.isHogeValidData(mContext, string)) {

                    } else {
                        showToast("绑定成功",0);
                        try {
                            JSONArray jSONArray = new JSONArray(string);
                            JSONObject jSONObject = jSONArray.getJSONObject(0);
                            String is_exist_password = JsonUtil.parseJsonBykey(jSONObject, "is_exist_password");
                            // The account is complete when the server says a password exists or a
                            // third-party name was given: login screens close and the bind
                            // callback runs. Otherwise the password-setting page opens with the
                            // platform id, code and RESET_PASSWORD.
                            if ("1".equals(is_exist_password)||!TextUtils.isEmpty(name)) {
                                LoginBaseActivity.clearLoginActivities();
                                if (Variable.LOGIIN_CALLBACK != null) {
                                    Variable.LOGIIN_CALLBACK.bindCallBack(mContext);
                                }
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString(_NAME, platformId);
                                bundle.putString(_CODE, verifycode);
                                bundle.putInt(OPRATION_TYPE, RESET_PASSWORD);
                                Go2Util.goTo(mContext, Go2Util.join("userInfo", "PasswordSettingForNew", null), null, null, bundle);
                            }

							// The listener is called in both branches, after the navigation or
							// callback.
							if (listener != null) {
								listener.callBack(null);
							}
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String string) {

                }
            });
        }
    }

    /**
     * 手机重绑
     * @param mobile
     * @param verifycode
     */
    @Override
    public void onMobileRebindAction(String mobile,String verifycode, final IMobileLogin listener){
        HashMap<String, String> params = new HashMap<>();
        params.put("new_mobile", mobile);
        params.put("verifycode", verifycode);
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_mobile_rebind", params);
        if (!Util.isConnected()) {
            dismissDialog();
            showToast(R.string.no_connection, 100);
        } else {
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String string) {
                    if (!ValidateHelper.isHogeValidData(mContext, string)) {

                    } else {
                        LoginActivity.clearLoginActivities();
                        if(listener!=null){
                            listener.callBack(string);
                        }
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String string) {
                    showErrorToast();
                }
            });
        }
    }

    /**
     * 邮件重绑
     * @param newEmail
     * @param verifycode
     */
    @Override
    public void onEmailRebindAction(String newEmail,String verifycode, final IMobileLogin listener){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("new_email",newEmail);
        params.put("verifycode",verifycode);
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,"userInfo/m_mail_rebind",params);
        if(!Util.isConnected()){
            dismissDialog();
            showToast(R.string.no_connection,100);
        }else{
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String string) {
                    if(ValidateHelper.isHogeValidData(mContext,string)){
                        LoginActivity.clearLoginActivities();
                        if(listener!=null){
                            listener.callBack(null);
                        }
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String string) {
                    showErrorToast();
                }
            });
        }
    }

    @Override
    public void onLoginAction(String number, String code) {
        if (mDialog == null) {
            mDialog = MMProgress.showProgressDlg(mContext, "", mContext.getString(R.string.logining), true, true, null);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("member_name", number);
        params.put("mobile_verifycode", code);
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_login", params);
        if (!Util.isConnected()) {
            dismissDialog();
            showToast(R.string.no_connection, 100);
        } else {
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String string) {
                    // Dismissed before parsing so the dialog closes even if parsing throws.
                    dismissDialog();
                    try {
                        if (!ValidateHelper.isHogeValidData(mContext, string)) {

                        } else {
                            ArrayList<UserBean> arrayList = UserJsonUtil.getSettingList(string);
                            // Only the first parsed user is used; an empty list throws, the catch
                            // below swallows it, and the user is not logged in.
                            UserBean user = arrayList.get(0);
                            // The user's fields are copied into global Variable fields, which
                            // other code reads as the current session.
                            Variable.SETTING_USER_NAME = user.getNick_name();
                            Variable.SETTING_USER_TOKEN = user.getAccess_token();
                            Variable.SETTING_USER_ID = user.getMember_id();
                            Variable.SETTING_USER_AVATAR = user.getAvatar();
                            Variable.SETTING_USER_MOBILE = user.getMobile();
                            Variable.SETTING_USER_TYPE = user.getType();
                            Variable.SETTING_USER_EMAIL = user.getEmail();
                            Variable.IS_EXIST_PASSWORD = user.getIs_exist_password();

                            // Keeps at most one user row: all stored UserBean rows are deleted
                            // before the new one is saved.
                            if(fdb!=null) {
                                fdb.deleteByWhere(UserBean.class, null);
                                fdb.save(user);
                            }

                            LoginBaseActivity.clearLoginActivities();
                            if (Variable.LOGIIN_CALLBACK != null) {
                                Variable.LOGIIN_CALLBACK.loginCallBack(mContext);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String string) {
                    dismissDialog();
                    showErrorToast();
                }
            });
        }
    }

    @Override
    public void getUserInfo(final IMobileLogin listener) {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_member");
        mDataRequestUtil.request(url, new SuccessResponseListener() {

            @Override
            public void successResponse(String string) {
                try {
                    ArrayList<UserBean> arrayList = UserJsonUtil.getSettingList(string);
                    UserBean user = arrayList.get(0);
                    if (listener != null) {
                        listener.callBack(user);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorResponseListener() {

            @Override
            public void errorResponse(String string) {
                showErrorToast();
            }
        });
    }

    @Override
    public void getValidatePlat(String identify,final IMobileLogin listener) {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_select_verificationmode");
        url += ("&member_name=" + identify);
        mDataRequestUtil.request(url, new SuccessResponseListener() {
            @Override
            public void successResponse(String string) {
                // A rejected reply still calls the listener with null, so the caller can leave a
                // waiting state.
                if (!ValidateHelper.isHogeValidData(mContext, string)) {
                    if(listener!=null){
                        listener.callBack(null);
                    }
                } else {
                    try {
                        List<BindPlatBean> list = new ArrayList<BindPlatBean>();
                        JSONArray jsonArray = new JSONArray(string);
                        // Expected shape is an outer array whose first element is itself the array
                        // of platform objects; each becomes a BindPlatBean with type, member_id
                        // and platform_id.
                        JSONArray array = jsonArray.getJSONArray(0);
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            BindPlatBean bindPlatBean = new BindPlatBean();
                            bindPlatBean.setType(JsonUtil.parseJsonBykey(array.getJSONObject(i), "type"));
                            bindPlatBean.setMember_id(JsonUtil.parseJsonBykey(array.getJSONObject(i), "member_id"));
                            bindPlatBean.setPlatform_id(JsonUtil.parseJsonBykey(array.getJSONObject(i), "platform_id"));
                            list.add(bindPlatBean);
                        }
                        if(listener!=null){
                            listener.callBack(list);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String string) {
                showErrorToast();
            }
        });
    }

    @Override
    public void resetPassword(String password,String verifyCode,BindPlatBean bindPlatBean,final IMobileLogin listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("password", password);
        params.put("type", bindPlatBean.getType());
        params.put("verifycode", verifyCode);
        params.put("member_id", bindPlatBean.getMember_id());
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_reset_forgetpassword", params);
        mDataRequestUtil.request(url, new SuccessResponseListener() {

            @Override
            public void successResponse(String string) {
                if (!ValidateHelper.isHogeValidData(mContext, string)) {
                } else {
                    listener.callBack("");
                }
            }
        }, new ErrorResponseListener() {

            @Override
            public void errorResponse(String string) {
                showErrorToast();
            }
        }, postParams);
    }

    @Override
    public void onUnbindAction(String type,String platId, final IMobileLogin listener){
        createDialog("正在解绑...");
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("type",type);
        map.put("platform_id",platId);
        String url  = ConfigureUtils.getUrl(ConfigureUtils.api_map,"userInfo/m_third_unbind",map);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String string) {
                dismissDialog();
                if(ValidateHelper.isHogeValidData(mContext,string)){
                    // Besides passing validation, the raw reply must contain the text "success"
                    // before the toast and callback happen.
                    if(string.contains("success")) {
                        showToast("解绑成功", Toast.LENGTH_SHORT);
                        if(listener!=null){
                            listener.callBack(null);
                        }
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String string) {
                dismissDialog();
                showErrorToast();
            }
        });
    }

    @Override
    public void getLoginPlat(final IMobileLogin listener) {
        final String token = "";
        final String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_plant") + "&access_token=" + token;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String string) {
                if (ValidateHelper.isValidData(mContext, string)) {
                    // A valid reply is also cached in the database under its URL as a DBListBean
                    // before it is parsed.
                    Util.save(fdb, DBListBean.class, string, url);
                    try {
                        ArrayList<UserBean> arrayList = UserJsonUtil.getSettingList(string);
                        if (listener != null) {
                            listener.callBack(arrayList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    if(listener!=null){
                        listener.callBack(null);
                    }
                }
            }
        }, new ErrorResponseListener() {

            @Override
            public void errorResponse(String result) {
                showErrorToast();
            }
        });
    }

    @Override
    public void setPassword(String password){
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_third_band_modify");
        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("password", password);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String string) {
                if (ValidateHelper.isValidData(mContext, string)) {
                    showToast("密码设置成功", 0);
                    LoginActivity.clearLoginActivities();
                    Variable.IS_EXIST_PASSWORD = "1";
                    if (Variable.LOGIIN_CALLBACK != null) {
                        Variable.LOGIIN_CALLBACK.loginCallBack(mContext);
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String string) {
                showErrorToast();
            }
        }, postParams);
    }


    /**
     * 获取验证码
     */
    @Override
    public void getIndentifyImg(final IMobileLogin listener) {
        createDialog("正在获取验证码...");

        String url = "";
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                dismissDialog();
                if (Util.isValidData(mContext, t)) {
                    String imgUrl = "";
                    if(listener!=null){
                        listener.callBack(getIdentifyBitmap(imgUrl));
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                dismissDialog();
                showErrorToast();
            }
        });
    }

    @Override
    public Bitmap getIdentifyBitmap(String imgUrl){
        byte[] bytes = Base64.decode(imgUrl);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Override
    public boolean valideJudge(String mobile, String code) {
        boolean flag = false;
        if (judgeMobile(mobile)) {
            if (TextUtils.isEmpty(code)) {
                showToast("验证码不能为空", Toast.LENGTH_SHORT);
            } else {
                flag = true;
            }
        }
        return flag;
    }


    @Override
    public boolean judgeMobile(String mobile) {
        boolean flag = false;
        if (!TextUtils.isEmpty(mobile) && CheckUtil.checkTEL(mobile)) {
            flag = true;
        } else {
            showToast("请输入正确的手机号", Toast.LENGTH_SHORT);
        }
        return flag;
    }


    @Override
    public boolean judgeEmail(String email){
        boolean flag = false;
        if (!TextUtils.isEmpty(email) && CheckUtil.checkEMAIL(email)) {
            flag = true;
        } else {
            showToast("请输入正确的邮箱",0);
        }
        return flag;
    }
    /**
     * Default-coloured filled background with 5dp corners.
     */
    public void setSolideBg(View view) {
        setSolideBg(view, main_color);
    }

    public void setSolideBg(View view, int color) {
        view.setBackgroundDrawable(getDrawableOfSolide(color, Util.toDip(5)));
    }

    /**
     * Default-coloured outlined background with 5dp corners.
     */
    public void setStrokeBg(View view) {
        setStrokeBg(view, main_color);
    }

    public void setStrokeBg(View view, int color) {
        view.setBackgroundDrawable(getDrawableOfStroke(color, Util.toDip(5)));
    }

    /**
     * The eight radii are the x and y pairs of the four corners, all equal here. The normal
     * drawable uses the given colour, the second one a fixed light grey, and
     * ConfigureUtils.getButtonBgColor combines the two.
     */
    public static Drawable getDrawableOfSolide(int color, int rounded_num) {
        GradientDrawable normal_drawable = new GradientDrawable();
        normal_drawable.setColor(color);
        normal_drawable.setCornerRadii(new float[]{rounded_num, rounded_num, rounded_num, rounded_num, rounded_num,
                rounded_num, rounded_num, rounded_num});

        GradientDrawable button_gd_pre = new GradientDrawable();
        button_gd_pre.setColor(0xffc6c6c6);
        button_gd_pre.setCornerRadii(new float[]{rounded_num, rounded_num, rounded_num, rounded_num, rounded_num,
                rounded_num, rounded_num, rounded_num});


        Drawable drawable = ConfigureUtils.getButtonBgColor(button_gd_pre, normal_drawable);
        return drawable;
    }


    /**
     * White fill with a 1dp border in strokeColor; there is no separate pressed state.
     */
    public static Drawable getDrawableOfStroke(int strokeColor, int rounded_num) {
        GradientDrawable normal_drawable = new GradientDrawable();
        normal_drawable.setColor(0xffffffff);
        normal_drawable.setCornerRadii(new float[]{rounded_num, rounded_num, rounded_num, rounded_num, rounded_num,
                rounded_num, rounded_num, rounded_num});
        normal_drawable.setStroke(Util.toDip(1), strokeColor);

        return normal_drawable;
    }


    /**
     * Seconds left in the running countdown; it is decremented on the Timer's thread.
     */
    private int TIME;
    /**
     * Which channel owns the running countdown, so a new countdown can reset the previous button.
     */
    private int countWhat;
    /**
     * One timer is shared by both channels, so only one countdown runs at a time.
     */
    private Timer timer;
    private TimerTask task;

    /**
     * A running countdown is cancelled and its button reset through countWhat before the new one
     * starts. Ticks run every 1000 ms from time 0: the first sets TIME to 59 and the handler greys
     * the button; the 60th, about 59 s later, reaches 0, sends arg1 0 and cancels.
     */
    public void countDown(final int what) {
        if (handler != null) {
            if (timer != null) {
                timer.cancel();
                handler.sendEmptyMessage(countWhat == MOBILE_COUNTDOW ? MOBILE_COUNTDOW_OVER : EMAIL_COUNTDOW_OVER);
            }
            countWhat = what;
            TIME = 60;
            // The task captures its own timer in current so reaching zero cancels that timer, not
            // a newer one already stored in the timer field.
            final Timer current = new Timer();
            timer = current;
            task = new TimerTask() {

                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = what;

                    TIME -= 1;

                    if (TIME <= 0) {
                        msg.arg1 = 0;
                        current.cancel();
                    } else {
                        msg.arg1 = TIME;
                    }

                    // The tick is posted to the handler so view updates run on the handler's
                    // thread rather than the Timer thread.
                    handler.sendMessage(msg);
                }

            };

            //第一个参数是要执行的TimerTask
            //第二个参数是首次执行前的延迟,单位是毫秒
            //第3个参数是两次执行之间的间隔,单位是毫秒
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * this object; arg1 carries the seconds left for tick messages.
     */
    private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		int time = msg.arg1;
    		switch (msg.what) {
			case MOBILE_COUNTDOW://手机验证码倒计时
				if (time==0) {
					mobile_view.setTextColor(main_color);
					mobile_view.setText("发送验证码");
					mobile_view.setClickable(true);
					setStrokeBg(mobile_view, main_color);
				}else{
					// 59 is the value of the first tick, so the button is disabled and greyed
					// once, at the start; later ticks only update the text.
					if (time==59) {
						mobile_view.setTextColor(gray_color);
						mobile_view.setClickable(false);
						setStrokeBg(mobile_view, gray_color);
					}
					mobile_view.setText("发送验证码("+time+")");
				}
				break;
				
			case EMAIL_COUNTDOW://邮箱验证码倒计时
				if (time==0) {
					email_view.setTextColor(main_color);
					email_view.setText(mContext.getString(R.string.new_email_send_again));
          email_view.setClickable(true);
          // The email button gets an outlined background only when it has a tag; untagged views
          // keep their own background.
          if(email_view.getTag()!=null) {
              setStrokeBg(email_view, main_color);
          }
				}else{
          if(time==59){
            email_view.setTextColor(gray_color);
            email_view.setClickable(false);
            if(email_view.getTag()!=null) {
              setStrokeBg(email_view, gray_color);
            }
          }
					email_view.setText(mContext.getString(R.string.new_email_send_again)+"("+time+")");
				}
				break;
				
			// Sent on a failed send or when a new countdown replaces a running one; restores the
			// button without waiting for zero.
			case MOBILE_COUNTDOW_OVER:
				mobile_view.setTextColor(main_color);
				mobile_view.setText("发送验证码");
				mobile_view.setClickable(true);
				setStrokeBg(mobile_view, main_color);
				break;
				
			case EMAIL_COUNTDOW_OVER:
				email_view.setTextColor(main_color);
				email_view.setText(mContext.getString(R.string.new_email_send_again));
				email_view.setClickable(true);

        if(email_view.getTag()!=null) {
            setStrokeBg(email_view, main_color);
        }
				break;
			default:
				break;
			}
    	}
    };
    
    
    
    /**
     * Stops the countdown without sending a reset message, so the buttons keep their last text.
     */
    public void destory(){
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        if(task!=null){
            task.cancel();
            task = null;
        }
    }

    /**
     * Does nothing when a dialog already exists, keeping its original message.
     */
    private void createDialog(String msg) {
        if (mDialog == null) {
            mDialog = CustomDialog.showProgressDlg(mContext, "", msg, false, true, null);
        }
    }

    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog.cancel();
            mDialog = null;
        }
    }

    /**
     * Chooses between the no-connection and connection-error messages by checking connectivity
     * when the error arrives.
     */
    public void showErrorToast() {
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        } else {
            showToast(R.string.error_connection, 100);
        }
    }


    /**
     * toastType is passed through to CustomToast; the 0 passed before it is the same in every
     * toast from this class.
     */
    public void showToast(int resId, int toastType) {
        CustomToast.showToast(mContext, resId, 0, toastType);
    }

    public void showToast(String str, int toastType) {
        CustomToast.showToast(mContext, str, 0, toastType);
    }


}
