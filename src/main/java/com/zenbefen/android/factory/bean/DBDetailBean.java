/*
 * A plain row holder for a cached detail reply. The url doubles as its lookup key.
 */
package com.zenbefen.android.factory.bean;

/**
 * 详情数据的本地缓存，FinalDb 一行一条：url 是请求地址（字号设置用固定键 myFontUrl），
 * data 是原样保存的返回内容，save_time 是保存时间（毫秒）。
 */
public class DBDetailBean {
	private int id;
	private String url;
	private String data;
	/**
	 * Milliseconds kept as a string. Parse the value before doing any age math.
	 */
	private String save_time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getSave_time() {
		return save_time;
	}

	public void setSave_time(String save_time) {
		this.save_time = save_time;
	}
}
