/*
 * Runs the settings and user-centre screen. onCreate inflates the layout, fills the annotated view
 * fields, shows or hides each settings row from ConfigureUtils flags, and wires every row to a
 * UserSettingUtil action. It then loads the cache size, the push and image toggles, and the
 * weather. Each onResume reloads the user, first from the local database by the stored token and
 * then from the server, and shows or hides the logged-in controls from that token alone. The
 * fields bean and type are written by both user loads and read by the edit-profile clicks;
 * weatherIsLoad decides whether a weather tap opens the weather page or retries the fetch.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.ui.views.TopZoomScrollView;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.UserJsonUtil;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.WeatherProcessor;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.List;

public class SettingForTabActivity extends BaseSimpleActivity {
    @InjectByName
    private TextView setting_clear_cache_size, setting_weather, tv_weather, user_center_name, user_center_bind_tel_tv, user_center_login_mark;
    @InjectByName
    private CheckBox setting_push, setting_loadimg;
    @InjectByName
    private LinearLayout setting_weather_btn, setting_clear_btn, setting_notify_btn,
            setting_loadimg_btn, setting_update_btn, setting_feedback_btn, setting_recommend_btn,
            setting_faver_btn, setting_about_btn, setting_score_btn, settings_user_bind_layout,
            settings_login_mark_btn, setting_guide;
    @InjectByName
    private View user_center_logout_btn, setting_user_center, pb_loading;//pb_loading加载圈
    /**
     * The most recent user found in the database or returned by the server. It stays null until
     * one is found, and the edit-profile clicks send the user to login while it is null.
     */
    private UserBean bean;//用户
    /**
     * Becomes true once a weather reply with code 1 or 3 arrives and is never reset here. Until
     * then, tapping the weather row fetches again instead of opening the weather page.
     */
    private boolean weatherIsLoad = false;
    /**
     * Login type copied from bean whenever bean is replaced, and passed to goUpdateInfo.
     */
    private String type;
    private UserSettingUtil settingUtil;
    @InjectByName
    private ImageView user_center_login_mark_img, user_center_update_info_btn;
    @InjectByName
    private CircleImageView user_center_head_img;
    @InjectByName
    private TopZoomScrollView scrollView;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        View root = getLayoutInflater().inflate(R.layout.user_center_tab, null);
        setContentView(root);
        // Background colour comes from the template's globalBackground entry, with white as the
        // fallback.
        root.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", "#ffffff"));
        // Must come before initView and initData, which read the annotated fields, and before
        // setTargetView below.
        Injection.init(this);
        initView();
        initData();
        scrollView.setTargetView(setting_user_center);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("设置");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a login or profile edit made elsewhere shows up
        // here. checkLogin runs straight after, while the server request started by getUserFromDB
        // may still be pending.
        getUserFromDB();
        checkLogin();
    }

    //给各个控件设置visibility
    private void initView() {
        // Must be built before setListener and initData, because both call into settingUtil.
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
        setting_weather_btn.setVisibility(ConfigureUtils.isHasWeather() ? View.VISIBLE : View.GONE);
        setting_faver_btn.setVisibility(ConfigureUtils.isCanFaver() ? View.VISIBLE : View.GONE);
        setting_notify_btn.setVisibility(ConfigureUtils.isHasPush() ? View.VISIBLE : View.GONE);
        setting_loadimg_btn.setVisibility(ConfigureUtils.isLoadImg() ? View.VISIBLE : View.GONE);
        setting_clear_btn.setVisibility(ConfigureUtils.isHasClearCache() ? View.VISIBLE : View.GONE);
        setting_update_btn.setVisibility(ConfigureUtils.isHasUpdate() ? View.VISIBLE : View.GONE);
        setting_feedback_btn.setVisibility(ConfigureUtils.isHasFeedback() ? View.VISIBLE : View.GONE);
        setting_recommend_btn.setVisibility(ConfigureUtils.isHasRecommend() ? View.VISIBLE : View.GONE);
        setting_score_btn.setVisibility(ConfigureUtils.isHasScore() ? View.VISIBLE : View.GONE);
        setting_guide.setVisibility(ConfigureUtils.isHasGuide() ? View.VISIBLE : View.GONE);//“查看引导页”按钮
        setting_about_btn.setVisibility(ConfigureUtils.isHasAboutUs() ? View.VISIBLE : View.GONE);//如果选择的模板不带关于我们，则不显示关于我们
        setListener();
    }

    private void setListener() {
        //绑定手机、编辑资料
        user_center_update_info_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                // Both checks are needed: a token can exist before any matching user has been
                // loaded, and editing requires the bean.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || bean == null) {
                    Go2Util.goLoginActivity(mContext, sign);
                } else {
                    settingUtil.goUpdateInfo(bean, type);
                }
            }
        });

        //编辑资料
        user_center_head_img.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || bean == null) {
                    Go2Util.goLoginActivity(mContext, sign);
                } else {
                    settingUtil.goUpdateInfo(bean, type);
                }
            }
        });

        //退出登录
        user_center_logout_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // After goLoginOut finishes, the callback re-runs checkLogin so the logged-in
                // controls are hidden.
                settingUtil.goLoginOut(bean, new UserSettingUtil.LoginOutExtraActionListener() {
                    @Override
                    public void loginOutExtraAction() {
                        checkLogin();
                    }
                });
            }
        });
        //查看天气
        setting_weather_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Before the first successful load, a tap retries the fetch rather than opening an
                // empty weather page.
                if (weatherIsLoad)
                    Go2Util.goTo(mContext, Go2Util.join("MineRightForNewWX", "Weather", null), "", "", null);
                else
                    initWeather();
            }
        });
        //清除缓存
        setting_clear_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.clearCacheSize(setting_clear_cache_size);
            }
        });

        //消息推送
        setting_notify_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.setPushSwitcher2(setting_push);
            }
        });
        //去应用市场评分
        setting_score_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goScoreAction();
            }
        });
        //无网无图
        setting_loadimg_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.setNoWifiNoPic(setting_loadimg);
            }
        });
        // The CheckBox gets the same handler as its row, so a tap on either the box or the row
        // goes through setNoWifiNoPic.
        setting_loadimg.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.setNoWifiNoPic(setting_loadimg);
            }
        });
        //推荐朋友
        setting_recommend_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goRecommendbyShare();
            }
        });
        //意见反馈
        setting_feedback_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goFeedbackAgent();
            }
        });
        //检查更新
        setting_update_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goCheckUpdate();
            }
        });
        //关于我们
        setting_about_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goAboutUs();
            }
        });
        //收藏夹
        setting_faver_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goFavoriteActivity();
            }
        });
        //查看引导
        setting_guide.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goGuide();
            }
        });
    }

    //初始化数据
    private void initData() {
        settingUtil.getCacheSize(setting_clear_cache_size);
        // The push box shows the saved preference but is disabled when Variable.IS_HAS_PUSH is
        // false.
        setting_push.setChecked(Variable.IS_RECEIVE_NOTIFY);
        setting_push.setEnabled(Variable.IS_HAS_PUSH);
        setting_loadimg.setChecked(Variable.NO_WIFI_NO_PIC);
        initWeather();
    }

    //获取天气
    private void initWeather() {
        // The spinner replaces the temperature text until a reply arrives. When weather is
        // switched off, no request is made and initView has already hidden the row.
        pb_loading.setVisibility(View.VISIBLE);
        setting_weather.setVisibility(View.GONE);
        if (ConfigureUtils.isHasWeather()) {
            // A no-argument Handler binds to the Looper of the calling thread. Here that is the UI
            // thread, so handleMessage may update views directly.
            new WeatherProcessor().getWeather(fdb, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Util.logt("MenuFrameRightFragment", msg.what + "");
                    // Codes 1 and 3 both carry a List of WeatherBean in msg.obj, and only the
                    // first entry is shown. An empty or null list hides the spinner and leaves the
                    // texts unchanged, but still sets weatherIsLoad. Code 2 carries an error shown
                    // as a toast and leaves weatherIsLoad false, so the next tap retries. Any
                    // other code leaves the spinner visible.
                    switch (msg.what) {
                        case 1:
                        case 3:
                            pb_loading.setVisibility(View.GONE);
                            setting_weather.setVisibility(View.VISIBLE);
                            List<WeatherBean> data_list = (List<WeatherBean>) msg.obj;
                            if (data_list != null && data_list.size() > 0) {
                                // This local bean shadows the user field of the same name.
                                WeatherBean bean = data_list.get(0);
                                tv_weather.setText(bean.getCity_name() + "天气");
                                setting_weather.setText(bean.getTemp_range());
                            }
                            weatherIsLoad = true;
                            break;
                        case 2:
                            pb_loading.setVisibility(View.GONE);
                            tv_weather.setText("获取天气");
                            CustomToast.showToast(SettingForTabActivity.this, msg.obj + "", 0);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void goBack() {
        // The transition is set after finish() so it applies to this screen's exit: the screen
        // slides out to the right while the one below fades in.
        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.slide_out_right);
    }

    private void getUserFromDB() {
        // The token is concatenated into the where clause, so only rows whose access_token equals
        // the current token match. A null or empty result changes no views.
        List<UserBean> list = fdb.findAllByWhere(UserBean.class, "access_token='" + Variable.SETTING_USER_TOKEN + "'");
        if (null != list && list.size() > 0) {
            UserBean bean = list.get(0);
            if (null != bean) {
                this.bean = bean;
                type = bean.getType();
                showData2View(bean);
            } else {
                settings_login_mark_btn.setVisibility(View.GONE);
            }
        }
        // The server request always follows the database read. The local copy gives an immediate
        // display, and the server reply later overwrites bean, type and the views.
        getUserInfo();
    }

    //拿到用户信息
    private void getUserInfo() {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_member", null);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // Only the first parsed element is used. An empty list throws, the catch below
                    // swallows it, and the views keep whatever the database load showed.
                    UserBean bean = (UserBean) UserJsonUtil.getSettingList(response).get(0);
                    if (null != bean) {
                        SettingForTabActivity.this.bean = bean;
                        type = bean.getType();
                        showData2View(bean);
                    } else {
                        settings_login_mark_btn.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Tells the case with no network apart from a failed request on a live connection.
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection, 100);
                } else {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    /**
     * Sets the icon and caption that tell the user which account type they signed in with.
     */
    private void initLoginMark(int imageRes, String content) {
        user_center_login_mark_img.setImageResource(imageRes);
        user_center_login_mark.setText(content);
    }

    /**
     * Fills the header from a user record. Both user loads call it.
     */
    private void showData2View(UserBean bean) {
        // The name is only overwritten when non-empty, so an empty nickname keeps the name already
        // shown.
        if (!TextUtils.isEmpty(bean.getNick_name()))
            user_center_name.setText(bean.getNick_name());
        // Side effect: copies this user's password flag into the global
        // Variable.IS_EXIST_PASSWORD.
        Variable.IS_EXIST_PASSWORD = bean.getIs_exist_password();
        // Matches the type string exactly. A null or unrecognised type falls through to the
        // registered-account mark in the else branch.
        if (TextUtils.equals("sina", bean.getType())) {
            initLoginMark(R.drawable.settings_icon_sina, "通过新浪微博帐号登录");
        } else if (TextUtils.equals("tencent", bean.getType())) {
            initLoginMark(R.drawable.settings_icon_tengxun, "通过腾讯微博帐号登录");
        } else if (TextUtils.equals("shouji", bean.getType())) {
            initLoginMark(R.drawable.user_icon_info_phone_2x, "通过手机号码登录");
        } else if (TextUtils.equals("qq", bean.getType())) {
            initLoginMark(R.drawable.user_icon_info_qq_2x, "通过QQ帐号登录");
        } else if (TextUtils.equals("weixin", bean.getType())) {
            initLoginMark(R.drawable.user_icon_info_weixin_2x, "通过微信登录");
        } else {
            initLoginMark(R.drawable.user_icon_info_m2o_2x, "通过注册帐号登录");
        }


        // The avatar is requested at 100 by 100 and only when a URL is present. Otherwise the
        // current image stays, which is the default avatar after checkLogin has cleared it.
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), user_center_head_img, 100, 100);
        }
    }

    /**
     * Decides logged-in state from the token alone, not from bean, so it can run before any user
     * has loaded.
     */
    private void checkLogin() {
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            settings_login_mark_btn.setVisibility(View.GONE);
            user_center_logout_btn.setVisibility(View.GONE);
            user_center_update_info_btn.setVisibility(View.GONE);
            // Logging out clears the name and resets the avatar. The logged-in branch sets
            // neither, because showData2View fills them once a user arrives.
            user_center_name.setText("");
            user_center_head_img.setImageResource(R.drawable.info_user_avatar);
        } else {
            settings_login_mark_btn.setVisibility(View.VISIBLE);
            user_center_logout_btn.setVisibility(View.VISIBLE);
            user_center_update_info_btn.setVisibility(View.VISIBLE);
        }
    }
}
