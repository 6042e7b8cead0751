// 微信 SDK 的替代品：请求基类。
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
