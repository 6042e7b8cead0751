/*
 * Holds one saved favourite as nine independent fields with paired getters and setters and no
 * logic between them. The pictures are three separate strings rather than a list, so a favourite
 * with fewer pictures leaves the later pic fields null. Numbers and times are kept as text and
 * must be parsed by the caller.
 */
package com.zenbefen.android.factory.bean;

/**
 * 一条本地收藏（FinalDb 存储）：收藏的内容 id、所属模块（news / tuji / vod）、标题、
 * 最多三张图、图集张数和收藏时间（毫秒）。
 */
public class FavorBean {
    /**
     * Numeric row key with no getter or setter in this class; it reads 0 until something writes it
     * directly.
     */
    private int id;
    private String data_id;
    private String module_id;
    private String title;
    private String pic1;
    private String pic2;
    private String pic3;
    /**
     * Held as text, not a number, so callers must parse it before doing arithmetic and handle a
     * null or non-numeric value.
     */
    private String count;
    /**
     * Milliseconds kept as a String, so parse with Long.parseLong before comparing; as text "999"
     * sorts after "1000", which would misorder favourites.
     */
    private String save_time;

    public String getData_id() {
        return data_id;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public void setPic3(String pic3) {
        this.pic3 = pic3;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSave_time() {
        return save_time;
    }

    public void setSave_time(String save_time) {
        this.save_time = save_time;
    }
}
