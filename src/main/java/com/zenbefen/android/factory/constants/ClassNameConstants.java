/*
 * String constants holding identifier-style names: VodTypeOne through VodTypeSeven, VideoPlayer
 * and several Vod detail names. They are plain text, so renaming a class with a matching name
 * leaves these values unchanged.
 */
package com.zenbefen.android.factory.constants;

public class ClassNameConstants {
    public static final String VIDEO_PLAYER = "VideoPlayer";
    /**
     * VOD has no numeric suffix and maps to VodTypeOne; VOD_2 through VOD_7 map to Two through
     * Seven.
     */
    public static final String VOD = "VodTypeOne";
    public static final String VOD_2 = "VodTypeTwo";
    public static final String VOD_3 = "VodTypeThree";
    public static final String VOD_4 = "VodTypeFour";
    public static final String VOD_5 = "VodTypeFive";
    public static final String VOD_6 = "VodTypeSix";
    public static final String VOD_7 = "VodTypeSeven";

    public static final String VOD_AUDIO = "VodAudioDetails";
    public static final String VOD_DETAIL = "VodDetails";
    public static final String VOD_DETAIL_Info = "VodPlayDetailInfo";
    public static final String VOD_DETAIL_InfoAndList = "VodDetailsTypeTwo";
    public static final String VOD_DETAIL_Player = "VodDetailsTypeTwoPlayer";
    public static final String VOD_DETAIL_NEWS_DETAIL = "NewsVodDetail";
    public static final String VOD_LIST = "VodShowDetailInfo";
    public static final String VOD_DETAIL_Chat = "VodChatDetail";
}
