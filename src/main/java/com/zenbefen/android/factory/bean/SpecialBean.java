/*
 * Carries one topic as plain values plus a Summary array. The same array is stored by setSummary
 * and handed back by getSummary, not copied, so changes through either reference are seen by every
 * holder.
 */
package com.zenbefen.android.factory.bean;

/**
 * 一个专题：标题、题图、简介、创建时间和导读摘要。
 */
public class SpecialBean {
    private String id;
    private String title;
    private String imgUrl;
    private String brief;
    private String create_time;
    /**
     * SpecialSlideBean uses Lists, but this field is an array. It stays null until setSummary is
     * called, so check before iterating.
     */
    private Summary[] summary;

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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public Summary[] getSummary() {
        return summary;
    }

    public void setSummary(Summary[] summary) {
        this.summary = summary;
    }
}
