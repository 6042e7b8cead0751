/*
 * Builds a settings screen whose entries are shown or hidden by ConfigureUtils flags, and for
 * recommend and clear cache also by the boolean IS_FROM_MINEFORWX intent extra. Most clicks are
 * handed to a UserSettingUtil. onCreate reads the extra, inflates the layout and injects the two
 * named fields. It then runs initView, which builds settingUtil, looks up the remaining views by
 * id, loads the cache size and wires listeners. After that, initData applies visibility. onResume
 * re-syncs the push indicators and the no-wifi-picture checkbox from Variable.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

/**
 * 设置模块
 */
public class SettingForNewActivity extends BaseSimpleActivity{
    /**
     * Intent extra key; when the extra is absent, getBooleanExtra returns false.
     */
    public static final String IS_FROM_MINEFORWX ="IS_FROM_MINEFORWX";
    private LinearLayout  notifyLayout,pushOnLayout,pushOFFLayout,updateVersionLayout;
    private LinearLayout  setting_clear_btn;
    private TextView setting_clear_cache_size;
    private Button userinfoBtn,guideBtn,aboutBtn,feedBackBtn,scoreBtn,recommendBtn;
    private UserSettingUtil settingUtil;
    @InjectByName
    private LinearLayout setting_loadimg_btn;
    @InjectByName
    private CheckBox setting_loadimg;
    /**
     * Only when true can the recommend and clear-cache entries be shown.
     */
    private boolean isFromWx = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guards the extra read; with no intent, isFromWx stays false.
        if(getIntent()!=null){
            isFromWx =getIntent().getBooleanExtra(IS_FROM_MINEFORWX,false);
        }
        setContentView(R.layout.set_activity);
        // Must run after setContentView and before initView, which registers listeners on the
        // injected fields.
        Injection.init(this);
        initView();
        initData();
    }

@Override
protected void initActionBar() {
    super.initActionBar();
    actionBar.setTitle("设置");
}

    /**
     * Only delegates to the superclass.
     */
    @Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
        if (Variable.IS_RECEIVE_NOTIFY) {
            pushOnLayout.setVisibility(View.VISIBLE);
            pushOFFLayout.setVisibility(View.GONE);
        } else {
            pushOnLayout.setVisibility(View.GONE);
            pushOFFLayout.setVisibility(View.VISIBLE);
        }
        setting_loadimg.setChecked(Variable.NO_WIFI_NO_PIC);
	}

	private void initView(){
        // Built first because getCacheSize below and every listener use it.
        settingUtil = new UserSettingUtil(mContext,fdb,mSharedPreferenceService,sign);
		notifyLayout = (LinearLayout) findViewById(R.id.setting_notify_btn);
		pushOnLayout = (LinearLayout) findViewById(R.id.btn_on_layout);
		pushOFFLayout = (LinearLayout) findViewById(R.id.btn_off_layout);
        setting_clear_btn = (LinearLayout) findViewById(R.id.setting_clear_btn);
        userinfoBtn = (Button) findViewById(R.id.setting_userinfo_btn);
        guideBtn = (Button) findViewById(R.id.setting_new_lead_btn);
        aboutBtn = (Button) findViewById(R.id.setting_about_btn);
        // initData never changes this view's visibility, so it stays as the layout declares it.
        updateVersionLayout = (LinearLayout) findViewById(R.id.settinig_update_version);
        feedBackBtn = (Button) findViewById(R.id.setting_feedback_btn);
        scoreBtn = (Button) findViewById(R.id.setting_score_btn);
        recommendBtn = (Button) findViewById(R.id.setting_recommend_btn);
        setting_clear_cache_size = (TextView) findViewById(R.id.setting_clear_cache_size);
        // Unlike the other settings class, the cache size is loaded here in initView rather than
        // in initData.
        settingUtil.getCacheSize(setting_clear_cache_size);
		setListener();
	}

	private void initData(){
        // Always hidden, although setListener still gives it a click handler.
        userinfoBtn.setVisibility(View.GONE);
        notifyLayout.setVisibility(ConfigureUtils.isHasPush()?View.VISIBLE:View.GONE);
        aboutBtn.setVisibility(ConfigureUtils.isHasAboutUs()?View.VISIBLE:View.GONE);
        guideBtn.setVisibility(ConfigureUtils.isHasGuide()?View.VISIBLE:View.GONE);
        feedBackBtn.setVisibility(ConfigureUtils.isHasFeedback()?View.VISIBLE:View.GONE);
        scoreBtn.setVisibility(ConfigureUtils.isHasScore()?View.VISIBLE:View.GONE);
        setting_loadimg_btn.setVisibility(ConfigureUtils.isLoadImg()?View.VISIBLE:View.GONE);
        // Both the extra and the config flag must be true. For example, isFromWx false with
        // isHasRecommend true still hides the button.
        recommendBtn.setVisibility((isFromWx&&ConfigureUtils.isHasRecommend())?View.VISIBLE:View.GONE);
        setting_clear_btn.setVisibility((isFromWx&&ConfigureUtils.isHasClearCache())?View.VISIBLE:View.GONE);
	}

	private void setListener(){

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
        notifyLayout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.setPushSwitcher(pushOnLayout, pushOFFLayout);
            }
        });
        userinfoBtn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // If the user center is disabled, the no_user_center toast is shown. Otherwise, an
                // empty token sends the user to login, and a non-empty token opens the
                // "UserCenterForWX" page joined with sign.
                if(!ConfigureUtils.isHasUserCenter()){
                    CustomToast.showToast(mContext,R.string.no_user_center,100);
                }else{
                   // TextUtils.isEmpty is true for both null and "", so either one sends the user
                   // to login.
                   if( TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
                       Go2Util.goLoginActivity(mContext, sign);
                   }else{
                       Go2Util.goTo(mContext, Go2Util.join(sign, "UserCenterForWX", null), "", "", null);
                   }
                }
            }
        });
        setting_clear_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.clearCacheSize(setting_clear_cache_size);
            }
        });
        recommendBtn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goRecommendbyShare();
            }
        });
        guideBtn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goGuide();
            }
        });
        aboutBtn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goAboutUs();
            }
        });
        updateVersionLayout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goCheckUpdate();
            }
        });
        feedBackBtn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goFeedbackAgent();
            }
        });
        scoreBtn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goScoreAction();
            }
        });

	}


}
