/*
 * Holds the display fields for one content item, such as title, images, counts, links and media
 * flags. Every getter returns this instance's own field, and the Object it receives has no effect
 * on the result, so getTitle(x) and getTitle(null) return the same value. Setters that assign a
 * field, such as setAuthor and setVideo, take only the value. Unlike UserBean, this class is not
 * Serializable.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

public class ViewDataMapping {
    private String title;
    private String logo;
    private String author;
    private String brief;
    private String source;
    private String uname;
    private String id;
    private String modualid;
    private String column_name;
    private String publish_user;
    /**
     * isModule, read and isSlide are primitive booleans, so they start as false and are never
     * null. isModule is written by setModule.
     */
    private boolean isModule;

    private String type;
    private String outlink;
    private String click_num;
    private String comment_num;
    private String play;
    private String replay;
    private String time;
    private boolean read;
    private String groupName;
    private boolean isSlide;
    /**
     * img is a single ImageData, while childs holds a list of them. Both stay null until assigned,
     * and their getters return them by reference.
     */
    private ImageData img;
    private String publishTimeAndSource;
    private String cssid;
    private List<ImageData> childs;
    private String audioOnly;
    private String videoLog;
    private String photoLog;
    private String indexPic;
    /**
     * imgList holds image entries as plain strings, separate from img and childs.
     */
    private List<String> imgList;
    private String video;
    private String duration;
    private String keyWords;
    private String sign;
    private String subTitle;
    private String content_fromid;
    private String content_url;
    private String is_have_content_video;
    private String is_have_content_tuji;

    public String getPublish_user(Object data) {
        return publish_user;
    }

    public String getSource(Object data) {
        return source;
    }

    public String getType(Object data) {
        return type;
    }

    public String getTitle(Object data) {
        return title;
    }

    public String getPlay(Object data) {
        return play;
    }

    public String getBrief(Object data) {
        return brief;
    }

    /**
     * This returns the modualid field. The getter and field names differ, so search for modualid
     * when tracing where it is written.
     */
    public String getModuleid(Object data) {
        return modualid;
    }

    public String getOutlink(Object data) {
        return outlink;
    }

    public String getId(Object data) {
        return id;
    }

    public boolean getRead(Object data) {
        return read;
    }

    public String getGroupName(Object data) {
        return groupName;
    }

    public void setGroupName(Object data, String groupName) {

    }

    public boolean isSlide(Object data) {
        return isSlide;
    }

    public ImageData getImg(Object data) {
        return img;
    }

    public String getPublishTimeAndSource(Object data) {
        return publishTimeAndSource;
    }

    public void setPublishTimeAndSource(Object data, String publishTimeAndSource) {

    }

    public String getCssid(Object data) {
        return cssid;
    }

    public void setCssid(Object data, String cssid) {
    }

    public List<ImageData> getChilds(Object data) {
        return childs;
    }

    public String getAudioOnly(Object data) {
        return audioOnly;
    }

    public String getLogo(Object data) {
        return logo;
    }

    public String getTime(Object data) {
        return time;
    }

    public String getUname(Object data) {
        return uname;
    }

    public String getReplay(Object data) {
        return replay;
    }

    public String getVideoLog(Object data) {
        return videoLog;
    }

    public String getPhotoLog(Object data) {
        return photoLog;
    }

    public String getIndexPic(Object data) {
        return indexPic;
    }

    public List<String> getImgList(Object data) {
        return imgList;
    }

    public String getKeyWords(Object data) {
        return keyWords;
    }

    public String getSign(Object data) {
        return sign;
    }

    public String getSubTitle(Object data) {
        return subTitle;
    }

    /**
     * This returns content_fromid. The method name is spelled getConent_fromid, and callers must
     * use that spelling.
     */
    public String getConent_fromid(Object data) {
        return content_fromid;
    }

    /**
     * getCommentNum and getClickNum read comment_num and click_num. Both are Strings, so the
     * caller must parse any count.
     */
    public String getCommentNum(Object data) {
        return comment_num;
    }

    public String getClickNum(Object data) {
        return click_num;
    }

    public String getIs_have_content_video(Object data) {
        return is_have_content_video;
    }

    /**
     * setIs_have_content_video and setIs_have_content_tuji take just the value, while their
     * getters take an Object.
     */
    public void setIs_have_content_video(String is_have_content_video) {
        this.is_have_content_video = is_have_content_video;
    }

    public String getIs_have_content_tuji(Object data) {
        return is_have_content_tuji;
    }

    public void setIs_have_content_tuji(String is_have_content_tuji) {
        this.is_have_content_tuji = is_have_content_tuji;
    }

    public String getColumn_name(Object bean) {
        return column_name;
    }

    public String getAuthor(Object data) {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean isModule(Object data) {
        return isModule;
    }

    /**
     * The parameter is named module, so the bare isModule here is the field, not the
     * isModule(Object) method.
     */
    public void setModule(boolean module) {
        isModule = module;
    }

    /**
     * This returns whatever setVideo last stored, or null if setVideo never ran.
     */
    public String getVideo(Object bean) {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getDuration(Object bean) {
        return duration;
    }

    public String getContent_url(Object bean) {
        return content_url;
    }

}
