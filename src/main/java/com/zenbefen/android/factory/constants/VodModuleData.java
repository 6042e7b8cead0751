/*
 * Adds video-detail keys under the attrs path, built from ModuleData.Attrs so they follow that
 * prefix.
 */
package com.zenbefen.android.factory.constants;

public class VodModuleData {
    //视频详情底部显示的评论数量
    public static final String showVodCommentNum = ModuleData.Attrs + "/showVodCommentNum";
    //视频详情底部显示的播放数量
    public static final String showVodPayNum = ModuleData.Attrs + "/showVodPayNum";
    public static final String VOD_DETAIL_TYPE = ModuleData.Attrs + "/vod_detail_type";
}
