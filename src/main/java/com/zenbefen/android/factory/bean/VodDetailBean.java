/*
 * Holds one on-demand program as strings, two int ratio values and a share map. It implements
 * Serializable so it can go into a Bundle, and Java serialization walks every field, so each one
 * must itself be serializable. No serialVersionUID is declared, so the JVM computes one from the
 * class shape and any field change alters it.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 点播节目（VodJsonParse.getVodDetailList / getVodDetailBean 解析），随 Bundle 传给播放页。
 */
public class VodDetailBean implements Serializable {
    /**
     * id, content_id and content_fromid are three independent strings. Setting one never changes
     * another.
     */
    private String id;
    private String title;
    private String name;
    private String brief;
    private String icon;
    private String indexpic;
    private String logo;
    /**
     * The playable address is passed on as given; a null or empty value reaches the reader
     * unchanged.
     */
    private String video;
    /**
     * is_audio is a string flag, so compare its text; null means it was never set.
     */
    private String is_audio;
    private String outlink;
    private String column_id;
    private String column_name;
    private String content_id;
    private String content_fromid;
    private String bundle_id;
    private String module_id;
    /**
     * Times stay as the strings received, so sorting or formatting them requires parsing first.
     */
    private String publish_time;
    private String content_update_time;
    private String content_url;
    /**
     * Counts are strings, e.g. "120". To add one, parse to int, increment to 121 and store "121"
     * back.
     */
    private String click_num;
    private String comment_num;
    private String keywords;
    private String site_id;
    /**
     * Unlike SubmitBean's string ratio, these are ints and both default to 0, so any division by
     * ratioWidth must check for zero first. With 16 and 9, the int computation 360 * 9 / 16 gives
     * 202.
     */
    private int ratioWidth;
    private int ratioHeight;
    /**
     * Serializing the bean throws NotSerializableException unless the Map stored here is itself
     * serializable, as HashMap is.
     */
    private Map<String, String> shareMap;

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

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getContent_update_time() {
        return content_update_time;
    }

    public void setContent_update_time(String content_update_time) {
        this.content_update_time = content_update_time;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getClick_num() {
        return click_num;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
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

    public Map<String, String> getShareMap() {
        return shareMap;
    }

    public void setShareMap(Map<String, String> shareMap) {
        this.shareMap = shareMap;
    }
}
