/*
 * Describes one programme slot with its timing, status flags and playback sources. The direct m3u8
 * address and the list of rate-specific streams are two separate sources, and a player has to
 * choose between them. All values are strings except the stream list, so times need parsing and
 * flags need string comparison.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

/**
 * 节目单里的一个节目：主题、日期、开始/结束时间、时长、是否正在直播（zhi_play）、能否回看（display）、回看地址和各码率的流。
 */
public class LiveProgramBean {
    private String id;
    private String theme;
    /**
     * display and zhi_play are text flags; compare them with equals on a constant so a null value
     * reads as false rather than throwing.
     */
    private String display;
    private String zhi_play;
    private String m3u8;
    /**
     * start_time and end_time are stored apart from dates, stime and duration; nothing here keeps
     * them consistent, so a change to one leaves the others as they were.
     */
    private String start_time;
    private String end_time;
    private String dates;
    private String stime;
    /**
     * Duration stays as text; parse it before arithmetic, for example "3600" parsed gives 3600,
     * and null throws.
     */
    private String duration;
    /**
     * Each VideoRateBean is one stream choice; the list may be null if never set and is handed out
     * by reference.
     */
    private ArrayList<VideoRateBean> channel_stream;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getZhi_play() {
        return zhi_play;
    }

    public void setZhi_play(String zhi_play) {
        this.zhi_play = zhi_play;
    }

    public String getM3u8() {
        return m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public ArrayList<VideoRateBean> getChannel_stream() {
        return channel_stream;
    }

    public void setChannel_stream(ArrayList<VideoRateBean> channel_stream) {
        this.channel_stream = channel_stream;
    }
}
