/*
 * Describes one live channel and its now/next schedule as ten strings with getters and setters.
 * Nothing is derived, so the current and next programme stay two separate pairs of name and start
 * time that must be updated together to stay in step. Flags are text, not booleans.
 */
package com.zenbefen.android.factory.bean;

/**
 * 一个直播频道：名称、台标、是否只有音频、外链，以及当前和下一个节目的名称与开始时间。
 */
public class LiveBean {
    private String id;
    private String module_id;
    private String name;
    /**
     * A text flag rather than a boolean; compare it with equals on a constant and never with ==,
     * since == on strings compares references.
     */
    private String audio_only;
    private String outlink;
    /**
     * program and time describe the current slot, and nextprogram and nexttime describe the
     * following one; nothing here keeps the two pairs consistent.
     */
    private String program;
    /**
     * time and nexttime are kept as text in the source's own format; parse them before comparing
     * with the clock.
     */
    private String time;
    private String nextprogram;
    private String nexttime;
    private String logo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAudio_only() {
        return audio_only;
    }

    public void setAudio_only(String audio_only) {
        this.audio_only = audio_only;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNextprogram() {
        return nextprogram;
    }

    public void setNextprogram(String nextprogram) {
        this.nextprogram = nextprogram;
    }

    public String getNexttime() {
        return nexttime;
    }

    public void setNexttime(String nexttime) {
        this.nexttime = nexttime;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
