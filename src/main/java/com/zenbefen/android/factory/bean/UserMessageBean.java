/*
 * Holds one member message with its read state. It is Serializable with serialVersionUID 1, so it
 * can be passed in a Bundle.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 一条会员消息，read 表示已读。
 */
public class UserMessageBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String time;
    private String detail;
    /**
     * A primitive boolean, so a message whose read state was never set counts as unread.
     */
    private boolean read;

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * This getter uses the is prefix, so JavaBeans tools see a boolean property named read.
     */
    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
