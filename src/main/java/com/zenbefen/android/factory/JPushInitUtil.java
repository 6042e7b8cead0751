/*
 * Registers this device with JPush under alias and tags, then starts the SDK and switches push on
 * or off from the stored preference and the configured push type. The tags are the build kind,
 * channel, SIM serial, phone number and dotted version with underscores, in that order. If any tag
 * fails validation, the method returns before registration, SDK start and the push switch.
 */
package com.zenbefen.android.factory;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.constants.PushType;
import com.zenbefen.android.factory.util.InitUtil;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 极光推送注册
 */
public class JPushInitUtil {

    public static void initJpush(){
        String debugOrRelease;
        if(Variable.IS_DEBUG){
            debugOrRelease = "debug";
        }else{
            debugOrRelease = "release";
        }
        Util.logt("init","该版本是："+debugOrRelease);

        // Missing phone number or SIM serial is replaced by a fixed zero placeholder so its tag is
        // never empty.
        String phone = Util.getPhoneNum(BaseApplication.getInstance());
        String simNo = Util.getICCID(BaseApplication.getInstance());
        if(TextUtils.isEmpty(phone)){
            phone = "00000000000";
        }

        if(TextUtils.isEmpty(simNo)){
            simNo = "00000000000000000000";
        }
        String channel = Util.getUmengChannel(BaseApplication.getInstance());
        // Dots become underscores, e.g. "2.3.1" becomes "2_3_1".
        String version = String.valueOf(Util.getVersionName(BaseApplication.getInstance())).replaceAll("\\.", "_");

        String[] sArray = new String[]{debugOrRelease, channel, simNo, phone, version};
        // Keeps tag order and drops duplicates, so equal values count once.
        Set<String> tagSet = new LinkedHashSet<String>();
        for(String sTagItme : sArray) {
            if (!InitUtil.isValidTagAndAlias(sTagItme)) {
                return;
            }
            tagSet.add(sTagItme);
        }
        // The device token serves as the alias.
        JPushInterface.setAliasAndTags(BaseApplication.getInstance(), Util.getDeviceToken(BaseApplication.getInstance()), tagSet);
        JPushInterface.init(BaseApplication.getInstance());
        Variable.IS_RECEIVE_NOTIFY = SharedPreferenceService.getInstance(BaseApplication.getInstance()).
                get("is_receive_notify", true);
        // Push is resumed only when the user wants notifications and JPush is the configured type;
        // otherwise it is stopped.
        if (Variable.IS_RECEIVE_NOTIFY && TextUtils.equals(Variable.PUSH_TYPE,PushType.jpush.toString())) {
            openPush();
        } else {
            closePush();
        }
    }

    /**
     * 开启推送
     */
    public static void openPush() {
        // Resumes only a stopped service, so repeated calls do nothing.
        if (JPushInterface.isPushStopped(BaseApplication.getInstance())) {
            LogUtil.d("开启jpush推送");
            JPushInterface.resumePush(BaseApplication.getInstance());
        }
    }

    /**
     * 关闭推送
     */
    public static void closePush() {
        if (!JPushInterface.isPushStopped(BaseApplication.getInstance())) {
            LogUtil.d("关闭jpush推送");
            JPushInterface.stopPush(BaseApplication.getInstance());
        }
    }
}
