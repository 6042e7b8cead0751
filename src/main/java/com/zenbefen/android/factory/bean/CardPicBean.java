/*
 * Holds one card picture, with its prebuilt url, size, text and click link. All values are
 * strings.
 */
package com.zenbefen.android.factory.bean;

/**
 * 卡片里的一张图：url 由 host+dir+filepath+filename 拼成，outlink 是点击后打开的链接。
 */
public class CardPicBean {
    private String url;
    /**
     * The width and height have setters only. They stay as strings and are not parsed here.
     */
    private String imgwidth;
    private String imgheight;
    private String id;
    private String title;
    private String brief;
    /**
     * May be null or empty when the picture has no link.
     */
    private String outlink;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImgwidth(String imgwidth) {
        this.imgwidth = imgwidth;
    }

    public void setImgheight(String imgheight) {
        this.imgheight = imgheight;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }
}
