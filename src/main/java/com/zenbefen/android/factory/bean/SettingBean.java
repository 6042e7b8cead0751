/*
 * Adds a single alias setter so that a phone value lands in the inherited mobile field.
 */
package com.zenbefen.android.factory.bean;

/**
 * 设置/关于接口返回的一条用户信息。字段与 UserBean 相同，只是接口里的手机号
 * 由 setPhone 写入，存到 UserBean 的 mobile 上。
 */
public class SettingBean extends UserBean {
    /**
     * Own version id for this subclass, checked separately from UserBean's.
     */
    private static final long serialVersionUID = 1L;

    public void setPhone(String phone) {
        setMobile(phone);
    }
}
