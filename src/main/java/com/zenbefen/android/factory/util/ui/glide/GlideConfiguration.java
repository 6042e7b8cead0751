package com.zenbefen.android.factory.util.ui.glide;

/**
 * 图片缓存的配置。图片由 ImageLoaderUtil 经 Volley 下载，磁盘缓存放在 Util.getPath() 下的 CACHEDIR 目录
 * （Volley 的默认缓存目录名）。
 */
public class GlideConfiguration {

    /** 图片磁盘缓存的目录名 */
    public static final String CACHEDIR = "volley";
}
