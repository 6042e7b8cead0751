/*
 * Collects keys for user account entries as public static final strings. Each value is a literal
 * that begins with userInfo/ and is followed by a name. The prefix is typed into each literal
 * rather than built from a shared constant, so renaming it means editing every line. The values
 * are compile-time constants and are inlined into the classes that read them.
 */
package com.zenbefen.android.factory.constants;

public class UserInfoConstants {
    /**
     * Most m_ keys repeat the field name after the prefix, e.g. m_login resolves to
     * userInfo/m_login.
     */
    public static final String m_login = "userInfo/m_login";
    public static final String m_member = "userInfo/m_member";
    public static final String m_register = "userInfo/m_register";
    public static final String m_select_verificationmode = "userInfo/m_select_verificationmode";
    public static final String m_sendcode_retrieve = "userInfo/m_sendcode_retrieve";
    public static final String m_reset_password = "userInfo/m_reset_password";
    public static final String m_reset_mobile = "userInfo/m_reset_mobile";
    public static final String m_mobile_sendcode = "userInfo/m_mobile_sendcode";
    public static final String m_sendcode = "userInfo/m_sendcode";
    public static final String m_bind = "userInfo/m_bind";
    public static final String m_mobile_rebind_retrieve = "userInfo/m_mobile_rebind_retrieve";
    public static final String m_mobile_rebind = "userInfo/m_mobile_rebind";
    public static final String m_mail_sendcode = "userInfo/m_mail_sendcode";
    /**
     * The field says email but the value says mail: userInfo/m_mail_rebind.
     */
    public static final String m_email_rebind = "userInfo/m_mail_rebind";
    public static final String m_check_verifycode = "userInfo/m_check_verifycode";
    public static final String m_reset_forgetpassword = "userInfo/m_reset_forgetpassword";
    public static final String m_credit_log = "userInfo/m_credit_log";
    public static final String m_update_avatar = "userInfo/m_update_avatar";
    public static final String m_update_baseinfo = "userInfo/m_update_baseinfo";
    public static final String m_membersign = "userInfo/m_membersign";
    public static final String m_update_pass = "userInfo/m_update_pass";
    public static final String m_update_email = "userInfo/m_update_email";
    /**
     * These two rules keys drop the m_ form used above, resolving to userInfo/about_members_rules
     * and userInfo/about_credits_rules.
     */
    public static final String about_members_rules = "userInfo/about_members_rules";
    public static final String about_credits_rules = "userInfo/about_credits_rules"; 
    public static final String m_check_mobile_bind = "userInfo/m_check_mobile_bind";
    public static final String m_member_credits = "userInfo/m_member_credits";
    public static final String m_update_name = "userInfo/m_update_name";
    public static final String m_third_band_modify = "userInfo/m_third_band_modify";
    public static final String m_third_unbind = "userInfo/m_third_unbind";
    public static final String m_member_credit_rules_update = "userInfo/m_member_credit_rules_update";
    public static final String m_plant = "userInfo/m_plant";

    public static final String invite_url = "userInfo/invite_url";
    public static final String creditsshopurl = "userInfo/creditsshopurl";
    public static final String app_user = "userInfo/app_user";
    /**
     * Distinct from TemplateConstants.showUserInfo, whose text lacks the userInfo/ segment.
     */
    public static final String showUserInfo = "userInfo/showUserInfo";
    public static final String rmenu = "userInfo/rmenu";
    public static final String member_rank = "userInfo/member_rank";
    public static final String member_orderby = "userInfo/member_orderby";
    //推送
    public static final String system_message = "userInfo/system_message";
    /**
     * The count key is the system_message key with _count appended.
     */
    public static final String system_message_count = "userInfo/system_message_count";

    //我的数据
    public static final String m_myDataCreate = "userInfo/m_myDataCreate";
    /**
     * The four myData keys differ only in their last word: Create, Delete, Show and Update.
     */
    public static final String m_myDataDelete = "userInfo/m_myDataDelete";
    public static final String m_myDataShow = "userInfo/m_myDataShow";
    public static final String m_myDataUpdate = "userInfo/m_myDataUpdate";
    //积分中心背景
    public static final String jifencenter_bg = "userInfo/jifencenter_bg";
    /**
     * Sits under the points-centre background comment but is a separate key, resolving to
     * userInfo/show_qrcode_need_login.
     */
    public static final String show_qrcode_need_login = "userInfo/show_qrcode_need_login";
    //评论列表
    public static final String comment = "userInfo/comment";
}
