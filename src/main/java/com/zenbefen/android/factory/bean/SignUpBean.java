/*
 * Holds one sign-up record as five plain strings set and read through accessors. No field is
 * checked or converted, so any of them may be null until its setter runs.
 */
package com.zenbefen.android.factory.bean;

/**
 * 一条报名记录：活动名、图片、审核状态（process）、奖项（prize）和报名页地址。
 */
public class SignUpBean {
    private String title;
    private String indexpic;
    private String prize;
    /**
     * process and prize are kept as the raw strings received. Nothing here maps them to states or
     * labels.
     */
    private String process;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
