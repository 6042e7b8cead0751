/*
 * Carries one sign's reading for one day as eleven independent strings, each stored exactly as
 * set, with no parsing or validation. Star ratings and indices stay as text, so any code that
 * needs a number must convert it itself and cope with null.
 */
package com.zenbefen.android.factory.bean;

/**
 * 一个星座某天的运势（constellation 接口）：星座名，综合、爱情、工作、理财四项评分（1–5 星），
 * 健康指数、商谈指数、幸运颜色、幸运数字、速配星座和综合概述。
 */
public class HoroscopeBean {
    private String name;
    /**
     * The rating fields are strings; convert before use, for example Integer.parseInt("4") gives
     * 4, while a null or "" value throws NumberFormatException.
     */
    private String zhys;
    private String aqys;
    private String gzzk;
    private String lctz;
    private String jkzs;
    private String stzs;
    private String xyys;
    private String xysz;
    private String spxz;
    /**
     * Free text stored as set; nothing here trims it or limits its length.
     */
    private String zhgs;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZhys() {
        return zhys;
    }

    public void setZhys(String zhys) {
        this.zhys = zhys;
    }

    public String getAqys() {
        return aqys;
    }

    public void setAqys(String aqys) {
        this.aqys = aqys;
    }

    public String getGzzk() {
        return gzzk;
    }

    public void setGzzk(String gzzk) {
        this.gzzk = gzzk;
    }

    public String getLctz() {
        return lctz;
    }

    public void setLctz(String lctz) {
        this.lctz = lctz;
    }

    public String getJkzs() {
        return jkzs;
    }

    public void setJkzs(String jkzs) {
        this.jkzs = jkzs;
    }

    public String getStzs() {
        return stzs;
    }

    public void setStzs(String stzs) {
        this.stzs = stzs;
    }

    public String getXyys() {
        return xyys;
    }

    public void setXyys(String xyys) {
        this.xyys = xyys;
    }

    public String getXysz() {
        return xysz;
    }

    public void setXysz(String xysz) {
        this.xysz = xysz;
    }

    public String getSpxz() {
        return spxz;
    }

    public void setSpxz(String spxz) {
        this.spxz = spxz;
    }

    public String getZhgs() {
        return zhgs;
    }

    public void setZhgs(String zhgs) {
        this.zhgs = zhgs;
    }
}
