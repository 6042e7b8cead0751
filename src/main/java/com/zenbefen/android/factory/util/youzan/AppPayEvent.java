/*
 * Answers a WeChat app-pay request from the Youzan web bridge by handing the payment fields of the
 * WxPayModel, plus the sign fixed at construction, to WXPayUtil for the hosting activity.
 */
package com.zenbefen.android.factory.util.youzan;

import com.zenbefen.android.factory.utils.WXPayUtil;
import com.youzan.sdk.model.trade.WxPayModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.WXAppPayEvent;

public final class AppPayEvent extends WXAppPayEvent {

	private String sign ;
	
	public AppPayEvent(String sign) {
		this.sign = sign;
	}
	
    @Override
    public void call(final IBridgeEnv hook, final WxPayModel viewModel) {
    	if(viewModel != null){
			WXPayUtil wxHandler = new WXPayUtil(hook.getActivity());
			// The timestamp is turned into a string by concatenation before the call; a null model
			// does nothing.
			wxHandler.goWXPay(viewModel.getAppId(),viewModel.getPartnerId(),viewModel.getPrepayId(),viewModel.getNoncestr(),viewModel.getTimestamp()+"",sign,viewModel.getPacKage());
		}
    }


}
