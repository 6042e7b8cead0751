/*
 * Holds one card entry, which is either content or an ad. Content uses module_id, content_id,
 * outlink and the pictures. The link, type and material fields match the shape of AdBean's fields.
 * The read flag starts false and is changed only through setRead.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * 卡片里的一条内容或广告（isAD）；cssid 决定它的样式，read 表示已读过。
 */
public class CardItemBean {
    private String content_id;
    /**
     * Settable only. This class has no getter for it.
     */
    private String cardId;
    private String module_id;
    /**
     * Settable only, with no getter here.
     */
    private String module_name;
    private String title;
    private String brief;
    private String source_from;
    private String outlink;
    private String cssid;
    /**
     * Named isAD, so the bean accessors are isAD() and setAD(), not isIsAD().
     */
    private boolean isAD;
    /**
     * Defaults to false, as a primitive, until setRead(true).
     */
    private boolean read;
    /**
     * A single main picture, separate from the list in childs_data.
     */
    private CardPicBean indexpic;
    /**
     * May be null when no pictures were set.
     */
    private List<CardPicBean> childs_data;
    private String link;
    private String type;
    private String material;
    private String card_mark;
    /**
     * Kept as the raw string that was set. Any colour parsing is up to the caller.
     */
    private String card_mark_color;

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getSource_from() {
        return source_from;
    }

    public void setSource_from(String source_from) {
        this.source_from = source_from;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getCssid() {
        return cssid;
    }

    public void setCssid(String cssid) {
        this.cssid = cssid;
    }

    public boolean isAD() {
        return isAD;
    }

    public void setAD(boolean AD) {
        this.isAD = AD;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public CardPicBean getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(CardPicBean indexpic) {
        this.indexpic = indexpic;
    }

    public List<CardPicBean> getChilds_data() {
        return childs_data;
    }

    public void setChilds_data(List<CardPicBean> childs_data) {
        this.childs_data = childs_data;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getCard_mark() {
        return card_mark;
    }

    public void setCard_mark(String card_mark) {
        this.card_mark = card_mark;
    }

    public String getCard_mark_color() {
        return card_mark_color;
    }

    public void setCard_mark_color(String card_mark_color) {
        this.card_mark_color = card_mark_color;
    }
}
