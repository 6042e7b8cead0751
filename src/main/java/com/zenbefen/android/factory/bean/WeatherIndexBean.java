/*
 * Data holder for one life-index entry: four Strings read and set through plain accessors.
 * WeatherBean keeps a list of these, and any field not supplied stays null.
 */
package com.zenbefen.android.factory.bean;

/**
 * 一项生活指数（穿衣、洗车等）：名称、简述、说明和图标。
 */
public class WeatherIndexBean {
    private String name;
    private String hint;
    private String des;
    private String imgUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
