/*
 * Holds the check-in reply fields as plain strings.
 */
package com.zenbefen.android.factory.bean;

/**
 * 签到接口的返回：status 为 "1" 表示签到成功，copywriting_credit 是提示里显示的积分文案。
 */
public class CheckInBean {
    /**
     * A string, so a success check compares it with "1" as text.
     */
    private String status;
    private String member_id;
    private String copywriting;
    private String copywriting_credit;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * member_id and copywriting have setters only in this class.
     */
    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setCopywriting(String copywriting) {
        this.copywriting = copywriting;
    }

    public String getCopywriting_credit() {
        return copywriting_credit;
    }

    public void setCopywriting_credit(String copywriting_credit) {
        this.copywriting_credit = copywriting_credit;
    }
}
