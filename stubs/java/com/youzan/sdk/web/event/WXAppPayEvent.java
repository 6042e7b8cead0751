// 有赞 SDK 的替代品：商城页面要用微信 App 支付时的事件，由应用实现。
package com.youzan.sdk.web.event;

import com.youzan.sdk.model.trade.WxPayModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;

public abstract class WXAppPayEvent {
	public abstract void call(IBridgeEnv env, WxPayModel model);
}
