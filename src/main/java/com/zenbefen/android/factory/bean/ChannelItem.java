/*
 * Holds one channel of the module grid as a database row.
 */
package com.zenbefen.android.factory.bean;

/**
 * 首页模块宫格里的一个频道，FinalDb 一行一条：selected=1 是用户的宫格，0 是其他模块，orderId 是排列顺序。
 */
public class ChannelItem {
    /**
     * Left unset by both constructors, so the database assigns it.
     */
    private int id;
    private String name;
    private String module_id;
    private int orderId;
    private int selected;

    /**
     * The empty constructor lets rows be created by reflection when read back.
     */
    public ChannelItem() {
    }

    public ChannelItem(String name, String module_id, int orderId, int selected) {
        this.name = name;
        this.module_id = module_id;
        this.orderId = orderId;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
