package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 用户绑定的一个第三方平台，作为 UserBean.bindPlats 的元素随用户一起序列化。
 */
public class BindPlatBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
