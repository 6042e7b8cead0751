/*
 * Holds one stock quote as text fields set one at a time. Prices, amounts and the time stay
 * strings, so any arithmetic or comparison must parse them first. rise is the only non-string
 * value and reads false whenever setRise was never called.
 */
package com.zenbefen.android.factory.bean;

/**
 * 股票卡片的一支股票（module api stock 的一项）；range 是“涨跌点 涨跌幅%”，rise 表示涨。
 */
public class StackBean {
    private String code;
    private String name;
    /**
     * Prices are text, e.g. "12.34". Compare them numerically only after parsing, because the
     * strings "9.5" and "12.34" compare the other way round as text.
     */
    private String nowPrice;
    private String maxPrice;
    private String minPrice;
    private String time;
    private String todayOpenPrice;
    private String tradeAmount;
    private String tradeNum;
    private String yestodayClosePrice;
    private String range;
    /**
     * A primitive boolean cannot be null, so a bean whose rise was never set looks the same as one
     * explicitly marked as a fall.
     */
    private boolean rise;

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(String nowPrice) {
        this.nowPrice = nowPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTodayOpenPrice(String todayOpenPrice) {
        this.todayOpenPrice = todayOpenPrice;
    }

    public void setTradeAmount(String tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public void setTradeNum(String tradeNum) {
        this.tradeNum = tradeNum;
    }

    public void setYestodayClosePrice(String yestodayClosePrice) {
        this.yestodayClosePrice = yestodayClosePrice;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public boolean getRise() {
        return rise;
    }

    public void setRise(boolean rise) {
        this.rise = rise;
    }
}
