/*
 * A plain row object with an int id and three strings. sign, comment_id and user_id together pick
 * out one like, so a lookup for a repeat must match all three.
 */
package com.zenbefen.android.factory.bean;

/**
 * 本地记下的点赞，FinalDb 一行一条：哪个模块（sign）、哪条评论、哪个用户赞过，用来防止重复点赞。
 */
public class SupportBean {
    /**
     * A primitive int, so id reads 0 until a value is set.
     */
    private int id;
    private String sign;
    private String comment_id;
    private String user_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
