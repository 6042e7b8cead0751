/*
 * Runs the app's home screen as a drawer layout: a left drawer menu of modules, a right drawer
 * holding MineForGZFragment, and a center frame that shows the main module's fragment. onCreate
 * reads sizes, colors, alphas and show flags from ConfigureUtils.template_map and injects the
 * views. It then draws the module menu from the cached DBAppBean before asking the network for it
 * again, so the cache decides whether a loading screen appears. Each load is parsed into middle,
 * list and bottom groups, which refill ConfigureUtils.module_list and mAppList and build a
 * three-column grid, a vertical list and a two-slot footer. Taps and intent extras all end in
 * gotoChild, which either swaps the fragment in frameLayout or starts a separate module screen.
 */
package com.zenbefen.android.factory.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.app.anping.R;
import com.zenbefen.android.factory.MineForGZFragment;
import com.zenbefen.android.factory.application.MainApplication;
import com.zenbefen.android.factory.bean.DBAppBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.main.menu.LeftMenuView2;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.UmengUtil;
import com.zenbefen.android.factory.util.UserJsonUtil;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.WeatherProcessor;
import com.zenbefen.android.factory.util.file.UpDateInfoUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 左右侧栏式布局
 */
public class MainDrawerActivity extends MainActivity implements HomeEvent {

    @InjectByName
    private FrameLayout frameLayout;
    /**
     * Right drawer, widened to the full Variable.WIDTH in initFrameMenu and filled with
     * MineForGZFragment; the back key closes it before the left one.
     */
    @InjectByName
    private FrameLayout end_drawer;
    /**
     * Left drawer holding the module menu; its width is the computed width field, and its
     * background is either an asset bitmap or the menu color.
     */
    @InjectByName
    private RelativeLayout start_drawer;


    @InjectByName
    private DrawerLayout drawer_layout;
    @InjectByName
    private RelativeLayout drawer_header_layout;


    /**
     * Module maps for the vertical list, the grid and the footer, rebuilt by the add*ToModuleList
     * methods on each data load and read by setListData, setMiddleData and setBottomData.
     */
    private List<Map<String, String>> listDatas;
    private List<Map<String, String>> middleDatas;
    private List<Map<String, String>> bottomDatas;
    private MyAdapter adapter;

    /**
     * Created in initView with the sign current at that moment; used by the favorite and
     * launch-image taps in setListener.
     */
    private UserSettingUtil settingUtil;

    @InjectByName
    private ScrollView drawer_center_layout;

    @InjectByName
    private CircleImageView drawer_top_useravatar;
    @InjectByName
    private TextView drawer_top_username;
    @InjectByName
    private TextView drawer_top_userlevel;
    @InjectByName
    private LinearLayout drawer_top_extra_layout;
    @InjectByName
    private TextView drawer_top_jifeng;
    @InjectByName
    private View drawer_top_favor_line;
    @InjectByName
    private TextView drawer_top_favor;
    @InjectByName
    private View drawer_top_meitu_line;
    @InjectByName
    private TextView drawer_top_meitu;
    @InjectByName
    private ImageView drawer_top_weather_settings;
    @InjectByName
    private TextView drawer_top_weather_info;
    @InjectByName
    private ImageView drawer_top_weather_icon;

    @InjectByName
    private RelativeLayout drawer_user_info;
    @InjectByName
    private RelativeLayout drawer_weather_info;
    @InjectByName
    private View drawer_weather_divider;
    @InjectByName
    private ListView drawer_top_list;
    @InjectByName
    private LinearLayout drawer_bottom_list;
    @InjectByName
    private LinearLayout drawer_footer_layout;
    @InjectByName
    private View drawer_footer_divider;
    @InjectByName
    private LeftMenuView2 drawer_footer_left;
    @InjectByName
    private ImageView drawer_footer_left_img;
    @InjectByName
    private LeftMenuView2 drawer_footer_right;
    @InjectByName
    private ImageView drawer_footer_right_img;

    @InjectByName
    private ImageView drawer_header_center;

    /**
     * Sign of the module shown inside this activity; when empty, adapterModuleData falls back to
     * the first sign in module_list.
     */
    private String mainModule = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "mainModule", "");
    private UserBean bean;
    @InjectByName
    private ProgressBar pb_loading;
    /**
     * Set true once a weather reply of code 1 or 3 arrives, so initWeather doesn't request again;
     * a code 2 reply leaves it false.
     */
    private boolean weatherIsLoad = false;
    /**
     * Left drawer background loaded from assets by setRightBackground; stays null when the color
     * fallback is used, and is recycled in onDestroy.
     */
    private Bitmap bitmap;
    /**
     * Module groups from the last successful parseData; any of them may be null or empty.
     */
    private List<ModuleBean> middles;
    private List<ModuleBean> list;
    private List<ModuleBean> bottoms;

    private boolean showUserInfo = false;
    private boolean showWeatherInfo = false;
    private boolean showDrawerShade = true;
    /**
     * Stays true until getAppDataFromDB finds non-empty cached data; getAppDataFromNet reads it to
     * choose between a loading screen and a silent refresh.
     */
    private boolean mDBIsNull = true;

    /**
     * Used as a divisor, not a height: the user panel height is width / userInfoHeight.
     */
    private float userInfoHeight;
    /**
     * Left drawer width, Variable.WIDTH times leftMenuWeight; also the base for grid cell, list
     * icon and footer image sizes.
     */
    private int width;
    private MineForGZFragment mineFra;
    private int menuDividerColor;

    private int menuTextNormalColor;
    //左侧菜单底部高度
    private int menuBottomHeight;
    //左侧菜单列表高度
    private int drawerLeftListItemHight;

    /**
     * Fragments already created per sign, handed to Util.changeMainFragment so a sign shown before
     * can reuse its fragment; oldSign holds the sign that call last returned.
     */
    private HashMap<String, Fragment> fmap = new HashMap<String, Fragment>();
    private String oldSign = null;
    private int menuBackgroundColor;
    private float menuBackgroundColorAlpha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_drawer);

        // Every template value is read before initView, because initFrameMenu, initCustomView and
        // setRightBackground size and color the views from these fields.
        menuBackgroundColor = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "menuBackgroundColor", "#ffffff");
        // Float.valueOf throws NumberFormatException if the configured text isn't a number, which
        // ends onCreate at this point.
        menuBackgroundColorAlpha = Float.valueOf(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuBackgroundColorAlpha", "1.0"));

        showDrawerShade = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "showDrawerShade", "1"));
        showWeatherInfo = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "showWeatherInfo", "0"));
        showUserInfo = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "showUserInfo", "0"));

        menuTextNormalColor = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "menuTextNormalColor", "#707070");
        userInfoHeight = Float.valueOf(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "userInfoHeight", "2.6"));
        menuDividerColor = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "menuDividerColor", "#FFFFFF");
        // Item and footer heights are passed through Util.toDip before being used as layout
        // heights.
        drawerLeftListItemHight = Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "drawerLeftListItemHight", 46));
        menuBottomHeight = Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuBottomHeight", 40));

        leftMenuWeight =  Float.valueOf(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "leftMenuWeight", "0.2"));

        // Example: a Variable.WIDTH of 1080 and the default weight 0.2 give a left drawer of 216;
        // the cast drops any fraction.
        width = (int) (Variable.WIDTH * leftMenuWeight);

        // Injection must run before initView, since every view field used from here on is filled
        // by it.
        Injection.init(this);
        initView();
        // The cache is read before the network request because getAppDataFromNet checks mDBIsNull,
        // which only getAppDataFromDB clears; with a cache the menu appears at once and the
        // request refreshes it quietly.
        getAppDataFromDB();
        getAppDataFromNet();

        ArrayList<View> views = new ArrayList<View>();
        views.add(start_drawer);
        views.add(end_drawer);

        // Both drawers are passed with the current sign to Util.initBarForLollipop.
        Util.initBarForLollipop(MainDrawerActivity.this, 0, views, sign);
    }

    /**
     * Replaces the stored intent so the next onResume, through getModuleDate, reads the new
     * "extra" bundle rather than the one the activity was first started with.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The user panel is rebuilt on every resume, so a login or logout made on another screen
        // shows up on return.
        if (showUserInfo) {
            drawer_user_info.setVisibility(View.VISIBLE);
            initUserInfo();
        } else {
            drawer_user_info.setVisibility(View.GONE);
        }
        getModuleDate();
    }

    /**
     * Opens the module named by the intent's "extra" bundle, then overwrites that extra with an
     * empty string. Bundle.getBundleExtra returns null when the stored value is a String, so later
     * resumes without a new intent pass null, and gotoChild does nothing for them.
     */
    private void getModuleDate() {
        bundle = this.getIntent().getBundleExtra("extra");
        gotoChild(bundle);
        this.getIntent().putExtra("extra", "");

    }

    /**
     * Back press closes the right drawer first, then the left, and only with both closed asks
     * MainApplication to confirm exiting; a back press is always reported handled. Every other key
     * returns false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            result = true;
            if (drawer_layout.isDrawerOpen(end_drawer)) {
                drawer_layout.closeDrawer(end_drawer);
            } else {
                if (drawer_layout.isDrawerOpen(start_drawer)) {
                    drawer_layout.closeDrawer(start_drawer);
                } else {
                    MainApplication.getInstance().exitApp(this, getString(com.zenbefen.android.factory.R.string.confirm_exit_system), getString(com.zenbefen.android.jni.R.string.app_name));
                }
            }
        }
        return result;
    }

    /**
     * settingUtil must exist before setListener wires the favorite and launch-image taps;
     * initCustomView relies on width, already computed in onCreate, for the user panel height.
     */
    private void initView() {

        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);

        initBaseViews();

        initCustomView();

        initFrameMenu();

        setListener();
    }

    /**
     * Sizes both drawers, styles header and footer from the template, and installs
     * MineForGZFragment into the right drawer. The right drawer takes the full Variable.WIDTH
     * while the left takes the computed width.
     */
    @SuppressLint("ResourceAsColor")
    private void initFrameMenu() {
        drawer_layout.setDrawerShadow(com.zenbefen.android.factory.R.drawable.drawer_shadow, Gravity.START);
        // With showDrawerShade off, the scrim drawn behind an open drawer becomes transparent.
        if (!showDrawerShade) {
            drawer_layout.setScrimColor(Color.TRANSPARENT);
        }

        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) start_drawer.getLayoutParams();
        params.width = width;

        start_drawer.setLayoutParams(params);
        setRightBackground();

        params = (DrawerLayout.LayoutParams) end_drawer.getLayoutParams();
        params.width = Variable.WIDTH;
        end_drawer.setLayoutParams(params);

        RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) drawer_header_layout.getLayoutParams();
        par.height = Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuTopHeight", 45));
        drawer_header_layout.setLayoutParams(par);
        drawer_header_layout.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "menuTopBgColor", "#FFFFFF"));
        // getBackground() here is the color drawable set one line above, so the order matters.
        // Alpha is the configured fraction times 255, truncated: "0.5" gives 127, "1" gives 255.
        drawer_header_layout.getBackground().setAlpha((int) (Float.valueOf(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuTopBgColorAlpha", "1")) * 255));

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) drawer_footer_layout.getLayoutParams();
        params2.height = menuBottomHeight;
        drawer_footer_layout.setLayoutParams(params2);
        drawer_footer_layout.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "menuBottomBgColor", "#FFFFFF"));
        drawer_footer_layout.getBackground().setAlpha((int) (Float.valueOf(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuBottomBgColorAlpha", "1")) * 255));
        drawer_footer_divider.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "menuDividerColor", "#FFFFFF"));
        drawer_header_center.setImageResource(R.drawable.daohanglogo);

        // The right drawer's fragment gets the sign "MineForGZ", and its back button closes that
        // drawer. commitAllowingStateLoss lets the transaction commit even after instance state
        // has been saved.
        mineFra = new MineForGZFragment(true);
        bundle = new Bundle();
        bundle.putString("sign", "MineForGZ");
        mineFra.setArguments(bundle);
        mineFra.setOnBackBtnListener(new MineForGZFragment.OnBackBtnListener() {

            @Override
            public void onClick() {
                drawer_layout.closeDrawer(end_drawer);
            }
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.end_drawer, mineFra);
        ft.commitAllowingStateLoss();
    }

    /**
     * Colors the user panel texts and lines, hides the favorite and launch-image entries the
     * configuration lacks, sets the user panel height, and starts loading weather when
     * showWeatherInfo is on.
     */
    private void initCustomView() {
        drawer_top_weather_info.setTextColor(menuTextNormalColor);

        drawer_top_username.setTextColor(menuTextNormalColor);
        drawer_top_jifeng.setTextColor(menuTextNormalColor);
        drawer_top_favor_line.setBackgroundColor(menuTextNormalColor);
        drawer_top_favor.setTextColor(menuTextNormalColor);
        drawer_top_meitu_line.setBackgroundColor(menuTextNormalColor);
        drawer_top_meitu.setTextColor(menuTextNormalColor);


        drawer_top_favor_line.setVisibility(ConfigureUtils.isCanFaver() ? View.VISIBLE : View.GONE);
        drawer_top_favor.setVisibility(ConfigureUtils.isCanFaver() ? View.VISIBLE : View.GONE);


        drawer_top_meitu_line.setVisibility(ConfigureUtils.isHasMeiTu() ? View.VISIBLE : View.GONE);
        drawer_top_meitu.setVisibility(ConfigureUtils.isHasMeiTu() ? View.VISIBLE : View.GONE);

        LinearLayout.LayoutParams userInfoPar = (LinearLayout.LayoutParams) drawer_user_info.getLayoutParams();
        // Example: a width of 216 and the default 2.6 give a panel height of 83, the fraction
        // truncated.
        userInfoPar.height = (int) (width / userInfoHeight);
        drawer_user_info.setLayoutParams(userInfoPar);

        drawer_weather_divider.setBackgroundColor(menuDividerColor);

        if (showWeatherInfo) {
            drawer_weather_info.setVisibility(View.VISIBLE);
            initWeather();
        } else {
            drawer_weather_info.setVisibility(View.GONE);
        }
    }

    /**
     * Left drawer background: the asset bitmap "menu_picture" when present, otherwise the menu
     * color with its alpha raised by 20 percent and capped at 1.0.
     */
    private void setRightBackground() {
        bitmap = ThemeUtil.getBitmapFromAssets(mContext, "menu_picture");
        if (bitmap != null) {
            start_drawer.setBackgroundDrawable(new BitmapDrawable(bitmap));
        } else {
            start_drawer.setBackgroundColor(menuBackgroundColor);
            // Example: an alpha of 0.5 becomes 0.6, which is 153 of 255; 0.9 becomes 1.08, is
            // capped to 1.0 and gives 255.
            float alphaValue = (float) (menuBackgroundColorAlpha * 1.2) > 1.0f ? 1.0f : (float) (menuBackgroundColorAlpha * 1.2);
            start_drawer.getBackground().setAlpha((int) (255 * alphaValue));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeUtil.recycleBitmap(bitmap);
    }

    /**
     * A non-empty token counts as logged in: the cached user is shown and then refreshed, the
     * extra row appears, and the name is pinned to the top. Without a token, the default avatar
     * and login prompt show, the extra row and level are hidden, and the name is centered
     * vertically.
     */
    private void initUserInfo() {
        RelativeLayout.LayoutParams namepar = (RelativeLayout.LayoutParams) drawer_top_username.getLayoutParams();
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            getUserFromDB();
            drawer_top_extra_layout.setVisibility(View.VISIBLE);
            namepar.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            drawer_top_useravatar.setImageResource(R.drawable.user_icon_info_avatar_default);
            drawer_top_username.setText(R.string.info_login_account);
            drawer_top_extra_layout.setVisibility(View.GONE);
            drawer_top_userlevel.setVisibility(View.GONE);
            namepar.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        drawer_top_username.setLayoutParams(namepar);
    }

    /**
     * Avatar and name both open the user center with the source "drawer"; the weather settings
     * icon opens the right drawer; a tap on the failure layout repeats the network request for the
     * module data.
     */
    private void setListener() {

        drawer_top_useravatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Go2Util.goUserCenterActivity(mContext, "drawer");
            }
        });
        drawer_top_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Go2Util.goUserCenterActivity(mContext, "drawer");
            }
        });
        drawer_top_weather_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rightClick();
            }
        });
        drawer_top_meitu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingUtil.goLaunchimage();
            }
        });
        drawer_top_favor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingUtil.goFavoriteActivity();
            }
        });
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getAppDataFromNet();

            }
        });
    }

    /**
     * Shows the first cached UserBean whose access_token matches the current token and stores it
     * in the bean field. It then always asks the server for fresh data, whether or not a cached
     * user was found.
     */
    private void getUserFromDB() {
        java.util.List<UserBean> list = fdb.findAllByWhere(UserBean.class, "access_token='" + Variable.SETTING_USER_TOKEN + "'");
        if (list != null && list.size() > 0) {
            UserBean bean = list.get(0);
            if (bean != null) {
                this.bean = bean;
                showData2View(bean);
            }
        }
        getUserInfo();
    }


    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The parsed first UserBean replaces the shown one only when the bean field is already
        // non-null, that is, when getUserFromDB found a cached user. Parse errors, including an
        // empty result list, are caught and printed.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_member", null);

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                UserBean ub;
                try {
                    ub = (UserBean) UserJsonUtil.getSettingList(response).get(0);
                    if (MainDrawerActivity.this.bean != null) {
                        MainDrawerActivity.this.bean = ub;
                        showData2View(MainDrawerActivity.this.bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // Failure toasts say whether the device is offline or the request itself failed.
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection, 100);
                } else {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    /**
     * Name and avatar update only from non-empty values, so an empty value keeps what is already
     * shown. Credit text needs credits and ConfigureUtils.isHasGlod(); the favor divider also
     * needs isCanFaver(). Level text is shown when digitalname is set but never hidden in this
     * method.
     */
    private void showData2View(UserBean bean) {
        if (!TextUtils.isEmpty(bean.getNick_name())) {
            drawer_top_username.setText(bean.getNick_name());
        }
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), drawer_top_useravatar, ImageLoaderUtil.loading_50, null, false, true, 200, 200);
        }
        if (!TextUtils.isEmpty(bean.getCredit1()) && ConfigureUtils.isHasGlod()) {
            drawer_top_jifeng.setVisibility(View.VISIBLE);
            drawer_top_jifeng.setText("积分  " + bean.getCredit1());
        } else {
            drawer_top_jifeng.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getCredit1()) && ConfigureUtils.isHasGlod() && ConfigureUtils.isCanFaver()) {
            drawer_top_favor_line.setVisibility(View.VISIBLE);
        } else {
            drawer_top_favor_line.setVisibility(View.GONE);
        }
        if (!ConfigureUtils.isHasMeiTu()) {
            drawer_top_meitu.setVisibility(View.GONE);
            drawer_top_meitu_line.setVisibility(View.GONE);
        } else {
            drawer_top_meitu.setVisibility(View.VISIBLE);
            drawer_top_meitu_line.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(bean.getDigitalname())) {
            drawer_top_userlevel.setVisibility(View.VISIBLE);
            drawer_top_userlevel.setText(bean.getDigitalname());
        }
    }

    /**
     * Requests weather once while ConfigureUtils.isHasWeather() holds and no reply has loaded. The
     * Handler, created here on the main thread, receives the result: code 2 shows failure text,
     * and codes 1 and 3 carry a List of WeatherBean in obj, whose first entry supplies the city,
     * temperature range and icon.
     */
    private void initWeather() {
        if (ConfigureUtils.isHasWeather() && !weatherIsLoad) {
            pb_loading.setVisibility(View.VISIBLE);
            drawer_top_weather_info.setText("天气");
            WeatherProcessor wProcessor = new WeatherProcessor();
            wProcessor.getWeather(fdb, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pb_loading.setVisibility(View.GONE);
                    switch (msg.what) {
                        case 2:
                            weatherIsLoad = false;
                            drawer_top_weather_info.setText("获取天气失败");
                            break;
                        case 1:
                        case 3:
                            List<WeatherBean> data_list = (List<WeatherBean>) msg.obj;
                            if (null != data_list && data_list.size() > 0) {
                                WeatherBean bean = data_list.get(0);
                                drawer_top_weather_info.setText(bean.getCity_name() + "  " + bean.getTemp_range());
                                if (bean.getImage_url_list() != null && bean.getImage_url_list().size() > 0) {
                                    ImageLoaderUtil.loadingImg(mContext, (String) bean.getImage_url_list().get(0), drawer_top_weather_icon, R.drawable.icon_weather);
                                }
                            }
                            weatherIsLoad = true;
                            break;
                        default:
                            break;
                    }

                }
            });
        }
    }

    /**
     * Reads the cached module response; only one DBAppBean row is kept, since a successful network
     * reply deletes all rows before saving. Non-empty data clears mDBIsNull and is drawn right
     * away.
     */
    private void getAppDataFromDB() {
        List<DBAppBean> appDatas = fdb.findAll(DBAppBean.class);
		/* 获取数据成功且数据不为空时 */
        if (appDatas != null && appDatas.size() > 0) {
            DBAppBean bean = appDatas.get(0);
            if (bean != null) {
                String data = bean.getData();
                if (!TextUtils.isEmpty(data)) {
                    mDBIsNull = false;
                    adapterModuleData(data);
                }
            }
        }
    }

    /**
     * The request URL is the advertisement endpoint plus the version code, version name, debug
     * flag and the saved AD_IMG value.
     */
    private void getAppDataFromNet() {
        final String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "baseset/advertisement")
                + "&version_code=" + String.valueOf(Util.getVersionCode(this))
                + "&version=" + Util.getVersionName(this)
                + "&debug=" + Util.getDebug()
                + "&adimg=" + mSharedPreferenceService.get("AD_IMG", "");

        if (mDBIsNull) {// 缓存信息为空时显示等待效果，不为空时则直接更新UI
            mRequestLayout.setVisibility(View.VISIBLE);
            mLoadingFailureLayout.setVisibility(View.GONE);
        }

        // A reply that passes ValidateHelper replaces the whole cache with one new row holding the
        // reply and its URL, then redraws the menu from it.
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isValidData(MainDrawerActivity.this, response)) {
                    DBAppBean dbAppBean = new DBAppBean();
                    dbAppBean.setData(response);
                    dbAppBean.setUrl(url);
                    fdb.deleteByWhere(DBAppBean.class, null);
                    fdb.save(dbAppBean);
                    adapterModuleData(response);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection, 100);
                } else {
                    showToast(R.string.error_connection, 100);
                }
                // The failure screen appears only when nothing was cached; otherwise the cached
                // menu stays on screen after the toast.
                if (mDBIsNull) {
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Shared by the cache and network paths, so it can run twice per launch: once with cached
     * data, then with the fresh reply. It hides the loading screens, offers an upgrade when the
     * data names one, and rebuilds module_list and mAppList in the order middle, list, bottom.
     */
    private void adapterModuleData(String data) {
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);
        //获得版本之后，执行版本更新操作
        String up_url = JsonUtil.parseUpInfo(data);
        if (!TextUtils.isEmpty(up_url)) {
            UpDateInfoUtil.showUpgradeDialog(mContext, up_url);
        }
		/* 解析数据 */
        if (parseData(data)) {
            // module_list is replaced and mAppList cleared so a second load doesn't add its
            // modules on top of the first load's.
            ConfigureUtils.module_list= new ArrayList<Map<String, String>>();
            ConfigureUtils.mAppList.clear();
            if (middles != null && middles.size() > 0) {
                ConfigureUtils.mAppList.addAll(middles);
                addMiddleToModuleList(middles);
                setMiddleData();
            } else {
                drawer_top_list.setVisibility(View.GONE);
            }
            if (list != null && list.size() > 0) {
                ConfigureUtils.mAppList.addAll(list);
                addListToModuleList(list);
                setListData();
            } else {
                drawer_bottom_list.setVisibility(View.GONE);
            }
            if (bottoms != null && bottoms.size() > 0) {
                ConfigureUtils.mAppList.addAll(bottoms);
                addBottomToModuleList(bottoms);
                setBottomData();
            } else {
                drawer_footer_layout.setVisibility(View.GONE);
                drawer_footer_divider.setVisibility(View.GONE);
            }

            // bundle may still hold values from earlier calls; the putString below overwrites only
            // its sign.
            if (bundle == null) {
                bundle = new Bundle();
            }
            //没有模块时不跳转
            if (ConfigureUtils.module_list.size() > 0) {
                //未配置主模块时默认进入第一个
                if (Util.isEmpty(mainModule)) {
                    bundle.putString("sign", ConfigureUtils.module_list.get(0).get("sign"));
                    gotoChild(bundle);
                } else {
                    // When getModuleData finds nothing for mainModule, its mModuleMap entry is
                    // appended to module_list before navigating to it.
                    if (ConfigureUtils.getModuleData(mainModule) == null) {
                        ConfigureUtils.module_list.add(ConfigureUtils.mModuleMap.get(mainModule));
                    }
                    bundle.putString("sign", mainModule);
                    gotoChild(bundle);
                }
            }
        }
    }


    /**
     * For each bean, an id unknown to mModuleMap is kept only when its type is "2", as a new map
     * with sign, webview, name and icon; other unknown ids are dropped. A known id's shared map is
     * updated in place with icon and name, plus webview for type "2", and that same map object
     * goes into both module_list and middleDatas.
     */
    private void addMiddleToModuleList(List<ModuleBean> list) {
        middleDatas = new ArrayList<Map<String, String>>();
        for (ModuleBean bean : list) {
            if (ConfigureUtils.mModuleMap.get(bean.getModule_id()) == null) {
                if (bean.getType().equals("2")) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("sign", bean.getModule_id());
                    map.put("webview", bean.getOutlink());
                    map.put("name", bean.getTitle());
                    map.put("icon", bean.getIcon());
                    ConfigureUtils.module_list.add(map);
                    middleDatas.add(map);
                }
                continue;
            }
            if (bean.getType().equals("2")) {
                ConfigureUtils.mModuleMap.get(bean.getModule_id()).put("webview", bean.getOutlink());
            }
            ConfigureUtils.mModuleMap.get(bean.getModule_id()).put("icon", bean.getIcon());
            ConfigureUtils.mModuleMap.get(bean.getModule_id()).put("name", bean.getTitle());
            ConfigureUtils.module_list.add(ConfigureUtils.mModuleMap.get(bean.getModule_id()));
            middleDatas.add(ConfigureUtils.mModuleMap.get(bean.getModule_id()));
        }
    }

    /**
     * Same rules as addMiddleToModuleList, filling listDatas instead. Because known modules are
     * the mModuleMap objects themselves, the icon and name written here also show through
     * mModuleMap.
     */
    private void addListToModuleList(List<ModuleBean> list) {
        listDatas = new ArrayList<Map<String, String>>();
        for (ModuleBean bean : list) {
            if (ConfigureUtils.mModuleMap.get(bean.getModule_id()) == null) {
                if (bean.getType().equals("2")) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("sign", bean.getModule_id());
                    map.put("webview", bean.getOutlink());
                    map.put("name", bean.getTitle());
                    map.put("icon", bean.getIcon());
                    ConfigureUtils.module_list.add(map);
                    listDatas.add(map);
                }
                continue;
            }
            if (bean.getType().equals("2")) {
                ConfigureUtils.mModuleMap.get(bean.getModule_id()).put("webview", bean.getOutlink());
            }
            ConfigureUtils.mModuleMap.get(bean.getModule_id()).put("icon", bean.getIcon());
            ConfigureUtils.mModuleMap.get(bean.getModule_id()).put("name", bean.getTitle());
            ConfigureUtils.module_list.add(ConfigureUtils.mModuleMap.get(bean.getModule_id()));
            listDatas.add(ConfigureUtils.mModuleMap.get(bean.getModule_id()));
        }
    }

    /**
     * Same rules again, filling bottomDatas; setBottomData displays only the first two of these
     * entries.
     */
    private void addBottomToModuleList(List<ModuleBean> list) {
        bottomDatas = new ArrayList<Map<String, String>>();
        for (ModuleBean bean : list) {
            if (ConfigureUtils.mModuleMap.get(bean.getModule_id()) == null) {
                if (bean.getType().equals("2")) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("sign", bean.getModule_id());
                    map.put("webview", bean.getOutlink());
                    map.put("name", bean.getTitle());
                    map.put("icon", bean.getIcon());
                    ConfigureUtils.module_list.add(map);
                    bottomDatas.add(map);
                }
                continue;
            }
            if (bean.getType().equals("2")) {
                ConfigureUtils.mModuleMap.get(bean.getModule_id()).put("webview", bean.getOutlink());
            }
            ConfigureUtils.mModuleMap.get(bean.getModule_id()).put("icon", bean.getIcon());
            ConfigureUtils.mModuleMap.get(bean.getModule_id()).put("name", bean.getTitle());
            ConfigureUtils.module_list.add(ConfigureUtils.mModuleMap.get(bean.getModule_id()));
            bottomDatas.add(ConfigureUtils.mModuleMap.get(bean.getModule_id()));
        }
    }

    /**
     * Returns false when the text isn't a JSON object or parsing throws, and also when all three
     * groups are null or empty. Example: a reply with two middle modules and empty list and bottom
     * arrays returns true.
     */
    private boolean parseData(String data) {
        boolean result = false;
        try {
            JSONObject object = new JSONObject(data);
            middles = JsonUtil.parseModule(JsonUtil.parseJsonBykey(object, "middle"));
            list = JsonUtil.parseModule(JsonUtil.parseJsonBykey(object, "list"));
            bottoms = JsonUtil.parseModule(JsonUtil.parseJsonBykey(object, "bottom"));
            ConfigureUtils.mAppList.addAll(middles);
            ConfigureUtils.mAppList.addAll(list);
            ConfigureUtils.mAppList.addAll(bottoms);

        } catch (Exception e) {
            return result;
        }
        if ((middles == null || middles.size() < 1) && (list == null || list.size() < 1) && (bottoms == null || bottoms.size() < 1)) {

        } else {
            result = true;
        }
        return result;
    }

    /**
     * Feeds the grid adapter and sets the ListView height from its rows through
     * Util.setListViewHeightBasedOnChildren; the grid is hidden when there are no middle modules.
     */
    private void setMiddleData() {

        if (middleDatas != null && middleDatas.size() > 0) {
            adapter = new MyAdapter(middleDatas);
            drawer_top_list.setAdapter(adapter);
            Util.setListViewHeightBasedOnChildren(drawer_top_list);
            drawer_top_list.setVisibility(View.VISIBLE);
        } else {
            drawer_top_list.setVisibility(View.GONE);
        }


    }

    /**
     * Rebuilds the vertical list from listDatas on every call; removeAllViews first keeps a second
     * data load from stacking new rows under the old ones.
     */
    @SuppressLint("InflateParams")
    private void setListData() {
        int moduleListTopDistance = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "moduleListTopDistance", 10);
        drawer_bottom_list.removeAllViews();
        if (listDatas != null && listDatas.size() > 0) {
            int size = listDatas.size();
            for (int i = 0; i < size; i++) {
                View view = getLayoutInflater().inflate(R.layout.main_drawer_bottom_list_item, null);

                View space = view.findViewById(R.id.item_space);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) space.getLayoutParams();
                params.height = Util.toDip(moduleListTopDistance);
                space.setLayoutParams(params);

                // Only the first row shows the top gap of moduleListTopDistance, converted with
                // Util.toDip.
                if (i == 0) {
                    space.setVisibility(View.VISIBLE);
                } else {
                    space.setVisibility(View.GONE);
                }

                LinearLayout layout = (LinearLayout) view.findViewById(R.id.item_layout);
                layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
                layoutParams.height = drawerLeftListItemHight;
                layout.setLayoutParams(layoutParams);

                ImageView img = (ImageView) view.findViewById(R.id.item_img);

                View divider = view.findViewById(R.id.item_divider);
                divider.setBackgroundColor(menuDividerColor);

                ImageLoaderUtil.loadingImg(mContext, listDatas.get(i).get("icon"), img, ImageLoaderUtil.loading_50, null, false, true, width, drawerLeftListItemHight);
                // The row's module map is stored in the tag, and the click listener reads it back
                // at click time.
                layout.setTag(listDatas.get(i));
                layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        moduleOnClick(mContext, (Map<String, String>) v.getTag());
                    }
                });
                drawer_bottom_list.addView(view);
            }
            drawer_bottom_list.setVisibility(View.VISIBLE);
        } else {
            drawer_bottom_list.setVisibility(View.GONE);
        }
    }

    /**
     * Fills at most two footer slots, the left from the first entry and the right from the second;
     * further entries are ignored. The right slot is made visible only when a second entry exists.
     * Images are requested at half the drawer width by menuBottomHeight, so 108 wide for a 216
     * drawer.
     */
    private void setBottomData() {
        if (bottomDatas != null && bottomDatas.size() > 0) {
            ImageLoaderUtil.loadingImg(mContext, bottomDatas.get(0).get("icon"), drawer_footer_left_img, ImageLoaderUtil.loading_50, null, false, true, width / 2, menuBottomHeight);
            drawer_footer_left.setTag(bottomDatas.get(0));
            if (bottomDatas.size() > 1) {
                drawer_footer_right.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadingImg(mContext, bottomDatas.get(1).get("icon"), drawer_footer_right_img, ImageLoaderUtil.loading_50, null, false, true, width / 2, menuBottomHeight);
                drawer_footer_right.setTag(bottomDatas.get(1));
            }
            drawer_footer_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    moduleOnClick(mContext, (Map<String, String>) v.getTag());
                }
            });
            drawer_footer_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    moduleOnClick(mContext, (Map<String, String>) v.getTag());
                }
            });
            drawer_footer_layout.setVisibility(View.VISIBLE);
            drawer_footer_divider.setVisibility(View.VISIBLE);
        } else {
            drawer_footer_layout.setVisibility(View.GONE);
            drawer_footer_divider.setVisibility(View.GONE);
        }

    }


    /**
     * HomeEvent callback that opens the left menu drawer.
     */
    @Override
    public void toHome() {
        drawer_layout.openDrawer(Gravity.START);
    }

    /**
     * Navigates using the map's sign joined by Go2Util.join, and its webview link.
     */
    private void moduleOnClick(Context context, Map<String, String> map) {
        Go2Util.goTo(context, Go2Util.join(map.get("sign"), "", null), map.get("webview"), "", null);
    }


    /**
     * Opens the right drawer; the weather settings icon also calls this.
     */
    @Override
    public void rightClick() {
        drawer_layout.openDrawer(end_drawer);
    }

    /**
     * Fraction of Variable.WIDTH given to the left drawer, read in onCreate with a default of 0.2.
     */
    private float leftMenuWeight;


    /**
     * Required by HomeEvent and left without effect here.
     */
    @Override
    public void left2Right() {
    }

    /**
     * Ignores a null bundle or an empty sign. Only a sign equal to mainModule whose
     * attrs/moduleIsLevel2 isn't "1" is shown inside frameLayout; every other sign goes to
     * Go2Util.startExtraModule. For the main module, repeating oldSign only closes the left
     * drawer; a new sign logs a Umeng event, reuses the fmap fragment or builds one, swaps it in
     * and stores the returned sign as oldSign.
     */
    @Override
    public void gotoChild(Bundle bundle) {
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("sign"))) {
            sign = bundle.getString("sign");
            module_data = ConfigureUtils.getModuleData(sign);
            //只处理一级栏目  条件是moduleIsLevel2不为1
            if (mainModule.equals(sign) && !ConfigureUtils.getMultiValue(module_data, "attrs/moduleIsLevel2", "0").equals("1")) {
                if (TextUtils.equals(oldSign, sign)) {
                    drawer_layout.closeDrawer(Gravity.START);
                } else {
                    UmengUtil.onEvent(mContext, sign);
                    drawer_layout.closeDrawer(Gravity.START);
                    Fragment fragment = fmap.get(sign);
                    if (fragment == null) {
                        fragment = ConfigureUtils.getFragment(bundle);
                        // With neither a cached nor a configured fragment, a toast reports the
                        // module isn't configured and oldSign stays unchanged.
                        if (fragment == null) {
                            CustomToast.showToast(mContext, "该模块未配置", 100);
                            return;
                        }
                    }
                    // 将当前的Fragment加入到Fragment管理器中
                    FragmentTransaction tran = this.getSupportFragmentManager().beginTransaction();
                    oldSign = Util.changeMainFragment(tran, R.id.frameLayout, fmap, oldSign, sign, fragment, bundle);
                }

            } else {
                bundle.putString("sign", sign);
                Go2Util.startExtraModule(mContext, bundle);
            }
        }
    }

    /**
     * Lays out the middle modules three to a row: row n shows list entries 3n, 3n+1 and 3n+2.
     * Divider color and the item height factor come from the template.
     */
    private class MyAdapter extends BaseAdapter {
        private List<Map<String, String>> list;
        private float menuItemHeight;
        private int menuDividerColor;

        public MyAdapter(List<Map<String, String>> list) {
            this.list = list;
            menuItemHeight = Float.valueOf(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuItemHeight", "1.23"));
            menuDividerColor = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "menuDividerColor", "#FFFFFF");
        }

        @Override
        public int getCount() {

            // Rows are the module count divided by three, rounded up: 7 modules give 2 full rows
            // plus a partial one, 3 rows; 6 modules give 2.
            return list.size() % 3 == 0 ? list.size() / 3 : (list.size() / 3 + 1);
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }


        /**
         * On a partial last row these indices run past the end of the list and List.get throws
         * IndexOutOfBoundsException; getView catches it, so that cell gets no image, tag or
         * listener. Example: with 7 modules, row 2 asks for index 7 in getMiddle.
         */
        public Map<String, String> getLeft(int position) {
            return list.get(position * 3);
        }

        public Map<String, String> getMiddle(int position) {
            return list.get(position * 3 + 1);
        }

        public Map<String, String> getRight(int position) {
            return list.get(position * 3 + 2);
        }


        /**
         * Holds the three cells and divider views of one inflated row, so recycled rows skip the
         * findViewById lookups.
         */
        class ViewHolder {
            View itemLayout1, itemLayout2, itemLayout3;
            ImageView img1, img2, img3;

            View space, topLine, bottomLine, leftLine, rightLine;
        }

        @SuppressLint({"InlinedApi", "InflateParams"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.main_drawer_top_list_item, null);
                holder.itemLayout1 = convertView.findViewById(R.id.item_layout1);
                holder.itemLayout2 = convertView.findViewById(R.id.item_layout2);
                holder.itemLayout3 = convertView.findViewById(R.id.item_layout3);
                holder.img1 = (ImageView) convertView.findViewById(R.id.appcenter_listitem_img1);
                holder.img2 = (ImageView) convertView.findViewById(R.id.appcenter_listitem_img2);
                holder.img3 = (ImageView) convertView.findViewById(R.id.appcenter_listitem_img3);
                holder.space = convertView.findViewById(R.id.frame_line);
                holder.topLine = convertView.findViewById(R.id.item_top_line);
                holder.bottomLine = convertView.findViewById(R.id.item_bottom_line);
                holder.leftLine = convertView.findViewById(R.id.item_left_line);
                holder.rightLine = convertView.findViewById(R.id.item_right_line);
                // The top gap and top line are chosen only when a row is first inflated; a
                // recycled view keeps the choice made for the row it was inflated for.
                if (position == 0) {
                    holder.space.setVisibility(View.VISIBLE);
                    holder.topLine.setVisibility(View.VISIBLE);
                } else {
                    holder.space.setVisibility(View.GONE);
                    holder.topLine.setVisibility(View.GONE);
                }
                holder.topLine.setBackgroundColor(menuDividerColor);
                holder.bottomLine.setBackgroundColor(menuDividerColor);
                holder.leftLine.setBackgroundColor(menuDividerColor);
                holder.rightLine.setBackgroundColor(menuDividerColor);
                // Cell height is a third of the drawer width times menuItemHeight: 216 / 3 = 72,
                // and 72 times 1.23 is 88.56, truncated to 88.
                final int height = (int) ((int) ((MainDrawerActivity.this.width / 3) * menuItemHeight));
                LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height, 1f);
                holder.itemLayout1.setLayoutParams(line_lp);
                holder.itemLayout2.setLayoutParams(line_lp);
                holder.itemLayout3.setLayoutParams(line_lp);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each cell has its own try, so a missing entry in one cell doesn't stop the remaining
            // cells from being filled.
            try {
                Map<String, String> bean1 = getLeft(position);
                if (bean1 != null) {
                    holder.itemLayout1.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.loadingImg(mContext, bean1.get("icon"), holder.img1, ImageLoaderUtil.loading_50, null, false, true, MainDrawerActivity.this.width / 3, (int) ((int) ((MainDrawerActivity.this.width / 3) * menuItemHeight)));
                    holder.itemLayout1.setTag(bean1);
                }
                try {
                    // The listener reads the module map from the cell's tag at click time, so a
                    // recycled cell opens whichever module it currently shows.
                    holder.itemLayout1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            moduleOnClick(mContext, (Map<String, String>) v.getTag());
                        }

                    });
                } catch (Exception e) {
                    showToast("goWhich Error1 : " + e, 101);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Map<String, String> bean2 = getMiddle(position);
                if (bean2 != null) {
                    holder.itemLayout2.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.loadingImg(mContext, bean2.get("icon"), holder.img2, ImageLoaderUtil.loading_50, null, false, true, MainDrawerActivity.this.width / 3, (int) ((int) ((MainDrawerActivity.this.width / 3) * menuItemHeight)));
                    holder.itemLayout2.setTag(bean2);
                }
                try {
                    holder.itemLayout2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            moduleOnClick(mContext, (Map<String, String>) v.getTag());
                        }

                    });
                } catch (Exception e) {
                    showToast("goWhich Error1 : " + e, 101);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Map<String, String> bean3 = getRight(position);
                if (bean3 != null) {
                    holder.itemLayout3.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.loadingImg(mContext, bean3.get("icon"), holder.img3, ImageLoaderUtil.loading_50, null, false, true, MainDrawerActivity.this.width / 3, (int) ((int) ((MainDrawerActivity.this.width / 3) * menuItemHeight)));
                    holder.itemLayout3.setTag(bean3);
                }
                try {
                    holder.itemLayout3.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            moduleOnClick(mContext, (Map<String, String>) v.getTag());
                        }

                    });
                } catch (Exception e) {
                    showToast("goWhich Error1 : " + e, 101);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

}
