/*
 * Carries one place from the list as strings plus a list of phone numbers. Being Serializable lets
 * it travel in a Bundle, which works only because every field type here (String,
 * ArrayList<String>) is itself serializable; a new field of a non-serializable type would break
 * that. Coordinates, distance and phones are stored as text exactly as set.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 生活服务列表里的一个地点：所属分类、名称、地址、百度坐标、距离和电话；地图页经 Bundle 传递，所以可序列化。
 */
public class LBSSortBean implements Serializable {

    /**
     * Fixed version id; changing it makes previously serialized copies fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String sort_id;
    private String title;
    private String address;
    /**
     * Coordinates are text; parse with Double.parseDouble before building a map point, for example
     * "116.40" gives 116.4, while a null value throws.
     */
    private String baidu_longitude;
    private String baidu_latitude;
    /**
     * Distance is also text, so sorting places by it needs numeric parsing; compared as strings,
     * "9" sorts after "10".
     */
    private String distance;
    /**
     * A place can have several numbers; the list may be null or empty, so check both before
     * offering a call.
     */
    private ArrayList<String> tel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSort_id() {
        return sort_id;
    }

    public void setSort_id(String sort_id) {
        this.sort_id = sort_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBaidu_longitude() {
        return baidu_longitude;
    }

    public void setBaidu_longitude(String baidu_longitude) {
        this.baidu_longitude = baidu_longitude;
    }

    public String getBaidu_latitude() {
        return baidu_latitude;
    }

    public void setBaidu_latitude(String baidu_latitude) {
        this.baidu_latitude = baidu_latitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public ArrayList<String> getTel() {
        return tel;
    }

    public void setTel(ArrayList<String> tel) {
        this.tel = tel;
    }
}
