/*
 * Holds one top-level category entry and its child tags as a plain mutable record with no
 * behaviour.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * 生活服务首页的一个分类：id、名称、是否末级、图标地址和子分类。
 */
public class LBSListBean {

    private String id;
    private String name;
    /**
     * Text flag with a setter but no getter in this class, so it cannot be read back through it.
     */
    private String is_last;
    private String image;
    /**
     * Child tags reuse TagBean; the list is handed out by reference, so a caller's edits change
     * this entry, and it may be null if never set.
     */
    private List<TagBean> subset;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIs_last(String is_last) {
        this.is_last = is_last;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<TagBean> getSubset() {
        return subset;
    }

    public void setSubset(List<TagBean> subset) {
        this.subset = subset;
    }
}
