// 有赞 SDK 的替代品：商品分享数据。
package com.youzan.sdk.model.goods;

public class GoodsShareModel {
	private String title;
	private String desc;
	private String link;
	private String imgUrl;

	public GoodsShareModel(String title, String desc, String link, String imgUrl) {
		this.title = title;
		this.desc = desc;
		this.link = link;
		this.imgUrl = imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getLink() {
		return link;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
