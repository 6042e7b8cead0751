/*
 * Plain mutable record of one read item, with no logic between its fields; every field starts as
 * null or 0 until a setter fills it.
 */
package com.zenbefen.android.factory.bean;

/**
 * 已读记录，FinalDb 一行一条：dataId 是内容 id，module_id 是它所属的模块。
 * 列表解析时按 dataId 查这张表，查到的条目标题显示成已读的颜色。
 */
public class DBReadedBean {
    /**
     * Numeric row key; as an int it reads 0, never null, before anything sets it.
     */
    private int id;
    private String dataId;
    private String module_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }
}
