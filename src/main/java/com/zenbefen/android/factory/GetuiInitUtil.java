/*
 * Starts the Getui push SDK and then turns push on or off from the stored "is_receive_notify"
 * preference and the configured push type. The open and close methods act only when the SDK state
 * differs from the one requested, and they keep Variable.GETUI_INSTALLATIONID in step: set to the
 * SDK client id on opening, emptied on closing.
 */
package com.zenbefen.android.factory;

import android.text.TextUtils;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.constants.PushType;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;
import com.igexin.sdk.PushManager;

/**
 * 个推注册
 */
public class GetuiInitUtil {

    public static void initGetui() {
        PushManager.getInstance().initialize(BaseApplication.getInstance());
        // When no preference has been stored, notifications count as wanted.
        Variable.IS_RECEIVE_NOTIFY = SharedPreferenceService.getInstance(BaseApplication.getInstance()).
                get("is_receive_notify", true);
        // Both must hold; when another push type is configured, Getui is switched off even if the
        // user wants notifications.
        if (Variable.IS_RECEIVE_NOTIFY && TextUtils.equals(Variable.PUSH_TYPE, PushType.getui.toString())) {
            openPush();
        } else {
            closePush();
        }

    }

    /**
     * 开启推送
     */
    public static void openPush() {
        if (!PushManager.getInstance().isPushTurnedOn(BaseApplication.getInstance())) {
            LogUtil.d("开启getui推送");
            PushManager.getInstance().turnOnPush(BaseApplication.getInstance());
            Variable.GETUI_INSTALLATIONID = PushManager.getInstance().getClientid(BaseApplication.getInstance());
        }
    }

    /**
     * 关闭推送
     */
    public static void closePush() {
        if (PushManager.getInstance().isPushTurnedOn(BaseApplication.getInstance())) {
            LogUtil.d("关闭getui推送");
            PushManager.getInstance().turnOffPush(BaseApplication.getInstance());
            Variable.GETUI_INSTALLATIONID = "";
        }
    }
}
