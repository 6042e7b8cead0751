/*
 * Holds one on-demand list item as nine strings filled by setters. Unlike VodDetailBean, it is
 * neither Serializable nor Parcelable, so it cannot go into a Bundle as it stands. is_audio and
 * content_update_time stay raw text, so readers compare the flag as a string and parse the time
 * themselves.
 */
package com.zenbefen.android.factory.bean;

/**
 * 点播栏目/节目列表的一项（VodJsonParse.getVodList 解析）：名称、图标、外链、是否音频、更新时间。
 */
public class VodBean {
    private String id;
    private String name;
    private String brief;
    private String icon;
    private String outlink;
    /**
     * is_audio is text; null means it was never set, which differs from any explicit value.
     */
    private String is_audio;
    private String content_update_time;
    /**
     * module_id and column_id are kept separately from id, and none is derived from another here.
     */
    private String module_id;
    private String column_id;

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

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }

    public String getContent_update_time() {
        return content_update_time;
    }

    public void setContent_update_time(String content_update_time) {
        this.content_update_time = content_update_time;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }
}
