/*
 * Holds one user's account data in Serializable fields: a String id and an int _id, names, contact
 * details, the sina_ and tencent_ account fields, binding and sign flags, credit and grade text,
 * lists of MineRemindBean and BindPlatBean items, and a string-to-string bindMap. Each field has a
 * plain getter and setter that neither validates, converts nor copies. A getter therefore returns
 * exactly what its setter last stored, or null (0 for _id) if no setter has run. Almost every
 * value is a String, flags and counts included, so callers do their own comparing and parsing.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Default Java serialization writes every non-transient field under its name, so renaming or
 * retyping a field breaks the reading of instances written before the change. At runtime the lists
 * and map held here, and each MineRemindBean and BindPlatBean inside them, must also be
 * serializable, or writing throws NotSerializableException.
 */
public class UserBean implements Serializable {
    /**
     * These are two separate identifiers: id is a String read and written through getId/setId,
     * while _id is an int read and written through get_Id/set_Id. Setting one never changes the
     * other.
     */
    private String id;
    private int _id;
    private String name;
    private String groupname;
    private String about;
    private String email;
    private String mobile;
    private String password;
    private String sina_name;
    private String sina_screen_name;
    private String sina_avatar_url;
    private String platform_id;
    private String type;
    private String mark;
    private String access_token;
    private String member_name;
    private String member_id;
    private String avatar;
    private String tencent_nick;
    private String tencent_head;
    private String tencent_openid;
    /**
     * isBind, is_bind_mobile, is_exist_password, isSign and is_bind_email are Strings, not
     * booleans. An unset value reads as null rather than false, so a caller must null-check before
     * comparing the text.
     */
    private String isBind;
    private String is_bind_mobile;
    private String extensionEmail;
    private String extensionQQ;
    private String extensionTel;
    /**
     * credit1, credit2, copywriting_credit, nextgraderate and nextgrade are kept as text. Any
     * arithmetic on them needs the caller to parse them and to handle null or unparseable text
     * first.
     */
    private String credit1;
    private String credit2;
    private String is_exist_password;
    private String isSign;
    private String copywriting_credit;
    private String digital;
    private String digitalname;
    private String graname;
    private String nextgraderate;
    private String nextgrade;
    /**
     * This stays null until setMyDate runs. The list is held by reference, so edits made through
     * getMyDate change the very list this bean serializes.
     */
    private List<MineRemindBean> myDate;
    private String nick_name;
    private String is_bind_email;
    private List<BindPlatBean> bindPlats;
    /**
     * It is declared with no initial map, so getBindMap returns null until setBindMap is called.
     */
    private  Map<String,String> bindMap;
    public Map<String, String> getBindMap() {
        return bindMap;
    }

    public void setBindMap(Map<String, String> bindMap) {
        // This stores the caller's map itself, not a copy, so later changes to that map show
        // through getBindMap.
        this.bindMap = bindMap;
    }
    //    评论数
    private String comment_num;
    /**
     * sex and birthday are free text with no format check; any date parsing of birthday happens in
     * the caller.
     */
    private String sex ;
    private String birthday ;

    /**
     * 获取id
     *
     * @return
     */
    public int get_Id() {
        // Because _id is an int, this returns 0, not null, when set_Id was never called. That 0
        // cannot be told apart from a real id of 0.
        return _id;
    }

    public void set_Id(int id) {
        this._id = id;
    }

    /**
     * 获取数据id
     */
    public String getId() {
        return id;
    }

    /**
     * 设置数据id
     *
     * @param dataId
     */
    public void setId(String dataId) {
        // This writes only the String id; _id keeps its own value.
        this.id = dataId;
    }

    /**
     * 获取姓名
     *
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * 设置姓名
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取用户组
     *
     * @return
     */
    public String getGroupname() {
        return groupname;
    }

    /**
     * 设置用户组
     *
     * @param groupname
     */
    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    /**
     * 获取关于
     *
     * @return
     */
    public String getAbout() {
        return about;
    }

    /**
     * 设置关于
     *
     * @param about
     */
    public void setAbout(String about) {
        this.about = about;
    }

    /**
     * 获取密码
     *
     * @return
     */
    public String getPassword() {
        return password;
    }

    /**
     * 设置密码
     *
     * @param password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 获取邮件地址
     *
     * @return
     */
    public String getEmail() {
        return email;
    }

    /**
     * 设置邮件地址
     *
     * @param email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * 获取电话
     *
     * @return
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * 设置电话
     *
     * @param phone
     */
    public void setMobile(String phone) {
        // The parameter is named phone, but the value goes into the mobile field that getMobile
        // reads.
        this.mobile = phone;
    }

    /**
     * 获取新浪用户
     *
     * @return
     */
    public String getSina_name() {
        return sina_name;
    }

    /**
     * 设置新浪用户
     *
     * @param sina_name
     */
    public void setSina_name(String sina_name) {
        this.sina_name = sina_name;
    }

    /**
     * 获取新浪用户昵称
     *
     * @return
     */
    public String getSina_screen_name() {
        return sina_screen_name;
    }

    /**
     * 设置新浪用户昵称
     *
     * @param sina_screen_name
     */
    public void setSina_screen_name(String sina_screen_name) {
        this.sina_screen_name = sina_screen_name;
    }

    /**
     * 获取新浪用户头像地址
     *
     * @return
     */
    public String getSina_avatar_url() {
        return sina_avatar_url;
    }

    /**
     * 设置新浪用户头像地址
     *
     * @param sina_avatar_url
     */
    public void setSina_avatar_url(String sina_avatar_url) {
        this.sina_avatar_url = sina_avatar_url;
    }

    /**
     * 获取platform_id
     *
     * @return
     */
    public String getPlatform_id() {
        return platform_id;
    }

    /**
     * 设置platform_id
     *
     * @param platform_id
     */
    public void setPlatform_id(String platform_id) {
        // platform_id and type are stored exactly as given; nothing here ties type to which of the
        // sina_ or tencent_ fields are filled.
        this.platform_id = platform_id;
    }

    /**
     * 获取绑定类型
     *
     * @return
     */
    public String getType() {
        return type;
    }

    /**
     * 设置绑定类型
     *
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 获取mark
     *
     * @return
     */
    public String getMark() {
        return mark;
    }

    /**
     * 设置mark
     *
     * @param mark
     */
    public void setMark(String mark) {
        this.mark = mark;
    }

    /**
     * 获取新浪接口access token
     *
     * @return
     */
    public String getAccess_token() {
        return access_token;
    }

    /**
     * 设置新浪接口access token
     *
     * @param access_token
     */
    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    /**
     * 获取名字
     *
     * @return
     */
    public String getMember_name() {
        return member_name;
    }

    /**
     * 设置名字
     *
     * @param member_name
     */
    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    /**
     * 获取用户ID
     *
     * @return
     */
    public String getMember_id() {
        return member_id;
    }

    /**
     * 设置用户ID
     *
     * @param member_id
     */
    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    /**
     * 获取网络地址
     *
     * @return
     */
    public String getAvatar() {
        return avatar;
    }

    /**
     * 设置avatar
     *
     * @param avatar
     */
    public void setAvatar(String avatar) {
        // avatar is independent of sina_avatar_url and tencent_head; setting one of them leaves
        // the other two unchanged.
        this.avatar = avatar;
    }

    public String getTencent_nick() {
        return tencent_nick;
    }

    public void setTencent_nick(String tencent_nick) {
        this.tencent_nick = tencent_nick;
    }

    public String getTencent_head() {
        return tencent_head;
    }

    public void setTencent_head(String tencent_head) {
        this.tencent_head = tencent_head;
    }

    public String getTencent_openid() {
        return tencent_openid;
    }

    public void setTencent_openid(String tencent_openid) {
        this.tencent_openid = tencent_openid;
    }

    public String getIsBind() {
        return isBind;
    }

    public void setIsBind(String isBind) {
        this.isBind = isBind;
    }

    public String getIs_bind_mobile() {
        return is_bind_mobile;
    }

    public void setIs_bind_mobile(String is_bind_mobile) {
        this.is_bind_mobile = is_bind_mobile;
    }

    public String getExtensionEmail() {
        return extensionEmail;
    }

    public void setExtensionEmail(String extensionEmail) {
        this.extensionEmail = extensionEmail;
    }

    public String getExtensionQQ() {
        return extensionQQ;
    }

    public void setExtensionQQ(String extensionQQ) {
        this.extensionQQ = extensionQQ;
    }

    public String getExtensionTel() {
        return extensionTel;
    }

    public void setExtensionTel(String extensionTel) {
        this.extensionTel = extensionTel;
    }

    public String getCredit1() {
        return credit1;
    }

    public void setCredit1(String credit1) {
        this.credit1 = credit1;
    }

    public String getCredit2() {
        return credit2;
    }

    public void setCredit2(String credit2) {
        this.credit2 = credit2;
    }

    public String getIs_exist_password() {
        return is_exist_password;
    }

    public void setIs_exist_password(String is_exist_password) {
        this.is_exist_password = is_exist_password;
    }

    public String getIsSign() {
        return isSign;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    public String getCopywriting_credit() {
        return copywriting_credit;
    }

    public void setCopywriting_credit(String copywriting_credit) {
        this.copywriting_credit = copywriting_credit;
    }

    public String getDigital() {
        return digital;
    }

    public void setDigital(String digital) {
        this.digital = digital;
    }

    public String getDigitalname() {
        return digitalname;
    }

    public void setDigitalname(String digitalname) {
        this.digitalname = digitalname;
    }

    public String getGraname() {
        return graname;
    }

    public void setGraname(String graname) {
        this.graname = graname;
    }

    public String getNextgraderate() {
        return nextgraderate;
    }

    public void setNextgraderate(String nextgraderate) {
        this.nextgraderate = nextgraderate;
    }

    public String getNextgrade() {
        return nextgrade;
    }

    public void setNextgrade(String nextgrade) {
        this.nextgrade = nextgrade;
    }

    public List<MineRemindBean> getMyDate() {
        return myDate;
    }

    public void setMyDate(List<MineRemindBean> myDate) {
        // This keeps the list reference itself. Passing null makes getMyDate return null again.
        this.myDate = myDate;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getIs_bind_email() {
        return is_bind_email;
    }

    public void setIs_bind_email(String is_bind_email) {
        this.is_bind_email = is_bind_email;
    }

    public List<BindPlatBean> getBindPlats() {
        return bindPlats;
    }

    public void setBindPlats(List<BindPlatBean> bindPlats) {
        // The same reference rule as setMyDate applies: the bean shares the list with the caller,
        // and null is stored as is.
        this.bindPlats = bindPlats;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        // comment_num is a String, so a count read from it must be parsed by the caller.
        this.comment_num = comment_num;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        // The class defines no equals, hashCode or toString. Two beans with equal fields are
        // therefore distinct objects to collections, and they print in the default Object form.
        this.birthday = birthday;
    }
}
