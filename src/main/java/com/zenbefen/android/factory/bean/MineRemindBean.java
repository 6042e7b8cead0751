/*
 * Small Serializable record; all four fields are Strings, which are serializable themselves, so no
 * custom serialization is needed.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * “我的”页面上的一条提醒，作为 UserBean.myDate 的元素随用户一起序列化。
 */
public class MineRemindBean implements Serializable {
    /**
     * Keep this value fixed; changing it breaks reading back copies saved earlier.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String mark;
    /**
     * total is text; parse it before comparing with zero, and treat null or "" separately since
     * both throw on parsing.
     */
    private String total;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
