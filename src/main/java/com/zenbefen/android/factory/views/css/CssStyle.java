/*
 * Holds the cssid of one row style as a public field.
 */
package com.zenbefen.android.factory.views.css;

/**
 * 列表里一种行样式。_cssid 是接口给每条内容的 cssid，行视图按它选（view.ItemView&lt;cssid&gt;）。
 */
public class CssStyle {
    public String _cssid;
}
