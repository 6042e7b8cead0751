/*
 * Holds one extra field of a place's details; the type decides which of two value slots carries
 * the data.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

/**
 * 地点详情的扩展字段：type 为 "img" 时图片地址在 imgs，其他类型的值在 selected。
 */
public class LBSFieldBean {

    /**
     * id, batch and remark have setters only, so other code can write them but cannot read them
     * back through this class.
     */
    private String id;
    private String field;
    private String batch;
    private String remark;
    /**
     * Put the constant first, as "img".equals(type), so that a null type falls to the non-image
     * branch instead of throwing.
     */
    private String type;
    private String zh_name;
    private String selected;
    /**
     * May be null for non-image fields; the getter returns this same ArrayList, so changes made by
     * a caller show up in this object.
     */
    private ArrayList<String> imgs;

    public void setId(String id) {
        this.id = id;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getZh_name() {
        return zh_name;
    }

    public void setZh_name(String zh_name) {
        this.zh_name = zh_name;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }
}
