/*
 * Keeps the app's configuration, login, location and layout settings as public static fields that
 * any class can read or assign directly. The view classes in this package, for example, size their
 * pictures from WIDTH and copy DividerColor into their line colour when they are built. Most
 * fields start as an empty string, zero, false or a fixed default, and readers see that value
 * until something assigns the field. The one method, initDefaultModule, turns mCusAppList into the
 * ordered home-module list and, as a side effect, rewrites MODULE_FIXED.
 */
package com.zenbefen.android.factory.variable;

import android.app.Activity;

import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.callback.ILoginCallBack;
import com.zenbefen.android.factory.views.slide.SlideImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Variable {

    public static final String MARKET_ID = "4";
    public static String API_KEY = "";
    public static String DATABASE_NAME = "";
    public static int DATABASE_VERSION = 1;
    public static int SDK_VERSION = 0;
    public static boolean IS_DEBUG = true;
    public static boolean CRASH_2_FILE = true;
    public static String DEFAULT_LOG_TAG = "appplant";
    public static String APP_VERSION_NAME = "0.0.0";
    public static String APP_PROPERT = "";
    public static String APP_USER_AGENT = "";
    public static String APP_NAME_EN = "";
    public static String YOUZAN_USER_AGENT = "";
    public static String M2O_SC_CUSTOM_APP_ID = "";
    public static String APP_VERSION_CODE = "0";
    public static String FILE_PATH = "";
    public static String LOG_PATH = "";
    public static int ACTIONBAR_ALPHA = 229; //ActionBar background
    public static String PACKAGE_NAME = "";
    public static int MAIN_TYPE = 1;
    public static int OPEN_TIME = 0;
    public static float DESITY = 1;
    /**
     * Pixel width that list pictures are derived from. CardItemView gives each picture WIDTH / 3,
     * and ItemView12 to ItemView16 subtract side distances from it, so at the default 0 those
     * computed sizes are zero or below.
     */
    public static int WIDTH = 0;
    public static int HEIGHT = 0;
    public static String SETTING_USER_NAME = "";
    public static String SETTING_USER_TOKEN = "";// 会员登录成功后返回的token
    public static String SETTING_USER_TYPE = ""; //用户的type
    public static String SETTING_USER_ID = "";
    public static String SETTING_USER_AVATAR = "";

    public static String SETTING_USER_MOBILE = "";
    public static String SETTING_USER_EMAIL = "";

    public static int CONTENT_TEXT_SIZE_LEVEL = 1;
    public static int DEFAULT_COUNT = 20;
    public static String CITY_NAME = "";
    public static String LOCATION_COUNTRY = "";
    public static String LOCATION_PROVINCE_NAME = "";
    public static String LOCATION_CITY_NAME = "";
    public static String LOCATION_DISTRICT_NAME = "";
    public static String LOCATION_STREET = "";
    public static String LOCATION_SHORT_ADDRESS = "";
    public static String LOCATION_ADDRESS = "";
    public static String LAT = "";
    public static String LNG = "";
    public static boolean IS_FIRST_OPEN = true;
    public static final String INDEX = "index";
    public static String AD_PATH = null;
    public static String AD_NAME = "ad.png";
    public static String PULL_DOWN_AD = "";
    public static boolean HAS_REFRESH_AD = false;
    public static boolean IS_RECEIVE_NOTIFY = false;
    // 已经阅读过的资源
    public static Set<String> READED_ITEM_IDS = new HashSet<>();
    // 判断推荐应用是否开启
    public static boolean RECOMMENDAPPS_OPEN = false;

    public static boolean COMMENT_RESULT = false;

    public static boolean IS_HAS_USERCENTER = false;
    public static boolean IS_HAS_SHARE = false;
    public static boolean IS_HAS_PUSH = true;

    public static ILoginCallBack LOGIIN_CALLBACK = null;
    public static String IS_EXIST_PASSWORD = null;
    public static String SHARE_URL_DEFAULT = "";
    public static String RECOMMEND_USER_URL = "";

    public static String ERRORCODE = "ErrorCode";
    public static String ERRORTEXT = "ErrorText";

    public static int LEFT_RIGHT_DISTANCE = 200;
    public static String MODULE_DATE = "moduledata";


    //书架使用变量
    public static String BOOKSTACK_BOOKCARDID = "";
    public static boolean HAS_BOOKSTACK_BOOKCARDID = false;


    //新浪微博登录使用的变量
    public static String SINA_SUNSUMER_KEY = "";
    public static String SINA_REDIRECT_URL = "";
    public static String SINA_APP_SECRET = "";

    //腾讯微博登录使用的变量
    public static String TENCENT_SUNSUMER_KEY = "";
    public static String TENCENT_REDIRECT_URL = "";
    public static String TENCENT_APP_SECRET = "";
    //微信登录
    public static String WEIXIN_APP_ID = "";
    public static String WEIXIN_SECRET = "";

    public static String TENCENT_ZONE_APP_ID = "";
    public static String TENCENT_ZONE_APP_KEY = "";

    public static String GENERAL_PACKAGE_NAME = "com.zenbefen.android.factory.";
    public static List<String> SERVICE_NAMES = new ArrayList<>();
    public static List<SlideImageView> SLIDE_LAYOUT_LIST = new ArrayList<>();

    /**
     *后台配置变量
     */
    //是否开启无图模式
    public static boolean NO_WIFI_NO_PIC = false;
    //视频播放页是否开启Gesture
    public static boolean VIDEO_CAN_GESTURE = true;
    //沉浸式状态栏
    public static boolean STATUSBAR_ALLOCHROMASIA = false;
    public static boolean NEWS_CAN_CHECKREFRESH = false;
    //列表自动刷新时间
    public static int NEWS_CHECKREFRESH_TIME = 30 * 60 * 1000;
    //卡片上下间距
    public static int Card_Vertical_Space = 10;
    //卡片与屏幕两侧间距
    public static int Card_Horizontal_Space = 0;
    //卡片背景颜色
    public static String Card_Color = "#ffffff";
    //分割线颜色
    public static String DividerColor = "#cbcbcb";

    public static List<Activity> ACTIVITY_LIST = new ArrayList<>();
    public static boolean APISECRET = false;
    public static String CUSTOM_ID = "";

    /**
     * 配置第三方推送的值
     */
    public static String AVOS_APPID = "";
    public static String AVOS_APPKEY = "";
    public static String AVOS_INSTALLATIONID = "";

    //个推key
    public static String GETUI_INSTALLATIONID = "";

    //自定义首页
    public static ArrayList<ModuleBean> mCusAppList = new ArrayList<>();
    //全部的自定义模块和图标
    public static Map<String, ModuleBean> mCusAppMap = new HashMap<>();
    public static ArrayList<String> mFixedAppIconList = new ArrayList<>();
    /**
     * Starts at 4, but initDefaultModule overwrites it with the number of modules whose is_open is
     * "1". Those modules are the leading entries of the list that method returns.
     */
    public static int MODULE_FIXED = 4;
    public static String MORE_LINK = "";

    public static boolean HAS_NEW_FONT = false;

    public static String PUSH_TYPE = null;

    public static int DYNAMIC_TAB_DELAY = 500;

    /**
     * 第一次初始化首页默认数据
     */
    public static ArrayList<ModuleBean> initDefaultModule() {
        // Builds the list in three passes over mCusAppList: every module with is_open "1", then
        // every module with is_open "2", each group in its original order, then a synthetic "更多"
        // entry. Modules with any other is_open value, including null, are left out because the
        // comparison is "1".equals(...). For is_open values [1, 2, 1, 0] on A, B, C, D the result
        // is [A, C, B, more] and MODULE_FIXED becomes 2. An empty mCusAppList yields only the
        // "more" entry and sets MODULE_FIXED to 0.
        ArrayList<ModuleBean> modulelist = new ArrayList<>();

        for (ModuleBean module : mCusAppList) {
            if ("1".equals(module.getIs_open())) {
                modulelist.add(module);
            }
        }

        // Taken between the two passes, so it counts only the is_open "1" modules, not the "2"
        // ones or the trailing entry.
        MODULE_FIXED = modulelist.size();

        for (ModuleBean module : mCusAppList) {
            if ("2".equals(module.getIs_open())) {
                modulelist.add(module);
            }
        }

        // A new bean is appended on every call, so each returned list ends with exactly one such
        // entry; only its title and module_id are set here.
        ModuleBean bean = new ModuleBean();
        bean.setTitle("更多");
        bean.setModule_id("life");
        modulelist.add(bean);
        return modulelist;
    }

    public static List<String> solidify;
}
