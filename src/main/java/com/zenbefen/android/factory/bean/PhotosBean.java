/*
 * Represents one image set in two shapes: a full detail with its ordered imgs list and content
 * metadata, or a related entry that fills only id, title, module, outlink and relateImg. In the
 * related shape the other fields stay null, so callers must check which shape they hold before
 * reading them. The images are ImageData, which is Serializable, so the set can be serialized
 * whole.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

/**
 * 图集：详情里的图片（imgs，每张带说明 content）与内容信息；
 * 作关联图集条目时只有 id、标题、模块、外链和索引图 relateImg。
 */
public class PhotosBean extends BaseBean {
	/**
	 * Fixed version id for serialized copies; changing it makes older copies fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String bundle_id;
	private String column_id;
	private String module_id;
	private String content_fromid;
	private String content_id;
	/**
	 * content_url and outlink are distinct addresses; neither is derived from the other here.
	 */
	private String content_url;
	private String keywords;
	private String outlink;
	/**
	 * Ordered list of images; null in the related-entry shape, so check before iterating.
	 */
	private ArrayList<ImageData> imgs;
	/**
	 * Single index image for the related-entry shape, stored apart from imgs and never taken from
	 * that list.
	 */
	private ImageData relateImg;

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

	public String getBundle_id() {
		return bundle_id;
	}

	public void setBundle_id(String bundle_id) {
		this.bundle_id = bundle_id;
	}

	public String getColumn_id() {
		return column_id;
	}

	public void setColumn_id(String column_id) {
		this.column_id = column_id;
	}

	public String getModule_id() {
		return module_id;
	}

	public void setModule_id(String module_id) {
		this.module_id = module_id;
	}

	public String getContent_fromid() {
		return content_fromid;
	}

	public void setContent_fromid(String content_fromid) {
		this.content_fromid = content_fromid;
	}

	public String getContent_id() {
		return content_id;
	}

	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}

	public String getContent_url() {
		return content_url;
	}

	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getOutlink() {
		return outlink;
	}

	public void setOutlink(String outlink) {
		this.outlink = outlink;
	}

	public ArrayList<ImageData> getImgs() {
		return imgs;
	}

	public void setImgs(ArrayList<ImageData> imgs) {
		this.imgs = imgs;
	}

	public ImageData getRelateImg() {
		return relateImg;
	}

	public void setRelateImg(ImageData relateImg) {
		this.relateImg = relateImg;
	}
}
