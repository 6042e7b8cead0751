/*
 * A serializable holder of one bound platform's identifiers and names. It has only getters and
 * setters.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 用户绑定的一个第三方平台，作为 UserBean.bindPlats 的元素随用户一起序列化。
 */
public class BindPlatBean implements Serializable {
    /**
     * Fixed, so stored users still deserialize after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String type;
    private String third_name;
    private String nick_name;
    private String platform_id;
    private String member_id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThird_name() {
        return third_name;
    }

    public void setThird_name(String third_name) {
        this.third_name = third_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getPlatform_id() {
        return platform_id;
    }

    public void setPlatform_id(String platform_id) {
        this.platform_id = platform_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }
}
