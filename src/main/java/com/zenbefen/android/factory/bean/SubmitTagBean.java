/*
 * Holds one submission category as four strings. It implements Serializable, so it can travel in
 * an Intent or Bundle as long as every field stays serializable.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 投稿的一个分类（或部门）：id、名称、简介和拼音。
 */
public class SubmitTagBean implements Serializable {
    /**
     * With no declared serialVersionUID, Java derives one from the class shape. Adding or removing
     * a field changes it, and older serialized copies then fail to read back.
     */
    private String dataId;
    private String name;
    private String brief;
    private String py;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }
}
