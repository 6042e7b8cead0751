/*
 * Plain holder for one filter option and its child options, nested one level through subset.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * 生活服务的筛选项（分类或区域）：id、名称、是否默认选中（"1"）和下一级选项。
 */
public class LBSCategoryBean {

    private String id;
    private String name;
    /**
     * Stored as a text flag; test it with "1".equals(selected) so that a null value counts as not
     * selected instead of throwing.
     */
    private String selected;
    /**
     * May be null if never set, so check before iterating; the list is returned by reference, so
     * edits by a caller change this option.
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

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public List<TagBean> getSubset() {
        return subset;
    }

    public void setSubset(List<TagBean> subset) {
        this.subset = subset;
    }
}
