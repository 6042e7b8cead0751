/*
 * One credit entry with title, remark, two credit amounts, its own dateline and an icon;
 * Serializable together with its PicBean icon.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 一条积分记录。
 */
public class MyJiFenItemBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String remark;
    /**
     * credit1 and credit2 are separate text amounts; parse each before arithmetic, for example "5"
     * and "-2" give 5 and -2, while an empty string throws.
     */
    private String credit1;
    private String credit2;
    /**
     * Its own dateline, separate from the grouping one in MyJiFenBean; nothing keeps the two in
     * step.
     */
    private String dateline;
    private PicBean icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCredit1() {
        return credit1;
    }

    public void setCredit1(String credit1) {
        this.credit1 = credit1;
    }

    public String getCredit2() {
        return credit2;
    }

    public void setCredit2(String credit2) {
        this.credit2 = credit2;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public PicBean getIcon() {
        return icon;
    }

    public void setIcon(PicBean icon) {
        this.icon = icon;
    }
}
