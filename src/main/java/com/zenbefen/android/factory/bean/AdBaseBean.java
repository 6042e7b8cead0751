/*
 * A plain holder with no logic. Each slot is returned exactly as it was set, so callers must
 * null-check a slot before reading its type or material.
 */
package com.zenbefen.android.factory.bean;

/**
 * 一个视频的三处贴片广告：片头、暂停、片尾。没有配置的位置保持为 null。
 */
public class AdBaseBean {
    private AdBean start_bean;
    private AdBean pause_bean;
    private AdBean end_bean;

    public void setStart_bean(AdBean start_bean) {
        this.start_bean = start_bean;
    }

    public void setPause_bean(AdBean pause_bean) {
        this.pause_bean = pause_bean;
    }

    public void setEnd_bean(AdBean end_bean) {
        this.end_bean = end_bean;
    }

    public AdBean getStart_bean() {
        return start_bean;
    }

    public AdBean getPause_bean() {
        return pause_bean;
    }

    public AdBean getEnd_bean() {
        return end_bean;
    }
}
