package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * “我的”页面上的一条提醒，作为 UserBean.myDate 的元素随用户一起序列化。
 */
public class MineRemindBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
