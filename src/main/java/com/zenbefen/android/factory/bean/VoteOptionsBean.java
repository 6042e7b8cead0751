/*
 * Plain data holder for one vote option: every field is private and reached only through its own
 * getter and setter, with no checks or conversion. Unset strings and the picture list therefore
 * read as null, and the vote total reads as 0. Each accessor touches only its own field, so
 * setters can be called in any order.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * 投票的一个选项：标题、说明、得票数，可带图片、视频、音频和关联的内容（p_ 开头）。
 */
public class VoteOptionsBean {
    private String id;
    private String title;
    private String describes;
    /**
     * Kept as an int, unlike the other number-like fields. A bean whose total was never set
     * reports 0, which cannot be told apart from an option with no votes.
     */
    private int total;
    /**
     * The list reference is stored and returned as is, so a caller that changes the list from
     * getPicArr changes this bean's pictures too.
     */
    private List<String> picArr;
    private String videoUrl;
    private String videoImg;
    private String audioUrl;
    /**
     * Kept as text and never parsed here, so any formatting or arithmetic on the duration is left
     * to the caller.
     */
    private String duration;
    /**
     * Each p_ field is set independently of the others, so any subset of them may be null on a
     * given option.
     */
    private String p_module;
    private String p_id;
    private String p_content_fromid;
    private String p_title;
    private String p_brief;
    private String p_imgInfo;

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

    public String getDescribes() {
        return describes;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<String> getPicArr() {
        return picArr;
    }

    /**
     * No copy is made. Passing null makes getPicArr return null, so readers must check before
     * iterating.
     */
    public void setPicArr(List<String> picArr) {
        this.picArr = picArr;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getP_module() {
        return p_module;
    }

    public void setP_module(String p_module) {
        this.p_module = p_module;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getP_content_fromid() {
        return p_content_fromid;
    }

    public void setP_content_fromid(String p_content_fromid) {
        this.p_content_fromid = p_content_fromid;
    }

    public String getP_title() {
        return p_title;
    }

    public void setP_title(String p_title) {
        this.p_title = p_title;
    }

    public String getP_brief() {
        return p_brief;
    }

    public void setP_brief(String p_brief) {
        this.p_brief = p_brief;
    }

    public String getP_imgInfo() {
        return p_imgInfo;
    }

    public void setP_imgInfo(String p_imgInfo) {
        this.p_imgInfo = p_imgInfo;
    }
}
