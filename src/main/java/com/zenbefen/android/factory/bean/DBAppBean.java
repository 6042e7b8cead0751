/*
 * A plain row holder of id, request url and raw response data for the cached launch ad reply.
 */
package com.zenbefen.android.factory.bean;

/**
 * 启动广告接口返回内容的本地缓存，FinalDb 里只保留一行：请求失败时用它重放上一次的广告数据。
 */
public class DBAppBean {
    private int id;
    private String url;
    private String data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
