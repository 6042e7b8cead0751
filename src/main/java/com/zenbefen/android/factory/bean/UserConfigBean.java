/*
 * Holds one login-page config entry as six strings. It is Serializable with a fixed
 * serialVersionUID, so it can be stored or passed in a Bundle and read back later.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 登录页的配置项（m_plant 的 config：注册、登录按钮的文字、链接、开关与输入提示）。
 */
public class UserConfigBean implements Serializable {
    /**
     * Fixing the UID at 1 keeps older serialized copies readable after fields are added; the new
     * fields simply come back null.
     */
    private static final long serialVersionUID = 1L;

    private String type;
    private String url;
    /**
     * opened is a string flag, not a boolean. Compare its text and treat null as unset.
     */
    private String opened;
    private String text;
    private String password_hint;
    private String member_name_hint;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOpened() {
        return opened;
    }

    public void setOpened(String opened) {
        this.opened = opened;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPassword_hint() {
        return password_hint;
    }

    public void setPassword_hint(String password_hint) {
        this.password_hint = password_hint;
    }

    public String getMember_name_hint() {
        return member_name_hint;
    }

    public void setMember_name_hint(String member_name_hint) {
        this.member_name_hint = member_name_hint;
    }
}
