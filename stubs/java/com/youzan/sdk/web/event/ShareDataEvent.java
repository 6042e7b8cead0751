// 有赞 SDK 的替代品：商城页面要分享时的事件，由应用实现。
package com.youzan.sdk.web.event;

import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;

public abstract class ShareDataEvent {
	public abstract void call(IBridgeEnv env, GoodsShareModel model);
}
