/*
 * An image address with its width and height kept as strings; Serializable, so it can nest in
 * other serialized beans.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 一张图片：地址与宽高。
 */
public class PicBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;
    /**
     * Sizes are text; parse with Integer.parseInt before computing a ratio, for example "640" and
     * "480" give 640/480 (4:3), and a zero height must be guarded.
     */
    private String imgwidth;
    private String imgheight;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgwidth() {
        return imgwidth;
    }

    public void setImgwidth(String imgwidth) {
        this.imgwidth = imgwidth;
    }

    public String getImgheight() {
        return imgheight;
    }

    public void setImgheight(String imgheight) {
        this.imgheight = imgheight;
    }
}
