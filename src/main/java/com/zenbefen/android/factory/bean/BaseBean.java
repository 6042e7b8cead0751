/*
 * Base for detail beans, so any detail can carry its share text through Serializable hand-offs.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 详情类数据的基类：带分享用的标题/内容/链接（按模块的 shareSet* 配置从详情 json 取出）。
 */
public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Must be a serializable Map implementation, such as HashMap, or serializing the bean fails.
	 */
	private Map<String, String> shareMap;

	public Map<String, String> getShareMap() {
		return shareMap;
	}

	public void setShareMap(Map<String, String> shareMap) {
		this.shareMap = shareMap;
	}
}
