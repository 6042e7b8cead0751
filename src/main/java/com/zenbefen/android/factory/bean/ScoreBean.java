/*
 * Three-string result record with no logic.
 */
package com.zenbefen.android.factory.bean;

/**
 * 发表评论的结果：state 为 0 待审核、1 已发布，copywriting_credit 是得到的积分，copywriting 是积分说明。
 */
public class ScoreBean {
    /**
     * Compare with "1".equals(state) so a null or unknown value reads as not yet published.
     */
    private String state;
    /**
     * Credit is text; parse it before adding to a total, for example "10" gives 10.
     */
    private String copywriting_credit;
    private String copywriting;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCopywriting_credit() {
        return copywriting_credit;
    }

    public void setCopywriting_credit(String copywriting_credit) {
        this.copywriting_credit = copywriting_credit;
    }

    public String getCopywriting() {
        return copywriting;
    }

    public void setCopywriting(String copywriting) {
        this.copywriting = copywriting;
    }
}
