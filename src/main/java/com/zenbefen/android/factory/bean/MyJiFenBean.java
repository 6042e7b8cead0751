/*
 * Groups one day's credit items under a dateline; this class and MyJiFenItemBean are both
 * Serializable, so the whole list can be serialized together.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 某一天的积分记录。
 */
public class MyJiFenBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String dateline;
    /**
     * Returned by reference; may be null if never set, so check before iterating.
     */
    private ArrayList<MyJiFenItemBean> lists;

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public ArrayList<MyJiFenItemBean> getLists() {
        return lists;
    }

    public void setLists(ArrayList<MyJiFenItemBean> lists) {
        this.lists = lists;
    }
}
