// 支付宝 SDK 的替代品：没有支付宝，每次支付都按“用户中途取消”（6001）作答，从不成功。
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** 答复格式同支付宝：resultStatus={…};memo={…};result={…} */
	public String pay(String payInfo) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
