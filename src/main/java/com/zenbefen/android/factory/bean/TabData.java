/*
 * An immutable pair set once by the constructor, with no setters. getTag returns Object, so
 * callers must cast it, and a wrong cast throws ClassCastException.
 */
package com.zenbefen.android.factory.bean;

/**
 * 栏目条上的一个标签：显示的标题，加上它带的数据（栏目 TagBean、模块配置 Map 等，由使用方自己转换）。
 */
public class TabData {
    private String title;
    private Object tag;

    public TabData(String title, Object tag) {
        this.title = title;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public Object getTag() {
        return tag;
    }
}
