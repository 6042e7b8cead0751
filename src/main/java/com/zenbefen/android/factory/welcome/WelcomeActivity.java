/*
 * Runs the launch screen: once the bundled configuration loads it uploads crash logs, picks the
 * more-apps module and initialises shared helpers, then after the remote configuration downloads
 * it requests ad data and, if enabled, module customisation data. Ad JSON is parsed and cached in
 * the local database, and the cached copy is used when the request fails. Parsing leads to
 * displayWelcome, which shows the downloaded ad image for a stored number of seconds, or moves on
 * at once when no image file exists. From there goDetail opens the guide on first open or the main
 * activity plus any push target, and this screen finishes. Tapping the ad or the skip button sets
 * mIsFinishWelcome so the pending delayed run does not navigate again.
 */
package com.zenbefen.android.factory.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.anping.R;
import com.zenbefen.android.factory.bean.DBAppBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.AdDownLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InitUtil;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.ScreenUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.file.FileHelper;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.file.WriteConfigures;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are filled in two stages: views in initView during onCreate, while fdb and
 * mSharedPreferenceService stay null until initConfigureDate runs after configuration loads.
 */
public class WelcomeActivity extends FragmentActivity {
    private Context mContext;
    private ImageView welcome_img;
    private ImageView ad_img;
    private ProgressBar ad_progressbar;
    private TextView ad_jump;
    private RelativeLayout welcome_layout;
    private RelativeLayout ad_layout;
    private FinalDb fdb;
    /**
     * Set true when the user leaves through the ad or the skip button, read by the delayed run in
     * showAdImg, and reset to false in onResume.
     */
    private boolean mIsFinishWelcome = false;
    private View ad_bottom_logo;
    private SharedPreferenceService mSharedPreferenceService;
    /**
     * Read from the template's ad_style in showAdImg; when true the ad image is shortened by the
     * bottom logo height and the progress bar runs.
     */
    private boolean isNewAdStyle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.welcome_layout);
        initView();
        // Views are looked up first because the configuration callbacks and later steps use them.
        initDate();
    }

    @Override
    protected void onResume() {
        mIsFinishWelcome = false;
        super.onResume();
    }

    private void initView() {
        welcome_layout = findViewById(R.id.welcome_layout);
        welcome_img = findViewById(R.id.welcome_img);
        ad_layout = findViewById(com.zenbefen.android.factory.R.id.ad_layout);
        ad_img = findViewById(R.id.ad_img);
        ad_jump = findViewById(R.id.ad_jump);
        ad_progressbar = findViewById(com.zenbefen.android.factory.R.id.ad_progressbar);
        ad_bottom_logo = findViewById(R.id.ad_bottom_logo);
        ScreenUtil.initScreenProperties(this);
        // The bottom logo is 7/25 of Variable.WIDTH tall; a width of 1080 gives 7560 / 25 = 302
        // after integer division, and the same value is later taken off the ad image height.
        height = Variable.WIDTH * 7 / 25;
        RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) ad_bottom_logo.getLayoutParams();
        par.height = height;
        ad_bottom_logo.setLayoutParams(par);
        setListener();
    }

    /**
     * Bottom logo height in pixels, set once in initView and reused in showAdImg.
     */
    private int height;

    private void initDate() {
        // An empty reason means success; any other reason shows a dialog whose only button
        // finishes the activity, with no retry.
        ConfigureUtils.init(new ConfigureUtils.InItCallBack() {

            @Override
            public void onFinish(String errorReason) {
                if (TextUtils.isEmpty(errorReason)) {
                    initConfigureDate();
                } else {
                    CustomDialog dialog = new CustomDialog(mContext);
                    dialog.setTitle("配置文件解析错误");
                    dialog.setMessage(errorReason);
                    dialog.addButton("退出", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    private void setListener() {
        ad_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing unless a link is stored under AD_LINK. The main activity is
                // started before Go2Util opens the link, so the link screen opens above the main
                // activity.
                String link = mSharedPreferenceService.get("AD_LINK", "");
                if (!TextUtils.isEmpty(link)) {
                    mIsFinishWelcome = true;
                    Intent intent = new Intent(mContext, ConfigureUtils.getMainActivity());
                    startActivity(intent);
                    Go2Util.goTo(mContext, "", link, "", null);
                    finish();
                }
            }
        });

        ad_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before goDetail so the delayed run scheduled in showAdImg does
                // not navigate a second time.
                mIsFinishWelcome = true;
                goDetail();
            }
        });

    }

    protected void initConfigureDate() {
        // ConfigureUtils.init must have finished, since initMoreLink reads its module list; fdb
        // and the preference service are set here before the download callback uses them.
        checkCrashLog();
        initMoreLink();
        InitUtil.init(mContext);
        fdb = Util.getFinalDb();
        mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
        // Both requests start only from downloadsuccess, so if it is never called the screen does
        // not advance from here.
        WriteConfigures.downloadConfigures(mContext, new WriteConfigures.DownloadConfiguresListener() {
            @Override
            public void downloadsuccess() {
                getAppDataFromNet();
                getCusAppDataFromNet();
            }
        });
    }

    private void initMoreLink() {
        // The first Apps module whose module data has attrs/showModuleCustomization true becomes
        // MORE_LINK; the break ignores later matches, and with no match MORE_LINK is left
        // unchanged.
        for (Map<String, String> map : ConfigureUtils.module_list) {
            String ui = ConfigureUtils.getMultiValue(map, "ui", "");
            if ("Apps".equals(ui)) {
                Map<String, String> modulemap = ConfigureUtils.getModuleData(ConfigureUtils.getMultiValue(map, "sign", ""));
                boolean showModuleCustomization = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(modulemap,
                        "attrs/showModuleCustomization", ""));
                if (showModuleCustomization) {
                    Variable.MORE_LINK = ConfigureUtils.getMultiValue(map, "sign", "");
                    break;
                }
            }
        }
    }

    /**
     * 请求广告数据，失败时使用本地缓存
     */
    protected void getAppDataFromNet() {
        // The query carries the version code, version name, debug flag and the ad image URL
        // currently stored under AD_IMG.
        String appUrl = ConfigureUtils.getUrl(ConfigureUtils.api_map, "baseset/advertisement") + "&version_code="
                + String.valueOf(Util.getVersionCode(this)) + "&version=" + Util.getVersionName(this) + "&debug="
                + Util.getDebug() + "&adimg=" + mSharedPreferenceService.get("AD_IMG", "");

        DataRequestUtil.getInstance(mContext).request(appUrl, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // A valid response is parsed, then every cached DBAppBean row is deleted before
                // saving this one, so the cache holds only the newest copy; an invalid one skips
                // the ad and goes straight to displayWelcome.
                if (ValidateHelper.isValidData(mContext, response)) {
                    parseAd(response);
                    DBAppBean dbAppBean = new DBAppBean();
                    dbAppBean.setData(response);
                    dbAppBean.setUrl(appUrl);
                    fdb.deleteByWhere(DBAppBean.class, null);
                    fdb.save(dbAppBean);
                } else {
                    displayWelcome();
                }
            }

        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // Offline fallback: the first cached row is parsed, and an empty cache or empty
                // data goes straight to displayWelcome.
                List<DBAppBean> appDatas = fdb.findAll(DBAppBean.class);
                if (appDatas != null && appDatas.size() > 0) {
                    DBAppBean bean = appDatas.get(0);
                    if (bean != null) {
                        String data = bean.getData();
                        if (TextUtils.isEmpty(data)) {
                            displayWelcome();
                        } else {
                            parseAd(data);
                        }
                    }
                } else {
                    displayWelcome();
                }
            }
        });
    }

    private void getCusAppDataFromNet() {
        // Runs only when the template's hasModuleCustomization flag converts to true; otherwise no
        // customisation request is made.
        if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.template_map,
                "hasModuleCustomization", ""))) {
            final String cusUrl = ConfigureUtils.getUrl(ConfigureUtils.api_map, "baseset/app_module_customization")
                    + "&version_code=" + String.valueOf(Util.getVersionCode(this)) + "&version="
                    + Util.getVersionName(this) + "&debug=" + Util.getDebug() + "&adimg="
                    + mSharedPreferenceService.get("AD_IMG", "");

            DataRequestUtil.getInstance(mContext).request(cusUrl, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    if (ValidateHelper.isValidData(mContext, response)) {
                        // The response is stored with cusUrl, and the error path looks it up by
                        // the same cusUrl, so a changed version or AD_IMG value gives a different
                        // key.
                        Util.save(fdb, DBListBean.class, response, cusUrl);
                        initCusData(response);
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, cusUrl);
                    if (bean != null && !TextUtils.isEmpty(bean.getData())) {
                        initCusData(bean.getData());
                    }
                }
            });
        }
    }

    protected void initCusData(String response) {
        JsonUtil.parseFixedModuleIcon(response);
        // The list is replaced and the map rebuilt keyed by module id; for duplicate ids the later
        // bean wins.
        Variable.mCusAppList = (ArrayList<ModuleBean>) JsonUtil.parseModule(response);
        Variable.mCusAppMap.clear();
        for (ModuleBean bean : Variable.mCusAppList) {
            Variable.mCusAppMap.put(bean.getModule_id(), bean);
        }
    }

    private void parseAd(String response) {
        // In the drawerList template the ad data sits under the middle key; if the JSON cannot be
        // parsed the response is kept as it was.
        if (MainUI.valueOf(ConfigureUtils.template_map.get("temp_name")) == MainUI.drawerList) {
            try {
                JSONObject object = new JSONObject(response);
                response = JsonUtil.parseJsonBykey(object, "middle");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty result, such as a missing middle key, skips ad parsing and goes straight to
        // displayWelcome.
        if (!TextUtils.isEmpty(response)) {

            JsonUtil.parseAd(response, new AdDownLoadListener() {

                @Override
                public void onNext() {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            displayWelcome();
                        }
                    });

                }
            });
        } else {
            displayWelcome();
        }
    }

    private void displayWelcome() {
        // AD_ISOVER defaults to "1", so the skip button shows unless the stored value converts to
        // false.
        if (ConvertUtils.toBoolean(mSharedPreferenceService.get("AD_ISOVER", "1"))) {
            ad_jump.setVisibility(View.VISIBLE);
        }
        // The Handler binds to the calling thread, and post defers the image check until the
        // current message finishes.
        Handler han = new Handler();
        han.post(new Runnable() {
            @Override
            public void run() {
                // The ad is shown only when the image file was already downloaded to AD_PATH;
                // otherwise the screen moves on with no delay.
                if (FileHelper.fileExist(Variable.AD_PATH, Variable.AD_NAME)) {
                    showAdImg();
                } else {
                    goDetail();
                }
            }
        });
    }

    protected void showAdImg() {
        isNewAdStyle = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "ad_style", "0"));
        ad_layout.setVisibility(View.VISIBLE);
        // AD_TIME defaults to "3" seconds.
        String time = mSharedPreferenceService.get("AD_TIME", "3");
        String url = mSharedPreferenceService.get("AD_IMG", "");
        ImageLoaderUtil.loadingImg(mContext, url, ad_img, com.zenbefen.android.factory.R.drawable.transparent_pic,
                Variable.WIDTH, isNewAdStyle ? Variable.HEIGHT - height : Variable.HEIGHT);

        // A value that does not parse keeps 3 seconds.
        int displayTime = 3;
        try {
            displayTime = Integer.parseInt(time);
        } catch (Exception e) {
        }

        // Values above 1000 are taken as milliseconds: "5000" becomes 5 seconds, while "1000"
        // stays 1000 seconds.
        if (displayTime > 1000) {
            displayTime = displayTime / 1000;
        }

        // The progress animation starts before the delayed run so both cover the same displayTime.
        starProAin(displayTime);

        Handler h = new Handler();
        // The ad stays up for displayTime * 1000 ms, for example 3000 ms with the default.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // mIsFinishWelcome is true once the ad or the skip button was tapped and this screen already left.
                // The delayed run then must not navigate a second time and only clears the
                // first-open flag. onResume resets the flag to false.
                if (mIsFinishWelcome) {
                    if (Variable.IS_FIRST_OPEN) {
                        Variable.IS_FIRST_OPEN = false;
                    }
                } else {
                    goDetail();
                }
            }
        }, displayTime * 1000);
    }

    private Timer mTimer;

    /**
     * Only the new ad style shows the logo and a progress bar with max displayTime * 1000,
     * advanced by 10 every 10 ms, so it fills in about displayTime seconds; 3 seconds gives a max
     * of 3000 reached after 300 ticks, after which the timer cancels itself.
     */
    private void starProAin(final int displayTime) {
        if (isNewAdStyle) {
            ad_bottom_logo.setVisibility(View.VISIBLE);
            ad_progressbar.setVisibility(View.VISIBLE);

            ad_progressbar.setProgress(0);
            ad_progressbar.setMax(displayTime * 1000);

            mTimer = new Timer();
            final TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (ad_progressbar.getProgress() < displayTime * 1000) {
                        ad_progressbar.setProgress(ad_progressbar.getProgress() + 10);
                    } else {
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
            };
            mTimer.schedule(task, 0, 10);
        }
    }

    private void goDetail() {
        // The guide path finishes without calling initPushData, so push extras are handled only on
        // the main activity path.
        if (Variable.IS_FIRST_OPEN) {
            showStausBar();
            Go2Util.startDetailActivity(mContext, "", "Guide", null, null);
            finish();
        } else {
            go2Main();
        }
    }

    private void go2Main() {
        try {
            // The status bar is restored before leaving; any exception is only logged and the
            // welcome screen stays open.
            showStausBar();
            Intent intent = new Intent();
            intent.setClass(mContext, ConfigureUtils.getMainActivity());
            startActivity(intent);
            // Called after starting the main activity so the push target opens above it.
            initPushData();
            finish();
        } catch (Exception e) {
            LogUtil.e("" + e);
        }
    }

    private void initPushData() {
        // The extra bundle's sign, id and outLink keys choose the target; id becomes the only
        // argument when present, and with no bundle nothing more opens.
        Bundle bundle = getIntent().getBundleExtra("extra");
        if (null != bundle) {
            String module_id = bundle.getString("sign");
            String id = bundle.getString("id");
            String outlink = bundle.getString("outLink");
            Map<String, String> args = null;
            if (!TextUtils.isEmpty(id)) {
                args = new HashMap<>();
                args.put("id", id);
            }
            Go2Util.goTo(this, Go2Util.join(module_id, "", args), outlink, "", bundle);
        }
    }

    private void checkCrashLog() {
        File dir = new File(Variable.LOG_PATH);
        if (dir.exists()) {
            dir.mkdirs();
        }
        // Each file name listed in LOG_PATH is passed to uploadCrashFile; a null listing, as for a
        // missing directory, uploads nothing.
        String[] crashfiles = dir.list();
        if (crashfiles != null) {
            for (String file : crashfiles) {
                ConfigureUtils.uploadCrashFile(file);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

        }
        return false;
    }

    /**
     * Clears FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS on the window so the status bar shows again
     * on the next screen.
     */
    private void showStausBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attr);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
}
