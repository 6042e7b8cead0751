/*
 * Shared string keys and two int values, grouped by use: title, id and share keys, location keys,
 * image options, dotted package-style strings, dot-prefixed M_ names, and comment, payment, ad and
 * video parameter keys. Several keys in different groups carry the same text, so they stop being
 * distinct once written into one container. Every field except REFRESH_MODULE_LIST is static
 * final.
 */
package com.zenbefen.android.factory.constants;

public class Constants {
    /**
     * TITLE, Share_TITLE and VOD_TITLE all equal "title", and ID and VOD_ID both equal "id". If
     * one map or bundle is filled with TITLE and then VOD_TITLE, the second value replaces the
     * first.
     */
    public static final String TITLE = "title";
    public static final String ID = "id";
    public static final String INDEX = "index";
    public static final String LIFE = "life";
    public static final String OUTLINK = "outLink";
    public static final String HIDE_ACTIONBAR = "HIDE_ACTIONBAR";
    public static final String SIGN = "sign";
    public static final String BEAN = "serializable_bean";

    public static final String Share_TITLE = "title";
    /**
     * Share_CONTENT and COMMENT_CONTENT both equal "content", Share_CONTENT_URL and
     * VOD_CONTENT_URL both equal "content_url", and Share_IMG_URL and VOD_PIC_URL both equal
     * "pic_url".
     */
    public static final String Share_CONTENT = "content";
    public static final String Share_IMG_URL = "pic_url";
    public static final String Share_IMG_PATH = "pic_path";
    public static final String Share_CONTENT_URL = "content_url";
    public static final String Share_MODULE = "module";

    public static final String SHare_CUSTOM_FROM = "share_from";
    /**
     * This is one comma-separated list with no spaces. The + joins two literals at compile time,
     * so the field is still a constant.
     */
    public static final String SINA_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog," + "invitation_write";

    public static final String LAT_KEY = "latitude";
    public static final String LNG_KEY = "longitude";
    public static final String ADDRESS = "address";

    public static final String BAIDU_LATITUDE = "baidu_latitude";
    public static final String BAIDU_LONGITUDE = "baidu_longitude";

    /**
     * 每列之间的间距
     */
    public static final int LEFT_RIGHT_DISTANCE = 50;
    public static final String Images_button_color = "button_color";
    public static final String Images_max_count = "max_count";
    public static final String Images_current_id = "current_position";

    public static final String EXTRA = "extra";
    /**
     * CONTENT_FROMID and VOD_CONTENT_FROMID share the text content_fromid, and COMMENT_COLUMN_ID
     * and VOD_COLUMN_ID share column_id.
     */
    public static final String CONTENT_FROMID = "content_fromid";
    public static final String ISPUSH = "ispush";
    public static final String TEMPLATE = "template";
    public static final String MODULE_LIST = "module_list";
    public static final String MODULE_GO = "module_go";
    public static final String SHARE_BITMAP = "bitmap";
    public static final String SHARE_LAT = "lat";
    public static final String SHARE_LON = "lon";
    public static final String API = "api";
    /**
     * SLIDE_ACTION, ClearAllSecondActivity and REFRESH_MODULE_LIST are dotted package-style
     * strings; they match only on exact, case-sensitive text.
     */
    public static final String SLIDE_ACTION = "com.zenbefen.android.factory.main.SLIDE_ACTION";
    public static final String ClearAllSecondActivity = "com.zenbefen.android.app.clearall";
    /**
     * Each M_ value begins with a dot, unlike the other keys in this class.
     */
    public static final String M_MAIN = ".main";
    public static final String M_LOGIN = ".login";
    public static final String M_LOGIN_BY_PHONE = ".loginbyphone";
    public static final String M_SET_PASSWORD = ".setpwd";
    public static final String M_CHECKTEL = ".checkphone";
    public static final String M_CONFIRMTEL = ".confirmtel";
    public static final String M_UCENTER = ".ucenter";
    public static final String LIST_STYLE = "_listStyleSet";
    public static final String COMMENT_CONTENT_ID = "content_id";
    public static final String COMMENT_APP_ID = "app_uniqueid";
    public static final String COMMENT_MOD_ID = "mod_uniqueid";
    public static final String COMMENT_TITLE = "content_title";
    public static final String COMMENT_COLUMN_ID = "column_id";

    public static final String COMMENT_CONTENT = "content";

    public static final String Pay_ErrorUrl = "errorUrl";
    public static final String Pay_SuccessUrl = "successUrl";
    public static final String Pay_CancleUrl = "cancelUrl";
    /**
     * Each AD_ key's value repeats its field name exactly, in upper case.
     */
    public static final String AD_IMG = "AD_IMG";
    public static final String AD_TIME = "AD_TIME";
    public static final String AD_LINK = "AD_LINK";
    public static final String AD_ISOVER = "AD_ISOVER";
//    是否强制跳过
public static final String AD_FORCESHOW = "AD_FORCESHOW";
    //    强制广告
    public static final String AD_FORCE = "AD_FORCE";
    //    是否接收通知
    public static final String IS_REVEIVE_NOTIFY = "is_receive_notify";


    public static final String COMMENT_CMID = "cmid";
    public static final String COMMENT_CONTENTID = "contentid";
    public static final String COMMENT_CID = "cid";
    public static final String COMMENT_FID = "fid";
    /**
     * 自动刷新列表
     */
    public static String REFRESH_MODULE_LIST = "com.zenbefen.android.wuxiwireless.REFRESH_MODULE_LIST";
    //    视频参数
    public static final String VOD_IS_AUDIO = "is_audio";
    public static final String VOD_TITLE = "title";
    public static final String VOD_BEAN = "vod_bean";
    public static final String VOD_ID = "id";
    public static final String VOD_URL = "url";
    public static final String VOD_PIC_URL = "pic_url";
    public static final String VOD_CONTENT_FROMID = "content_fromid";
    public static final String  VOD_CONTENT_URL = "content_url";
    public static final String VOD_MODULE_ID = "module_id";
    public static final String VOD_COLUMN_ID = "column_id";
    public static final String VOD_BUNDLE_ID = "bundle_id";
    public static final String VOD_PUBLISH_TIME = "publish_time";
    public static final String VOD_LOGO_URL = "logo_url";
    public static final String VOD_NAME = "name";
    public static final String VOD_TIME_STAMP = "timestamp";
//    分享需要的地址
    public static final String VOD_SHARE_MAP = "share_map";
    public static final String VOD_RATIO_WIDTH = "ratio_width";
    public static final String VOD_RATIO_HEIGHT = "ratio_height";
    /**
     * This is an int compile-time constant, inlined into the classes that use it just like the
     * String constants here.
     */
    public static final int DETAULT_COUNT = 20;
}
