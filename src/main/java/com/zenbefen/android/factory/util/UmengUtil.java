/*
 * Hooks for analytics events, lifecycle and automatic updates. Their bodies are empty, so calling
 * them has no effect. Feedback opens the app's own feedback page, and goCheckUpdate asks the app's
 * own server whether an upgrade is available.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.util.file.UpDateInfoUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.widget.CustomToast;

/**
 * 友盟统计 / 自动更新的接入点。友盟是外部服务，本工程不重建它：这些方法只是生命周期和事件的挂钩，
 * 调用方不需要返回值，所以这里什么都不上报；手动检查更新改由应用自己的接口回答。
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
     * 用户反馈：友盟的反馈界面不可得，打开应用自己的意见反馈（FeedBackActivity）
     */
    public static void goFeedbackAgent(Context context) {
        // Opens the detail page for sign "FeedBack", with an empty string and null for the other
        // arguments.
        Go2Util.startDetailActivity(context, "", "FeedBack", null, null);
    }

    /**
     * 设置里的手动检查更新：取主界面菜单同一个接口的 up_info，需要升级时弹出同样的升级提示，
     * 不需要时告诉用户已是最新版本，请求失败时告诉用户检查失败
     */
    public static void goCheckUpdate(final Context context) {
        // The installed version code and name are sent as query parameters on the
        // baseset/advertisement URL, and the server decides from them whether an upgrade is
        // needed.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "baseset/advertisement")
                + "&version_code=" + Util.getVersionCode(context) + "&version=" + Util.getVersionName(context);
        DataRequestUtil.getInstance(context).request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // A non-empty up_url means an upgrade is available; empty means the app is
                // current.
                String up_url = JsonUtil.parseUpInfo(response);
                if (!TextUtils.isEmpty(up_url)) {
                    UpDateInfoUtil.showUpgradeDialog(context, up_url);
                } else {
                    CustomToast.showToast(context, "当前已是最新版本", 0);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Any request error gives the same failure toast, whatever the cause.
                CustomToast.showToast(context, "检查更新失败，请稍后重试", 0);
            }
        });
    }
}
