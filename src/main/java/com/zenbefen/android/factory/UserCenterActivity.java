/*
 * Shows the signed-in user's profile and offers log-out, profile editing and phone binding. Each
 * time the screen is created or resumed, the user cached in the local database under the current
 * token is shown first. A request to "userInfo/m_member" then replaces the cached user with the
 * server copy. The bean and type fields hold whichever copy arrived last, and the three buttons
 * pass them to UserSettingUtil. The @InjectByName fields are read only after Injection.init(this)
 * in onCreate.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.ui.views.TopZoomScrollView;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.UserJsonUtil;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;

public class UserCenterActivity extends BaseSimpleActivity {

    @InjectByName
    private Button btn_logoff;
    @InjectByName
    private TopZoomScrollView scrollView;
    @InjectByName
    private View setting_user_center;

    @InjectByName
    private LinearLayout settings_login_mark_btn;

    @InjectByName
    private LinearLayout user_center_bind_tel_btn;

    @InjectByName
    private ImageView user_center_login_mark_img, user_center_update_info_btn;
    @InjectByName
    private TextView user_center_login_mark, user_center_bind_tel, user_center_name;
    @InjectByName
    private CircleImageView user_center_head_img;
    private UserBean bean;
    private UserSettingUtil settingUtil;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_zaker_info);
        Injection.init(this);
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
        setListener();
        getUserFromDB();
        scrollView.setTargetView(setting_user_center);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("个人中心");
    }

    private void setListener() {
        // The log-out button takes the template's main colour, with "#ffffff" used when no colour
        // is configured.
        btn_logoff.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));

        // If the setting is absent, the default "0" applies and the bind-phone row stays hidden.
        if ("1".equals(ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "baseset/showPhone", "0"))) {//判断是否显示绑定手机按钮
            user_center_bind_tel_btn.setVisibility(View.VISIBLE);
        } else {
            user_center_bind_tel_btn.setVisibility(View.GONE);
        }

        btn_logoff.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // After a completed log-out, the listener closes this screen.
                settingUtil.goLoginOut(bean, new UserSettingUtil.LoginOutExtraActionListener() {
                    @Override
                    public void loginOutExtraAction() {
                        finish();
                    }
                });
            }
        });

        user_center_update_info_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goUpdateInfo(bean, type);
            }
        });

        user_center_bind_tel_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goBindPhone(bean);
            }
        });

    }

    private void getUserFromDB() {
        // Quotes in the token are doubled so the where clause stays intact
        String token = Variable.SETTING_USER_TOKEN == null ? null : Variable.SETTING_USER_TOKEN.replace("'", "''");
        // The token is placed inside quotes in a raw where clause. For example, a token a'b
        // becomes a''b, and a null token produces the literal text access_token='null'.
        List<UserBean> list = fdb.findAllByWhere(UserBean.class, "access_token='" + token + "'");
        if (list != null && list.size() > 0) {
            UserBean bean = list.get(0);
            if (bean != null) {
                this.bean = bean;
                type = bean.getType();
                showData2View(bean);
            }
        }
        // The server request is made even when no cached row was found, so the screen can still
        // fill in after a fresh sign-in.
        getUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate has already called getUserFromDB, so on first start the database read and the
        // network request both happen twice.
        getUserFromDB();
    }

    private void getUserInfo() {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_member");

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                try {
                    List<UserBean> list = UserJsonUtil.getSettingList(response);
                    // An empty list makes get(0) throw; the catch only prints it and the cached
                    // data stays on screen.
                    UserBean bean = list.get(0);
                    if (bean != null) {
                        UserCenterActivity.this.bean = bean;
                        type = bean.getType();
                        showData2View(bean);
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
                    return;
                }
                showToast(R.string.error_connection, 100);
            }
        });
    }

    private void initLoginMark(int id, String text) {
        user_center_login_mark_img.setImageResource(id);
        user_center_login_mark.setText(text);
    }

    private void showData2View(UserBean bean) {
        if (!TextUtils.isEmpty(bean.getNick_name())) {
            user_center_name.setText(bean.getNick_name());
        }
        // The global password flag is overwritten on every display, so the server copy, when it
        // arrives, replaces the value set from the cached copy.
        Variable.IS_EXIST_PASSWORD = bean.getIs_exist_password();

        // Any type not listed, including null, falls through to the registered-account mark.
        if (TextUtils.equals("sina", bean.getType())) {//新浪帐号
            initLoginMark(R.drawable.settings_icon_sina, "通过新浪微博帐号登录");
        } else if (TextUtils.equals("tencent", bean.getType())) {//腾讯帐号
            initLoginMark(R.drawable.settings_icon_tengxun, "通过腾讯微博帐号登录");
        } else if (TextUtils.equals("shouji", bean.getType())) {//手机帐号
            initLoginMark(R.drawable.user_icon_info_phone_2x, "通过手机号码登录");
        } else if (TextUtils.equals("qq", bean.getType())) {//QQ帐号
            initLoginMark(R.drawable.user_icon_info_qq_2x, "通过QQ帐号登录");
        } else if (TextUtils.equals("weixin", bean.getType())) {//微信
            initLoginMark(R.drawable.user_icon_info_weixin_2x, "通过微信登录");
        } else {//注册帐号
            initLoginMark(R.drawable.user_icon_info_m2o_2x, "通过注册帐号登录");
        }

        if (!TextUtils.isEmpty(bean.getAvatar())) {
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), user_center_head_img, 200, 200);
        } else {
            user_center_head_img.setImageResource(R.drawable.user_default_icon);
        }
        // An empty mobile number leaves whatever text the bind-phone label already shows.
        if (!TextUtils.isEmpty(bean.getMobile())) {
            user_center_bind_tel.setText(bean.getMobile());
        }
    }
}
