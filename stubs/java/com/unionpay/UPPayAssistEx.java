// 银联支付控件的替代品：控件没有安装，startPay 一律答“未找到控件”，从不发起支付。
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_FOUND = -1;

	public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
		return PLUGIN_NOT_FOUND;
	}
}
