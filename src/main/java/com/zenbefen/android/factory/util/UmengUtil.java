package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;

/**
 * 友盟统计 / 自动更新的接入点。友盟是外部服务，本工程不重建它：这些方法只是生命周期和事件的挂钩，
 * 调用方不需要返回值，所以这里什么都不上报。
 */
public class UmengUtil {

    /**
     * 启动时初始化友盟
     */
    public static void initUmeng(Context context) {
    }

    /**
     * 自定义事件（打开模块时以模块 sign 作为事件 id）
     */
    public static void onEvent(Context context, String eventId) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    /**
     * 友盟自动更新检查
     */
    public static void umengUpdateAgent(Activity activity) {
    }

    /**
     * 友盟用户反馈界面（外部服务，未接入）
     */
    public static void goFeedbackAgent(Context context) {
    }

    /**
     * 设置里的手动检查更新（外部服务，未接入）
     */
    public static void goCheckUpdate(Context context) {
    }
}
