/*
 * A plain holder for one ad slot. All four values are kept as the raw strings that were set;
 * nothing is parsed or checked here.
 */
package com.zenbefen.android.factory.bean;

/**
 * 视频贴片广告的一条：类型（image / video）、素材地址、点击链接和展示时长，由
 * JsonUtil.parse2AdBaseBean 从 mvod_start / mvod_pause / mvod_end 里读出。
 */
public class AdBean {
    /**
     * Compared by callers as text, with values such as image or video.
     */
    private String type;
    /**
     * 图片广告是拼好的图片地址，视频广告是视频地址。
     */
    private String material;
    private String link;
    /**
     * Kept as text. Any numeric use has to parse it first.
     */
    private String time;

    public void setType(String type) {
        this.type = type;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public String getMaterial() {
        return material;
    }

    public String getLink() {
        return link;
    }

    public String getTime() {
        return time;
    }
}
