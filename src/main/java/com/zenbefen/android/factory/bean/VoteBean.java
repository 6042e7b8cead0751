/*
 * Holds one vote for both the list and the detail screen, so fields a given response lacks stay
 * null, or 0 for the ints. Option limits and the total are ints, while every flag and status stays
 * a string compared as text. getIsLogin returns the same field as getIsUserLogin, so the two
 * always agree, and setIsUserLogin is the only way to change either.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * 一项投票：列表里的标题、图片和状态，详情里的说明、媒体、选项、单选/多选与可选个数、验证码和登录要求，以及投票后的积分文案。
 */
public class VoteBean {
    private String id;
    private String title;
    private String describes;
    /**
     * picUrl, indexPic and picArr are separate and none is filled from another here. A reader that
     * wants one picture must choose among them and handle all three being null.
     */
    private String picUrl;
    private String indexPic;
    private List<String> picArr;
    private String videoUrl;
    private String videoImg;
    private String audioUrl;
    private String duration;
    /**
     * A primitive int, so an unset total reads 0, the same as a real total of zero.
     */
    private int total;
    private String status_flag;
    private String status_text;
    /**
     * optionType is text. The choice between single and multiple selection is left to the reader,
     * which compares this string.
     */
    private String optionType;
    /**
     * min_option and max_option both default to 0, and nothing here keeps min_option at or below
     * max_option. Example: with 1 and 3, choosing 2 options is in range; with both unset, the
     * range is 0 to 0 and any selection falls outside it.
     */
    private int min_option;
    private int max_option;
    /**
     * is_next_page, isVerifyCode and isUserLogin are string flags, not booleans. Compare their
     * text and treat null as unset.
     */
    private String is_next_page;
    private String isVerifyCode;
    /**
     * verify_type is stored apart from isVerifyCode, and setting one does not set the other.
     */
    private String verify_type;
    private String isUserLogin;
    private String copywriting_credit;
    /**
     * Stored and returned by reference, so changing the list after setOptionsBean changes what
     * getOptionsBean returns.
     */
    private List<VoteOptionsBean> optionsBean;
    /**
     * The p_ fields form their own group of module, id, content_fromid, title, brief and image
     * info. They are set independently of the vote's own id and title.
     */
    private String p_module;
    private String p_id;
    private String p_content_fromid;
    private String p_title;
    private String p_brief;
    /**
     * p_imgInfo is a single string, not a parsed image object; any structure inside it is read by
     * the caller.
     */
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

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getIndexPic() {
        return indexPic;
    }

    public void setIndexPic(String indexPic) {
        this.indexPic = indexPic;
    }

    public List<String> getPicArr() {
        return picArr;
    }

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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getStatus_flag() {
        return status_flag;
    }

    public void setStatus_flag(String status_flag) {
        this.status_flag = status_flag;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public int getMin_option() {
        return min_option;
    }

    public void setMin_option(int min_option) {
        this.min_option = min_option;
    }

    public int getMax_option() {
        return max_option;
    }

    public void setMax_option(int max_option) {
        this.max_option = max_option;
    }

    public String getIs_next_page() {
        return is_next_page;
    }

    public void setIs_next_page(String is_next_page) {
        this.is_next_page = is_next_page;
    }

    public String getIsVerifyCode() {
        return isVerifyCode;
    }

    public void setIsVerifyCode(String isVerifyCode) {
        this.isVerifyCode = isVerifyCode;
    }

    public String getVerify_type() {
        return verify_type;
    }

    public void setVerify_type(String verify_type) {
        this.verify_type = verify_type;
    }

    public String getIsUserLogin() {
        return isUserLogin;
    }

    public void setIsUserLogin(String isUserLogin) {
        this.isUserLogin = isUserLogin;
    }

    public String getCopywriting_credit() {
        return copywriting_credit;
    }

    public void setCopywriting_credit(String copywriting_credit) {
        this.copywriting_credit = copywriting_credit;
    }

    public List<VoteOptionsBean> getOptionsBean() {
        return optionsBean;
    }

    public void setOptionsBean(List<VoteOptionsBean> optionsBean) {
        this.optionsBean = optionsBean;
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
    /**
     * 列表里判断是否要先登录，与详情用的 isUserLogin 是同一个标记
     */
    public String getIsLogin() {
        return isUserLogin;
    }
}
