/*
 * Holds the full data of one article detail: text fields, counts and flags kept as Strings, a
 * material array, a list of related NewsBean items, and int display proportions. It extends
 * BaseBean and adds only fields with getters and setters that store and return references
 * unchanged, with no parsing, checks or derived values. Unset Strings, the array and the list stay
 * null, and the two ratio ints stay 0.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

public class NewsDetailBean extends BaseBean {
	/**
	 * A private static serialVersionUID only takes effect if this class is serializable through
	 * its supertype. In that case it fixes the stream identity across field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String content;
	private String publish_time;
	private String source;
	private String comm_num;
	/**
	 * getMaterial returns this array itself, and setMaterial stores the caller's array, so writes
	 * made through either reference are shared. It is kept separate from content_material_list,
	 * and neither value is derived from the other.
	 */
	private String[] material;

	/**
	 * Holds NewsBean items, the same type used for list entries. The getter returns the list
	 * reference itself, so callers that modify it modify the bean's list.
	 */
	private ArrayList<NewsBean> specialData;
	/**
	 * isComment and is_audio are Strings rather than booleans, so callers compare the text value;
	 * null means the field was never set.
	 */
	private String isComment;
	private String module_id;
	private String brief;
	private String indexpic;// 缩略图

	private String content_material_list;
	private String column_name;
	private String content_id;
	private String column_id;
	private String keywords;
	/**
	 * ratio_height and ratio_width default to 0, so any proportion computed from them needs a
	 * guard against 0.
	 */
	private int ratio_height;
	private int ratio_width;
	private String video_url;
	private String duration;
	private String content_url;
	private String bundle_id;
	private String content_fromid;
	private String video_id;
	
	private String is_audio;

	public String getIsComment() {
		return isComment;
	}

	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}

	public String getModule_id() {
		return module_id;
	}

	public void setModule_id(String module_id) {
		this.module_id = module_id;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getIndexpic() {
		return indexpic;
	}

	public void setIndexpic(String indexpic_name) {
		this.indexpic = indexpic_name;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getComm_num() {
		return comm_num;
	}

	public void setComm_num(String comm_num) {
		this.comm_num = comm_num;
	}

	public String getContent_material_list() {
		return content_material_list;
	}

	public void setContent_material_list(String content_material_list) {
		this.content_material_list = content_material_list;
	}

	public String[] getMaterial() {
		return material;
	}

	public void setMaterial(String[] material) {
		this.material = material;
	}

	public String getContent_url() {
		return content_url;
	}

	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}

	public String getColumn_name() {
		return column_name;
	}

	public void setColumn_name(String column_name) {
		this.column_name = column_name;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public ArrayList<NewsBean> getSpecialData() {
		return specialData;
	}

	public void setSpecialData(ArrayList<NewsBean> specialData) {
		this.specialData = specialData;
	}

	public String getContent_id() {
		return content_id;
	}

	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}

	public String getColumn_id() {
		return column_id;
	}

	public void setColumn_id(String column_id) {
		this.column_id = column_id;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public int getRatio_width() {
		return ratio_width;
	}

	public void setRatio_width(int ratio_width) {
		this.ratio_width = ratio_width;
	}

	public int getRatio_height() {
		return ratio_height;
	}

	public void setRatio_height(int ratio_height) {
		this.ratio_height = ratio_height;
	}

	public String getBundle_id() {
		return bundle_id;
	}

	public void setBundle_id(String bundle_id) {
		this.bundle_id = bundle_id;
	}

	public String getContent_fromid() {
		return content_fromid;
	}

	public void setContent_fromid(String content_fromid) {
		this.content_fromid = content_fromid;
	}

	public String getVideo_id() {
		return video_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}

	public String getIs_audio() {
		return is_audio;
	}

	public void setIs_audio(String is_audio) {
		this.is_audio = is_audio;
	}

}
