/*
 * Describes one convenience phone entry in a single flat record: category fields (name, is_last,
 * sortId) and listing fields (title, mobile, brief) sit side by side, and which are filled depends
 * on the row. It is Serializable, so every field type must stay serializable as well.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 便民电话的一条（MobileJsonUtil 所读）。
 */
public class MobileBean implements Serializable {
    /**
     * Fixed version id; altering it makes earlier serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /**
     * is_last is a text flag; compare it with equals, not ==.
     */
    private String is_last;
    private String sortId;
    private String title;
    private String sortName;
    private String brief;
    private String icon;
    private String mobile;
    private String indexPic;
    private String net;
    private String net_name;
    /**
     * Declared as the Map interface, which is not itself Serializable; serializing this object
     * works only if the stored map is, as HashMap is. Keys and values are strings, and the map is
     * returned by reference.
     */
    private Map<String, String> map;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIs_last() {
        return is_last;
    }

    public void setIs_last(String is_last) {
        this.is_last = is_last;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIndexPic() {
        return indexPic;
    }

    public void setIndexPic(String indexPic) {
        this.indexPic = indexPic;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getNet_name() {
        return net_name;
    }

    public void setNet_name(String net_name) {
        this.net_name = net_name;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
