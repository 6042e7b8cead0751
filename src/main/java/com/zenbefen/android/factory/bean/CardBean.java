/*
 * Holds one card's settings, all as the raw strings that were set, plus its list of items. Nothing
 * is converted or checked here. Flags such as is_title and is_html, and sizes such as htmlWidth
 * and htmlHeigh, are strings, so callers compare or parse them themselves.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * 卡片首页的一张卡片（module api card 的一项），cardItems 是卡片里的内容和广告。
 */
public class CardBean {
    private String cardId;
    private String title;
    /**
     * A text flag, read as a string by whatever decides whether the title row shows.
     */
    private String is_title;
    private String validtime;
    private String contentnumber;
    private String create_time;
    private String update_time;
    /**
     * With htmltext, htmlWidth and htmlHeigh, these are settable here but have no getters in this
     * class.
     */
    private String is_html;
    private String htmltext;
    /**
     * Width and height are strings. Parse them before any layout math.
     */
    private String htmlWidth;
    private String htmlHeigh;
    private String more_link;
    private String dingbian_outer_show;
    private String dingbian_inner_show;
    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<CardItemBean> cardItems;

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIs_title() {
        return is_title;
    }

    public void setIs_title(String is_title) {
        this.is_title = is_title;
    }

    public void setValidtime(String validtime) {
        this.validtime = validtime;
    }

    public void setContentnumber(String contentnumber) {
        this.contentnumber = contentnumber;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setIs_html(String is_html) {
        this.is_html = is_html;
    }

    public void setHtmltext(String htmltext) {
        this.htmltext = htmltext;
    }

    public void setHtmlWidth(String htmlWidth) {
        this.htmlWidth = htmlWidth;
    }

    public void setHtmlHeigh(String htmlHeigh) {
        this.htmlHeigh = htmlHeigh;
    }

    public String getMore_link() {
        return more_link;
    }

    public void setMore_link(String more_link) {
        this.more_link = more_link;
    }

    public String getDingbian_outer_show() {
        return dingbian_outer_show;
    }

    public void setDingbian_outer_show(String dingbian_outer_show) {
        this.dingbian_outer_show = dingbian_outer_show;
    }

    public String getDingbian_inner_show() {
        return dingbian_inner_show;
    }

    public void setDingbian_inner_show(String dingbian_inner_show) {
        this.dingbian_inner_show = dingbian_inner_show;
    }

    public List<CardItemBean> getCardItems() {
        return cardItems;
    }

    public void setCardItems(List<CardItemBean> cardItems) {
        this.cardItems = cardItems;
    }
}
