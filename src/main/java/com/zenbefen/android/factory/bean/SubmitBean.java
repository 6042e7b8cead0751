/*
 * Holds one submission as flat text fields plus an ImageData avatar, two string lists of pictures
 * and a share map. One bean serves both list rows and the detail screen, so fields a given
 * response does not carry simply stay null. Nothing is validated or converted: flags, scores,
 * ratios and colors stay strings that readers must parse or compare themselves. Collections are
 * stored and returned by reference, never copied.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;
import java.util.Map;

/**
 * 一条投稿（爆料）：作者、内容、分类、审核状态、官方回复、满意度、图片与音视频，列表和详情都用它。
 */
public class SubmitBean {
    /**
     * SubmitBean implements neither Serializable nor Parcelable, so as it stands it cannot be put
     * into a Bundle or Intent extra.
     */
    private String id;
    private String module_id;
    /**
     * userName, nickName and user_id are three independent strings. Setting one never changes the
     * others.
     */
    private String userName;
    private String nickName;
    private String user_id;
    private String create_time;
    private String name;
    private String title;
    private String brief;
    /**
     * audit and opinion are free strings with no allowed set of values enforced here. Any screen
     * that maps them to labels must handle unexpected values and null.
     */
    private String audit;
    private String opinion;
    private String text;
    /**
     * duration is text, not a number of seconds, so any formatting or parsing is left to the
     * reader.
     */
    private String duration;
    private String dname;
    private String zt_text;
    private String client;
    private String pj;
    private String sj_dept;
    /**
     * The flag and its text and color are three independent strings. Updating is_follow does not
     * touch is_follow_text or is_follow_color, so set all three together to keep them consistent.
     */
    private String is_follow;
    private String is_follow_text;
    private String is_follow_color;
    /**
     * satisfy and the two score strings are independent, and no total or ratio is computed from
     * them here.
     */
    private String satisfy;
    private String satisfy_score;
    private String unsatisfy_score;
    /**
     * color is a plain string. Parsing it into a color value, and any failure on a bad format,
     * happens in the reader.
     */
    private String color;
    private String tel;
    private String indexPic;
    /**
     * The avatar is an ImageData object, not a URL string like indexPic, so readers must go
     * through that type to display it.
     */
    private ImageData avatarUrl;
    /**
     * picList and picsList are two separate lists with no link between them. Each stays null until
     * its setter is called, so check for null before iterating.
     */
    private ArrayList<String> picList;
    private ArrayList<String> picsList;
    private String videoSource;
    private String videoUrl;
    /**
     * is_audio is a string flag, not a boolean. Test it by comparing text and treat null as unset.
     */
    private String is_audio;
    /**
     * The ratio is two strings here, while VodDetailBean keeps ints. Convert to floating point
     * before dividing: "16" and "9" give about 1.78, but integer 16 / 9 gives 1.
     */
    private String ratioWidth;
    private String ratioHeight;
    private String videolog;
    private String photolog;
    /**
     * The map is held exactly as passed to setShareMap. The bean neither copies it nor reads any
     * key from it.
     */
    private Map<String, String> shareMap;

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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getAudit() {
        return audit;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getZt_text() {
        return zt_text;
    }

    public void setZt_text(String zt_text) {
        this.zt_text = zt_text;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getPj() {
        return pj;
    }

    public void setPj(String pj) {
        this.pj = pj;
    }

    public String getSj_dept() {
        return sj_dept;
    }

    public void setSj_dept(String sj_dept) {
        this.sj_dept = sj_dept;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public String getIs_follow_text() {
        return is_follow_text;
    }

    public void setIs_follow_text(String is_follow_text) {
        this.is_follow_text = is_follow_text;
    }

    public String getIs_follow_color() {
        return is_follow_color;
    }

    public void setIs_follow_color(String is_follow_color) {
        this.is_follow_color = is_follow_color;
    }

    public String getSatisfy() {
        return satisfy;
    }

    public void setSatisfy(String satisfy) {
        this.satisfy = satisfy;
    }

    public String getSatisfy_score() {
        return satisfy_score;
    }

    public void setSatisfy_score(String satisfy_score) {
        this.satisfy_score = satisfy_score;
    }

    public String getUnsatisfy_score() {
        return unsatisfy_score;
    }

    public void setUnsatisfy_score(String unsatisfy_score) {
        this.unsatisfy_score = unsatisfy_score;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getIndexPic() {
        return indexPic;
    }

    public void setIndexPic(String indexPic) {
        this.indexPic = indexPic;
    }

    public ImageData getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(ImageData avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public ArrayList<String> getPicList() {
        return picList;
    }

    public void setPicList(ArrayList<String> picList) {
        this.picList = picList;
    }

    public ArrayList<String> getPicsList() {
        return picsList;
    }

    public void setPicsList(ArrayList<String> picsList) {
        this.picsList = picsList;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }

    public String getRatioWidth() {
        return ratioWidth;
    }

    public void setRatioWidth(String ratioWidth) {
        this.ratioWidth = ratioWidth;
    }

    public String getRatioHeight() {
        return ratioHeight;
    }

    public void setRatioHeight(String ratioHeight) {
        this.ratioHeight = ratioHeight;
    }

    public String getVideolog() {
        return videolog;
    }

    public void setVideolog(String videolog) {
        this.videolog = videolog;
    }

    public String getPhotolog() {
        return photolog;
    }

    public void setPhotolog(String photolog) {
        this.photolog = photolog;
    }

    public Map<String, String> getShareMap() {
        return shareMap;
    }

    public void setShareMap(Map<String, String> shareMap) {
        this.shareMap = shareMap;
    }
}
