/*
 * Builds a settings screen. Each row is shown or hidden by a ConfigureUtils flag, and every click
 * is handed to one UserSettingUtil built from the base activity's context, database, preference
 * service and sign. Depending on the module's "ui" value, onCreate may trim entries from the
 * shared Variable.solidify list, and it first keeps the full list in solidify_this so onDestroy
 * can restore it. Views are injected by field name. Then initView builds settingUtil and wires the
 * listeners, and initData fills the cache size label. Each onResume re-syncs the push indicator
 * and the no-wifi-picture checkbox from Variable.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;

public class SettingForCZActivity extends BaseSimpleActivity {
    // 是否接受通知
    @InjectByName
    private LinearLayout setting_notify_btn;
    @InjectByName
    private TextView setting_clear_cache_size;
    @InjectByName
    private ImageView btn_on_layout;
    @InjectByName
    private ImageView btn_off_layout;

    @InjectByName
    private LinearLayout setting_loadimg_btn;
    @InjectByName
    private CheckBox setting_loadimg;
    @InjectByName
    private LinearLayout setting_new_lead_layout;
    @InjectByName
    private Button setting_new_lead_btn;
    @InjectByName
    private LinearLayout setting_clear_btn_layout;
    @InjectByName
    private LinearLayout setting_clear_btn;
    @InjectByName
    private Button setting_aboutus_btn;
    @InjectByName
    private Button setting_feedback_btn;
    @InjectByName
    private LinearLayout setting_feedback_btn_layout;
    @InjectByName
    private Button setting_score_btn;
    @InjectByName
    private LinearLayout setting_score_btn_layout;
    @InjectByName
    private Button setting_recommend_btn;
    @InjectByName
    private LinearLayout setting_update_btn_layout;
    @InjectByName
    private Button setting_update_btn;
    /**
     * Created in initView and used by initData and every listener, so initView must run before any
     * of them.
     */
    private UserSettingUtil settingUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initView, which passes mContext to the UserSettingUtil constructor.
        mContext = this;
        // For "MineForXZ", four entries are removed from the global list, for example "pingfen"
        // and "yijian". If module_data is null or "ui" matches neither value, solidify_this stays
        // null and the list is not touched.
        if (module_data != null && "MineForXZ".equals(ConfigureUtils.getMultiValue(module_data, "ui", ""))) {
            // The copy is taken before any removal, so it still holds the untrimmed entries that
            // onDestroy puts back.
            solidify_this = new ArrayList<String>(Variable.solidify);
            Variable.solidify.remove("pingfen");
            Variable.solidify.remove("yijian");
            Variable.solidify.remove("tuijian");
            Variable.solidify.remove("inviterUser");
        } else if (module_data != null && "MineForCZ".equals(ConfigureUtils.getMultiValue(module_data, "ui", ""))) {
            // For "MineForCZ", only "gengxin" is removed. The untrimmed copy is saved the same way
            // first.
            solidify_this = new ArrayList<String>(Variable.solidify);
            Variable.solidify.remove("gengxin");
        }
        setContentView(R.layout.set_activity_cz);
        // Runs after setContentView and before initView, because initView dereferences the
        // @InjectByName fields.
        Injection.init(this);
        // initView comes before initData because initData calls settingUtil, which initView
        // creates.
        initView();
        initData();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("设置");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Exactly one of the two indicators is visible, chosen from the global flag. Re-checking
        // it on each resume shows changes made while the screen was away.
        if (Variable.IS_RECEIVE_NOTIFY) {
            btn_on_layout.setVisibility(View.VISIBLE);
            btn_off_layout.setVisibility(View.GONE);
        } else {
            btn_on_layout.setVisibility(View.GONE);
            btn_off_layout.setVisibility(View.VISIBLE);
        }
        // Re-read on each resume so the checkbox follows the global flag rather than its own saved
        // state.
        setting_loadimg.setChecked(Variable.NO_WIFI_NO_PIC);
    }

    private void initData() {
        settingUtil.getCacheSize(setting_clear_cache_size);
    }

    private void initView() {
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
        // Each row is hidden when its ConfigureUtils flag is false. Listeners are still attached
        // to hidden views. Some flags hide a whole layout (clear cache, score, update), while
        // others hide only the button (about us, feedback, recommend).
        setting_clear_btn_layout.setVisibility(ConfigureUtils.isHasClearCache() ? View.VISIBLE : View.GONE);
        setting_notify_btn.setVisibility(ConfigureUtils.isHasPush() ? View.VISIBLE : View.GONE);
        setting_loadimg_btn.setVisibility(ConfigureUtils.isLoadImg() ? View.VISIBLE : View.GONE);
        setting_new_lead_layout.setVisibility(ConfigureUtils.isHasGuide() ? View.VISIBLE : View.GONE);
        setting_aboutus_btn.setVisibility(ConfigureUtils.isHasAboutUs() ? View.VISIBLE : View.GONE);
        setting_feedback_btn.setVisibility(ConfigureUtils.isHasFeedback() ? View.VISIBLE : View.GONE);
        setting_score_btn_layout.setVisibility(ConfigureUtils.isHasScore() ? View.VISIBLE : View.GONE);
        setting_recommend_btn.setVisibility(ConfigureUtils.isHasRecommend() ? View.VISIBLE : View.GONE);
        setting_update_btn_layout.setVisibility(ConfigureUtils.isHasUpdate() ? View.VISIBLE : View.GONE);
        setListener();
    }

    private void setListener() {
        // The row and the checkbox both call setNoWifiNoPic with the checkbox, so tapping either
        // one runs the same toggle.
        setting_loadimg_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                settingUtil.setNoWifiNoPic(setting_loadimg);
            }
        });
        setting_loadimg.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                settingUtil.setNoWifiNoPic(setting_loadimg);
            }
        });
        // Both indicator views are passed in, so setPushSwitcher can swap which one is shown.
        setting_notify_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.setPushSwitcher(btn_on_layout, btn_off_layout);
            }
        });
        // The click goes on the inner setting_clear_btn, while visibility was set on
        // setting_clear_btn_layout. The label is passed so the new size can be shown.
        setting_clear_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.clearCacheSize(setting_clear_cache_size);
            }
        });

        setting_new_lead_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                settingUtil.goGuide();
            }
        });
        setting_aboutus_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                settingUtil.goAboutUs();
            }
        });
        setting_feedback_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                settingUtil.goFeedbackAgent();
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
        setting_update_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                settingUtil.goCheckUpdate();
            }
        });
    }

    /**
     * Stays null unless onCreate trimmed Variable.solidify; otherwise it holds the untrimmed copy.
     */
    public List<String> solidify_this;

    @Override
    protected void onDestroy() {
        // Puts the untrimmed list back before super.onDestroy, so the trimming lasts only while
        // this screen exists.
        if (solidify_this != null) {
            Variable.solidify = solidify_this;
        }
        super.onDestroy();
    }
}
