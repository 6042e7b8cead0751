/*
 * Holds a column's name, grade, brief and picture as plain strings filled by setters.
 */
package com.zenbefen.android.factory.bean;

/**
 * 点播栏目的简介（VodJsonParse.getVodDetailInfo 解析）：名称、评分、简介、索引图。
 */
public class VodDetailInfoBean {
    private String name;
    /**
     * grade is text, e.g. "8.5". Parse it before comparing or averaging, and expect null when it
     * is absent.
     */
    private String grade;
    private String brief;
    private String indexpic;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }
}
