/*
 * String keys for settings and service entries, grouped as base settings, publishing entries and
 * comment entries. Most publishing and comment values are slash-separated paths such as
 * publish/content_url. As static final Strings they are compile-time constants inlined into every
 * class that uses them, so a changed value takes effect only after those classes are recompiled.
 */
package com.zenbefen.android.factory.constants;

public class ApiConstants {
    public static final String BASE_SET = "baseset";
    public static final String SHOW_PERCENT_COUNT = "show_percent_count";
    public static final String BASE_UA = "useragent";

    public static final String USERAGENT_USERNAME = "useragent_username";
    public static final String YOUZAN_UA = "youzan_ua";
    public static final String APP_KEY = "appkey";
    public static final String ANDROID_APP_KEY = "android_appkey";
    public static final String ANDROID_APP_ID = "android_appid";
    /**
     * This value has a slash-separated path form, unlike the other base keys around it.
     */
    public static final String AVOS_CHANNEL_NAME = "avos/android_channel_name";
    public static final String SYSTEM_SET = "systemset";
    public static final String USER_INFO = "userInfo";
    //*****************   发布内容相关  ***************************************************
    public static final String PUBLISH_CONTENT_URL = "publish/content_url";
    public static final String PUBLISH_RELATED_CONTENT_URL = "publish/related_content_url";
    public static final String PUBLISH_GETSLIDEINFO_URL = "publish/getSlideInfo_url";
    public static final String PUBLISH_COLUMN_URL = "publish/column_url";
    public static final String PUBLISH_GETCONTENTBYID_URL = "publish/getContentById_url";
    public static final String PUBLISH_DETAIL_URL = "publish/detail_url";
    public static final String PUBLISH_GET_TREASURE_URL = "publish/get_treasure";
    /**
     * This sits in the publishing group, but its value has no publish/ prefix.
     */
    public static final String m2oSC_custom_appid = "m2oSC_custom_appid";
    //*******************************  评论相关 *****************************************************
    public static final String COMMENT_URL = "comment/comment_url";
    public static final String ADD_COMMENT_URL = "comment/addComment_url";
    public static final String COMMENT_VOTE_URL = "comment/comment_vote_url";
    public static final String COMMENT_HOT_URL = "comment/comment_hot_url";
    /**
     * REPORT_REASON has no COMMENT_ prefix in its name, but its value still starts with comment/.
     */
    public static final String REPORT_REASON = "comment/report_reason";
    public static final String COMMENT_REPORT = "comment/comment_report";
}
