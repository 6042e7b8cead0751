/*
 * Describes one live channel for playback: identity and display text, the stream address, a start
 * and a pause advert, a display ratio, current and next programme slots, and a list of alternative
 * streams. It extends BaseBean and adds only fields with plain getters and setters. Getters hand
 * back the stored references, so a caller that edits the returned list changes the bean itself.
 * Nothing here checks or fills values, so every object field not set stays null and the int ratio
 * fields stay 0.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

public class LiveChannelBean extends BaseBean {
    private String id;
    private String name;//节目名称
    private String snap;//节目效果图
    private String m3u8;//节目流地址
    private String brief;
    private AdBean start_ad;
    private AdBean pause_ad;
    /**
     * ratioWidth and ratioHeight together give the display proportion. Both default to 0 when not
     * set, so any code dividing one by the other has to handle 0 first.
     */
    private int ratioWidth;
    private int ratioHeight;
    private String save_time;
    /**
     * Kept as a String rather than a boolean, so whatever flag value the data supplies is passed
     * through as text for the caller to compare.
     */
    private String audio_only;
    private String cur_program_time;
    private String cur_program_name;
    private String next_program_time;
    private String next_program_name;
    private String copywriting_credit;
    /**
     * Each VideoRateBean entry is one alternative stream for the channel. The list stays null when
     * none was set.
     */
    private ArrayList<VideoRateBean> channel_stream;
    private String content_url;

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSnap() {
        return snap;
    }

    public void setSnap(String snap) {
        this.snap = snap;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Declared after its accessors. Java instance fields are visible to every method of the class
     * regardless of where they are declared, so this placement has no effect.
     */
    private String logo;

    public String getM3u8() {
        return m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    public int getRatioWidth() {
        return ratioWidth;
    }

    public void setRatioWidth(int ratioWidth) {
        this.ratioWidth = ratioWidth;
    }

    public int getRatioHeight() {
        return ratioHeight;
    }

    public void setRatioHeight(int ratioHeight) {
        this.ratioHeight = ratioHeight;
    }

    public String getSave_time() {
        return save_time;
    }

    public void setSave_time(String save_time) {
        this.save_time = save_time;
    }

    public String getAudio_only() {
        return audio_only;
    }

    public void setAudio_only(String audio_only) {
        this.audio_only = audio_only;
    }

    public String getCur_program_time() {
        return cur_program_time;
    }

    public void setCur_program_time(String cur_program_time) {
        this.cur_program_time = cur_program_time;
    }

    public String getCur_program_name() {
        return cur_program_name;
    }

    public void setCur_program_name(String cur_program_name) {
        this.cur_program_name = cur_program_name;
    }

    public String getNext_program_time() {
        return next_program_time;
    }

    public void setNext_program_time(String next_program_time) {
        this.next_program_time = next_program_time;
    }

    public String getNext_program_name() {
        return next_program_name;
    }

    public void setNext_program_name(String next_program_name) {
        this.next_program_name = next_program_name;
    }

    public String getCopywriting_credit() {
        return copywriting_credit;
    }

    public void setCopywriting_credit(String copywriting_credit) {
        this.copywriting_credit = copywriting_credit;
    }

    public ArrayList<VideoRateBean> getChannel_stream() {
        return channel_stream;
    }

    public void setChannel_stream(ArrayList<VideoRateBean> channel_stream) {
        this.channel_stream = channel_stream;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public AdBean getPause_ad() {
        return pause_ad;
    }

    public void setPause_ad(AdBean pause_ad) {
        this.pause_ad = pause_ad;
    }

    public AdBean getStart_ad() {
        return start_ad;
    }

    public void setStart_ad(AdBean start_ad) {
        this.start_ad = start_ad;
    }
}
