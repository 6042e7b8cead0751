/*
 * Reads two live-detail settings from a module's configuration map through ConfigureUtils. Each
 * has a fallback that is used when its key is absent.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/**
 * 直播详情页的模块配置。
 */
public class LiveUtil {

    /** attrs/liveDetailStyle 为 "1" 时用新样式的直播详情（新图标、ProgramTwoAdapter 的节目单） */
    public static String LoadLiveDetailStyle(Map<String, String> module_data) {
        // Returned as a string, so callers compare it against "1".
        return ConfigureUtils.getMultiValue(module_data, "attrs/liveDetailStyle", "0");
    }

    /** 节目单区域的底色：attrs/listBackground，缺省白色 */
    public static int ColorListbackgroundColor(Map<String, String> module_data) {
        // getMultiColor turns the configured colour text into an int colour.
        return ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff");
    }
}
