/*
 * Builds a settings screen from the user_center_zaker layout: rows are shown or hidden by
 * ConfigureUtils flags, checkboxes are seeded from Variable flags, and each row's click is routed
 * to a UserSettingUtil action or a Go2Util navigation. onCreate must call Injection.init, then
 * initView, then initData, because initView creates settingUtil and initData uses it. The weather
 * row also loads weather asynchronously through WeatherProcessor. A Handler updates the label from
 * the result and sets weatherIsLoad. That flag decides whether a later tap opens the weather
 * screen or retries the fetch.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.WeatherProcessor;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.List;

public class SettingForZakerActivity extends BaseSimpleActivity {
	@InjectByName
    private LinearLayout setting_weather_btn;
    @InjectByName
    private LinearLayout setting_faver_btn;
    @InjectByName
    private LinearLayout setting_bg_btn;
    @InjectByName
    private LinearLayout setting_clear_btn;
    @InjectByName
    private LinearLayout setting_loadimg_btn;
    @InjectByName
    private LinearLayout setting_update_btn;
    @InjectByName
    private LinearLayout setting_feedback_btn;
    @InjectByName
    private LinearLayout setting_score_btn;
    @InjectByName
    private LinearLayout setting_recommend_btn;
    @InjectByName
    private LinearLayout setting_about_btn;
    @InjectByName//登录图标
    private ImageView user_center_login_mark_img;
    @InjectByName//登录状态
    private TextView user_center_login_mark;
    @InjectByName
    private LinearLayout settings_login_mark_btn;//登录触发btn
    @InjectByName
    private LinearLayout setting_notify_btn;
    @InjectByName
    private LinearLayout settings_user_bind_layout;
    @InjectByName
    private TextView user_center_bind_tel_tv;//用户已绑定手机数据
    @InjectByName
    private LinearLayout setting_guide;

    @InjectByName
    private TextView setting_weather;
    @InjectByName
    private View pb_loading;
    @InjectByName
    private TextView tv_weather;
    @InjectByName
    private TextView setting_clear_cache_size;
    @InjectByName
    private CheckBox setting_push;
    @InjectByName
    private CheckBox setting_loadimg;

    /**
     * Set to true only in the handler's what 1 or 3 branch. While it is false, a tap on the
     * weather row calls initWeather again instead of navigating.
     */
    private boolean weatherIsLoad = false;

    /**
     * Created in initView from fields inherited from the base class. Every row action except
     * weather and background goes through it, so it must exist before initData and before any
     * listener fires.
     */
    private UserSettingUtil settingUtil;

    @SuppressLint("InflateParams")
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mContext = this;
        View view = getLayoutInflater().inflate(R.layout.user_center_zaker, null);
        this.setContentView(view);

        // Reads the "globalBackground" entry of ConfigureUtils.template_map and falls back to
        // "#ffffff" when no color is configured.
        view.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", "#ffffff"));
        // The annotated fields are never assigned anywhere in this class, and initView and
        // initData dereference them, so this call has to come first.
        Injection.init(this);
        initView();
        initData();
    }

    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("设置");
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        // The settingUtil object must be built before setListener and initData run, since both use
        // it.
        settingUtil = new UserSettingUtil(mContext, fdb,
                mSharedPreferenceService, sign);
        // Each row is either visible or GONE, in which case it takes no layout space, according to
        // its ConfigureUtils flag. setListener still attaches listeners to hidden rows, but hidden
        // rows cannot be tapped.
        setting_weather_btn.setVisibility(ConfigureUtils.isHasWeather() ? View.VISIBLE : View.GONE);
        setting_faver_btn.setVisibility(ConfigureUtils.isCanFaver() ? View.VISIBLE : View.GONE);
        setting_notify_btn.setVisibility(ConfigureUtils.isHasPush() ? View.VISIBLE : View.GONE);
        setting_loadimg_btn.setVisibility(ConfigureUtils.isLoadImg() ? View.VISIBLE : View.GONE);
        setting_clear_btn.setVisibility(ConfigureUtils.isHasClearCache() ? View.VISIBLE : View.GONE);
        setting_update_btn.setVisibility(ConfigureUtils.isHasUpdate() ? View.VISIBLE : View.GONE);
        setting_feedback_btn.setVisibility(ConfigureUtils.isHasFeedback() ? View.VISIBLE : View.GONE);
        setting_recommend_btn.setVisibility(ConfigureUtils.isHasRecommend() ? View.VISIBLE : View.GONE);
        setting_score_btn.setVisibility(ConfigureUtils.isHasScore() ? View.VISIBLE : View.GONE);
        setting_guide.setVisibility(ConfigureUtils.isHasGuide() ? View.VISIBLE : View.GONE);
        setting_about_btn.setVisibility(ConfigureUtils.isHasAboutUs() ? View.VISIBLE : View.GONE);

        setListener();
    }

    private void initData() {
        //获取“其他”设置选项的内容
        settingUtil.getCacheSize(setting_clear_cache_size);
        // These states are read once, at creation, from the global Variable flags, and are not
        // refreshed in onResume.
        setting_push.setChecked(Variable.IS_RECEIVE_NOTIFY);
        // When IS_HAS_PUSH is false the checkbox is disabled, but the notify row's click still
        // calls setPushSwitcher2.
        setting_push.setEnabled(Variable.IS_HAS_PUSH);
        setting_loadimg.setChecked(Variable.NO_WIFI_NO_PIC);

        initWeather();//获取天气
    }

    private void initWeather() {
        // Each call first resets the row to its loading state, with the spinner on and the
        // temperature hidden, until the handler receives a result.
        pb_loading.setVisibility(View.VISIBLE);
        setting_weather.setVisibility(View.GONE);
        if (ConfigureUtils.isHasWeather()) {
            //获取天气并显示
            WeatherProcessor weatherProcessor = new WeatherProcessor();
            // new Handler() binds to the looper of the calling thread, which is the UI thread
            // here, so handleMessage can touch views. Any what value other than 1, 2 or 3 is
            // ignored and leaves the spinner showing.
            weatherProcessor.getWeather(fdb, new Handler() {
                public void handleMessage(Message msg) {
                    Util.logt("MenuFrameRightFragment", msg.what + "");
                    switch (msg.what) {
                        // Codes 1 and 3 are handled alike. For a non-empty list only element 0 is
                        // shown, as its city name followed by 天气 and its temperature range. A null
                        // or empty list still marks the weather as loaded, and the previous texts
                        // stay in place.
                        case 1:
                        case 3:
                            pb_loading.setVisibility(View.GONE);
                            setting_weather.setVisibility(View.VISIBLE);
                            // This is an unchecked cast: msg.obj must be a List of WeatherBean, or
                            // a ClassCastException is thrown on the first get.
                            List<WeatherBean> data_list = (List<WeatherBean>) msg.obj;
                            if (data_list != null && data_list.size() > 0) {
                                WeatherBean bean = data_list.get(0);
                                tv_weather.setText(bean.getCity_name() + "天气");
                                setting_weather.setText(bean.getTemp_range());
                            }
                            weatherIsLoad = true;
                            break;
                        // weatherIsLoad stays false and setting_weather stays hidden, so the next
                        // tap on the weather row retries. msg.obj is turned into text by
                        // concatenation, so a null object shows as "null".
                        case 2:
                            pb_loading.setVisibility(View.GONE);
                            tv_weather.setText("获取天气");
                            CustomToast.showToast(mActivity, msg.obj + "", 0);
                            break;
                    }
                }

            });

        }
    }
    /**
     * overridePendingTransition has to follow finish directly for the fade-in and slide-out-right
     * exit animation to apply.
     */
    public void goBack() {
        this.finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.slide_out_right);
    }

    
    private void setListener() {
        setting_weather_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Weather details open only after a successful load. Otherwise the tap restarts
                // the fetch and shows the spinner again.
                if (weatherIsLoad) {
                    Go2Util.goTo(mContext, Go2Util.join(sign, "Weather", null),"", "", null);
                } else {
                    initWeather();
                }
            }
        });

        setting_clear_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.clearCacheSize(setting_clear_cache_size);
            }
        });

        setting_notify_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The checkbox is handed over so that settingUtil can read and update its checked
                // state.
                settingUtil.setPushSwitcher2(setting_push);
            }
        });

        setting_loadimg_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.setNoWifiNoPic(setting_loadimg);
            }
        });


        // The checkbox and its row run the same action, so tapping either one toggles the no-wifi
        // image setting.
        setting_loadimg.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.setNoWifiNoPic(setting_loadimg);
            }
        });

        setting_score_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {

                settingUtil.goScoreAction();
            }
        });
        setting_recommend_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goRecommendbyShare();
            }
        });
        setting_feedback_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goFeedbackAgent();
            }
        });

        setting_update_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goCheckUpdate();
            }
        });

        setting_about_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goAboutUs();
            }
        });
        setting_bg_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Unlike most rows, this one navigates directly, using a route that joins sign
                // with "BgManager".
                Go2Util.goTo(mContext, Go2Util.join(sign, "BgManager", null),"", "", null);
            }
        });
        setting_guide.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goGuide();
            }
        });
        setting_faver_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goFavoriteActivity();
            }
        });

    }
}
