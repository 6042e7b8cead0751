/*
 * Bare holder whose public fields are written directly by other code; only url has a getter.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 一张图片：url 是拼好的完整地址（host+dir+filepath+filename），width/height 是接口给的原图宽高，
 * content 是图集里这张图的说明文字。
 * NewsBean 打包时把子图列表整个写进 Parcel，所以这里可序列化。
 */
public class ImageData implements Serializable {
    public String url;
    /**
     * width and height default to 0 when unset, so check them before computing an aspect ratio to
     * avoid dividing by zero.
     */
    public int width;
    public int height;
    public String content;

    public String getUrl() {
        return url;
    }
}
