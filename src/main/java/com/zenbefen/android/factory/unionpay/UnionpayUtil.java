/*
 * Starts UnionPay payment from a transaction number and reads the payment result back. One shared
 * instance holds the latest Context passed to getInstance, and goUnionpay launches the payment
 * plugin from it. The screen's onActivityResult should hand its Intent to handleUnionpayBack.
 */
package com.zenbefen.android.factory.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.widget.CustomToast;
import com.unionpay.UPPayAssistEx;

/**
 * 银联手机支付：拿网页给的交易流水号（tn）唤起银联支付控件，控件的结果从 onActivityResult 回来。
 */
public class UnionpayUtil {

	/** 银联环境："00" 正式，"01" 测试 */
	private static final String MODE = "00";

	private static UnionpayUtil mInstance;
	private Context mContext;

	private UnionpayUtil(Context context) {
		mContext = context;
	}

	/** 每次取都换成当前页面，支付控件要从它打开 */
	public static synchronized UnionpayUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new UnionpayUtil(context);
		}
		// Replaced on every call, so the instance keeps a reference to whichever screen asked
		// last.
		mInstance.mContext = context;
		return mInstance;
	}

	/**
	 * 唤起银联支付控件；没有流水号或控件未安装时只提示。
	 */
	public void goUnionpay(String tn) {
		if (TextUtils.isEmpty(tn)) {
			CustomToast.showToast(mContext, "缺少银联支付参数", 100);
			return;
		}
		// mContext must be an Activity here, or the cast throws ClassCastException.
		int ret = UPPayAssistEx.startPay((Activity) mContext, null, null, tn, MODE);
		if (ret == UPPayAssistEx.PLUGIN_NOT_FOUND) {
			CustomToast.showToast(mContext, "未安装银联支付控件", 100);
		}
	}

	/**
	 * 支付控件的结果在 pay_result 里：success、fail 或 cancel；没有结果（别的页面返回）时不处理。
	 */
	public void handleUnionpayBack(Intent data, UnionpayCallBack callBack) {
		if (data == null) {
			return;
		}
		Bundle extras = data.getExtras();
		String result = extras == null ? null : extras.getString("pay_result");
		if (TextUtils.isEmpty(result)) {
			return;
		}
		// The comparisons ignore case, so "SUCCESS" is treated like "success".
		if (result.equalsIgnoreCase("success")) {
			CustomToast.showToast(mContext, "支付成功", 102);
		} else if (result.equalsIgnoreCase("fail")) {
			CustomToast.showToast(mContext, "支付失败", 101);
		} else if (result.equalsIgnoreCase("cancel")) {
			CustomToast.showToast(mContext, "用户取消了支付", 100);
		}
		if (callBack != null) {
			// The raw result is passed on even when it matches none of the three values and no
			// toast was shown.
			callBack.payResult(result);
		}
	}

	public interface UnionpayCallBack {
		void payResult(String result);
	}
}
