/*
 * Builds a login screen and signs a member in against the userInfo/m_login endpoint. The
 * member-name field is prefilled from the "member_name" preference, which a successful login
 * rewrites. The login button checks both fields and hands off to the base class's loginOfM2o. The
 * overridden onLoginAction sends the request. On valid data it stores the returned user in the
 * static Variable fields, the database and preferences, then swaps this fragment for the one
 * ConfigureUtils picks from its arguments.
 */
package com.zenbefen.android.factory.eline;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.LoginBaseFragment;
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

@SuppressLint("InflateParams")
public class LoginFragment extends LoginBaseFragment {
    private Button mLoginBtn;
    private EditText mMobileEt, mPwdEt;
    private TextView mForgetPwd, mRegister;
    private ProgressDialog mDialog;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // A null root means the inflated layout is not attached here; the base class receives it
        // as the return value.
        LinearLayout mContentView = (LinearLayout) inflater.inflate(R.layout.e_login, null);
        mForgetPwd = (TextView) mContentView.findViewById(R.id.forget_btn);
        mRegister = (TextView) mContentView.findViewById(R.id.register_btn);
        mLoginBtn = (Button) mContentView.findViewById(R.id.login_btn);
        mMobileEt = (EditText) mContentView.findViewById(R.id.login_user_name);
        mPwdEt = (EditText) mContentView.findViewById(R.id.login_pwd);
        // The button colour comes from this module's config, and the link colours come from the
        // app-wide colour scheme, each falling back to white.
        mLoginBtn.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff"));
        //set color scheme
        mForgetPwd.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
        mRegister.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
        mLoginLayout = (LinearLayout) mContentView.findViewById(R.id.login_layout);
        // The prefill happens only when a name was saved, which the success path of onLoginAction
        // does after each login.
        if (!TextUtils.isEmpty(mSharedPreferenceService.get("member_name", ""))) {
            mMobileEt.setText(mSharedPreferenceService.get("member_name", ""));
        }
        initPlat();
        getPlatFromDB(ConfigureUtils.getUrl(api_data, "m_plant"));
        // Listeners are attached last because the login handler reads mMobileEt and mPwdEt, which
        // must already be found.
        setListener();
        return mContentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initActionBar() {
        // Inside LoginForElineActivity the bar shows a back icon and a fixed title, and
        // onMenuClick below finishes that activity. Any other host gets the base bar and menu
        // handling.
        if (getActivity() instanceof LoginForElineActivity) {
            actionBar.setActionView(R.drawable.nav_back_selector);
            actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "navBarBackground", "#ffffff"));
            actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
            actionBar.setTitle("登录");
        } else {
            super.initActionBar();
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        if (getActivity() instanceof LoginForElineActivity) {
            getActivity().finish();
        } else {
            super.onMenuClick(mid, v);
        }
    }

    private void setListener() {
        mForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mMobileEt.getText().toString();
                String pwd = mPwdEt.getText().toString();
                // The name is checked before the password, so when both are empty only the
                // username prompt appears.
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入用户名", 0);
                } else if (TextUtils.isEmpty(pwd)) {
                    showToast("请输入密码", 0);
                } else {
                    // The keyboard is hidden before the request starts so it does not cover the
                    // progress dialog.
                    Util.hideSoftInput(mPwdEt);
                    loginOfM2o(name, pwd);
                }
            }
        });
    }

    /**
     * The bean's mark selects the login type. The value "m2o" is a plain member login, and any
     * other value is treated as a third-party platform login that uses uid and avatar.
     */
    @Override
    protected void onLoginAction(String name, String avatar, UserBean bean, String uid)
    {
        // The dialog is kept in a field so either response callback can close it.
        mDialog = MMProgress.showProgressDlg(mContext, null, R.string.logining, false, true, null);
        try {
            // If UTF-8 encoding fails, the raw name is sent instead. The encoded name is used for
            // both member_name and nick_name.
            name = Util.enCodeUtf8(name);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        HashMap<String, String> postParams = new HashMap<String, String>();
        params.put("member_name", name);
        params.put("type", bean.getMark());
        // For "m2o" the password travels only in the POST body. Other types send no password and
        // add the platform id, nickname, avatar URL and type name to the query.
        if (!TextUtils.isEmpty(bean.getMark()) && "m2o".equals(bean.getMark())) {
            postParams.put("password", bean.getPassword());
        } else {
            params.put("platform_id", uid);
            params.put("nick_name", name);
            params.put("avatar_url", avatar);
            params.put("type_name", bean.getName());
        }
        // Each push-service installation id is sent only when it has been set, so a blank id never
        // reaches the server.
        if (!TextUtils.isEmpty(Variable.AVOS_INSTALLATIONID)) {
            params.put("avos_id", Variable.AVOS_INSTALLATIONID);
        }
        if (!TextUtils.isEmpty(Variable.GETUI_INSTALLATIONID)) {
            params.put("client_id_android", Variable.GETUI_INSTALLATIONID);
        }
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_login", params);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                // The dialog is closed before validation, so it also disappears when the server
                // returns invalid data.
                if (mDialog != null) {
                    mDialog.cancel();
                    mDialog.dismiss();
                }
                try {
                    if (ValidateHelper.isHogeValidData(mActivity, response)) {
                        // Only the first parsed user is used. An empty list makes get(0) throw,
                        // the catch below absorbs it, and the user stays on this screen.
                        UserBean user = (UserBean) UserJsonUtil.getSettingList(response).get(0);
                        // These static fields hold the session that other screens read, such as
                        // the token UCenterFragment uses to find the user.
                        Variable.SETTING_USER_NAME = user.getNick_name();
                        Variable.SETTING_USER_TOKEN = user.getAccess_token();
                        Variable.SETTING_USER_ID = user.getMember_id();
                        Variable.SETTING_USER_AVATAR = user.getAvatar();
                        Variable.SETTING_USER_MOBILE = user.getMobile();
                        Variable.SETTING_USER_TYPE = user.getType();
                        Variable.IS_EXIST_PASSWORD = user.getIs_exist_password();
                        // Every stored UserBean row is deleted before the save, so the table holds
                        // just this user afterwards.
                        fdb.deleteByWhere(UserBean.class, null);
                        fdb.save(user);
                        // The nickname is saved under member_name, so the next visit prefills the
                        // field with it.
                        mSharedPreferenceService.put("member_name", user.getNick_name());
                        if (Variable.LOGIIN_CALLBACK != null) {
                            Variable.LOGIIN_CALLBACK.loginCallBack(mContext);
                        }
                        // Now logged in, the module shows the member centre that getFragment picks for a user.
                        getFragmentManager().beginTransaction()
                                .replace(getId(), ConfigureUtils.getFragment(getArguments())).commitAllowingStateLoss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                if (mDialog != null) {
                    mDialog.cancel();
                    mDialog.dismiss();
                }
                // A failure toast appears only while connected, so a request that fails offline
                // closes the dialog silently.
                if (Util.isConnected()) {
                    showToast((getResources().getString(R.string.load_failure)), 101);
                }
            }
        }, postParams);
    }
}
