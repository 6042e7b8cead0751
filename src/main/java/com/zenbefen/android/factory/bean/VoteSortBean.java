/*
 * Data holder for one vote category: an id, a title and a picture URL, each a String read and set
 * through plain accessors and null until set.
 */
package com.zenbefen.android.factory.bean;

/**
 * 投票分类（vote_node 的一项）：名称、图片，点开是该分类的投票列表。
 */
public class VoteSortBean {
    private String id;
    private String title;
    private String picUrl;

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

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
