// 有赞 SDK 的替代品：微信 App 支付参数。
package com.youzan.sdk.model.trade;

public class WxPayModel {
	private String appId;
	private String partnerId;
	private String prepayId;
	private String noncestr;
	private long timestamp;
	private String pacKage;

	public WxPayModel(String appId, String partnerId, String prepayId, String noncestr, long timestamp, String pacKage) {
		this.appId = appId;
		this.partnerId = partnerId;
		this.prepayId = prepayId;
		this.noncestr = noncestr;
		this.timestamp = timestamp;
		this.pacKage = pacKage;
	}

	public String getAppId() {
		return appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getPacKage() {
		return pacKage;
	}
}
