/*
 * Holds one comment record as a plain serializable value. It has twenty-two String fields, each
 * with a getter and setter that store or return the reference unchanged. There is no validation,
 * constructor logic or derived value. Every field starts as null until set, and count-like fields
 * such as replyNum and useful are kept as text, so any parsing happens in callers.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient instance field. Since all of them are Strings, the
 * object serializes without needing any other class to be serializable.
 */
public class CommentBean implements Serializable {

	/**
	 * Fixed at 1 so the stream's class identity stays the same when fields are added or removed.
	 * Java serialization then leaves fields missing from an older stream as null and skips extra
	 * ones, instead of rejecting the stream with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String author;
	private String id;
	private String title;
	private String pubTime;
	private String contentID;
	private String content;
	private String memberId;
	private String userName;
	private String userID;
	private String cmid;
	private String avatar;
	private String ori_username;
	private String state;
	private String nickName;
	private String ori_title;
	private String ori_content;
	private String useful;
	private String address;
	/**
	 * replyNum and useful are Strings, not numbers, so a value like "3" must be parsed by the
	 * caller, and null means it was never set.
	 */
	private String replyNum;
	private String app_uniqueid;
	private String mod_uniqueid;
	private String tablename;
	
	/**
	 * Static accessor for the serialization constant; it touches no instance state, so it can be
	 * called without an object.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getCmid() {
		return cmid;
	}
	public void setCmid(String cmid) {
		this.cmid = cmid;
	}
	public String getApp_uniqueid() {
		return app_uniqueid;
	}
	public void setApp_uniqueid(String app_uniqueid) {
		this.app_uniqueid = app_uniqueid;
	}
	public String getMod_uniqueid() {
		return mod_uniqueid;
	}
	public void setMod_uniqueid(String mod_uniqueid) {
		this.mod_uniqueid = mod_uniqueid;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getReplyNum() {
		return replyNum;
	}
	public void setReplyNum(String replyNum) {
		this.replyNum = replyNum;
	}
	public String getUseful() {
		return useful;
	}
	public void setUseful(String useful) {
		this.useful = useful;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getAuthor() {
		return author;
	}
	public String getContent() {
		return content;
	}
	public String getContentID() {
		return contentID;
	}
	public String getId() {
		return id;
	}
	public String getMemberId() {
		return memberId;
	}
	public String getPubTime() {
		return pubTime;
	}
	public String getTitle() {
		return title;
	}
	public String getUserID() {
		return userID;
	}
	public String getUserName() {
		return userName;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setContentID(String contentID) {
		this.contentID = contentID;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}	
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getOri_title() {
		return ori_title;
	}
	public void setOri_title(String ori_title) {
		this.ori_title = ori_title;
	}
	public String getOri_content() {
		return ori_content;
	}
	public void setOri_content(String ori_content) {
		this.ori_content = ori_content;
	}
	
	public String getOri_username() {
		return ori_username;
	}
	public void setOri_username(String ori_username) {
		this.ori_username = ori_username;
	}
	public String getTablename() {
		return tablename;
	}
	public void setTablename(String tablename) {
		this.tablename = tablename;
	}
}
