/*
 * Flat record of one comment and the content it replies to, with no serialization and no logic.
 */
package com.zenbefen.android.factory.bean;

/**
 * 我的评论里的一条：评论内容、发表时间、用户名，以及被评论的内容标题、原评论和原评论人（userInfo/comment 接口的字段名）。
 */
public class MyCommentBean {
    private String content;
    private String content_title;
    /**
     * ori_content and ori_username are set independently of content, so either may be null; check
     * both before showing a quoted block.
     */
    private String ori_content;
    private String ori_username;
    /**
     * pub_time is kept as text exactly as set; parse it before sorting or comparing times.
     */
    private String pub_time;
    private String username;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_title() {
        return content_title;
    }

    public void setContent_title(String content_title) {
        this.content_title = content_title;
    }

    public String getOri_content() {
        return ori_content;
    }

    public void setOri_content(String ori_content) {
        this.ori_content = ori_content;
    }

    public String getOri_username() {
        return ori_username;
    }

    public void setOri_username(String ori_username) {
        this.ori_username = ori_username;
    }

    public String getPub_time() {
        return pub_time;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
