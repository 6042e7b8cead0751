/*
 * Holds one ranked member's id, credit, nickname, digital and digitalname values and avatar
 * picture. It is Serializable, and the nested PicBean avatar is Serializable too, so the whole
 * object can be serialized together.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 积分排行榜的一位会员。
 */
public class MyBillboardBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String u_id;
    /**
     * credit1 is text; parse it before sorting, since as strings "900" sorts after "1000".
     */
    private String credit1;
    private String nick_name;
    private String digital;
    private String digitalname;
    /**
     * Nested PicBean; may be null if never set, so check before reading its url.
     */
    private PicBean avatar;

    public String getU_id() {
        return u_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public String getCredit1() {
        return credit1;
    }

    public void setCredit1(String credit1) {
        this.credit1 = credit1;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getDigital() {
        return digital;
    }

    public void setDigital(String digital) {
        this.digital = digital;
    }

    public String getDigitalname() {
        return digitalname;
    }

    public void setDigitalname(String digitalname) {
        this.digitalname = digitalname;
    }

    public PicBean getAvatar() {
        return avatar;
    }

    public void setAvatar(PicBean avatar) {
        this.avatar = avatar;
    }
}
