/*
 * Pairs one category id with one image address; sort_id can be set but not read through this
 * class, and only img_url has a getter.
 */
package com.zenbefen.android.factory.bean;

/**
 * 分类的索引图，FinalDb 一行一个分类：sort_id 是分类 id，img_url 是图片地址。列表和详情没有图片时用它。
 */
public class LBSIndexpicBean {

    /** FinalDb 的自增主键 */
    private int id;
    private String sort_id;
    /**
     * Fallback image address for the category; it may be null if no row was written for that
     * category.
     */
    private String img_url;

    public void setSort_id(String sort_id) {
        this.sort_id = sort_id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
