/*
 * Plain pair with no logic; both values are strings and stay null until set.
 */
package com.zenbefen.android.factory.bean;

/**
 * 举报评论时可选的一条理由：理由文字和它的 id。
 */
public class ReasonBean {
    private String reason;
    private String reason_id;

    public String getReason() {
        return reason;
    }

    public String getReason_id() {
        return reason_id;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReason_id(String reason_id) {
        this.reason_id = reason_id;
    }
}
