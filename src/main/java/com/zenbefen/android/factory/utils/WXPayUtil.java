/*
 * Builds a WeChat PayReq from a parameter string (a JSON object or key=value pairs) or from
 * separate arguments, and sends it through the WeChat SDK. Both entry points end in sendPayReq,
 * which sends only when the WeChat client is installed and otherwise shows a toast. The stored
 * Context serves both the SDK and the toasts.
 */
package com.zenbefen.android.factory.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.widget.CustomToast;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 微信 App 支付：把支付参数交给微信客户端，没装微信时只提示。
 */
public class WXPayUtil {

	private Context mContext;

	public WXPayUtil(Context context) {
		mContext = context;
	}

	/**
	 * 网页给的支付参数，JSON 或 key=value&… 形式，键名同微信：
	 * appid、partnerid、prepayid、noncestr、timestamp、package、sign。
	 */
	public void goWXPay(String param) {
		Map<String, String> map = parseParam(param);
		// appid is the only key checked; any other missing key reaches PayReq as null.
		if (map == null || TextUtils.isEmpty(map.get("appid"))) {
			CustomToast.showToast(mContext, "缺少微信支付参数", 100);
			return;
		}
		PayReq req = new PayReq();
		req.appId = map.get("appid");
		req.partnerId = map.get("partnerid");
		req.prepayId = map.get("prepayid");
		req.nonceStr = map.get("noncestr");
		req.timeStamp = map.get("timestamp");
		req.packageValue = map.get("package");
		// In this overload the sign value goes into req.sign, while the other overload puts its
		// sign argument into extData.
		req.sign = map.get("sign");
		sendPayReq(req);
	}

	/**
	 * 商城页面（有赞）给的支付参数；sign 是发起支付的模块标识，随请求带给支付结果页。
	 */
	public void goWXPay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp,
						String sign, String packageValue) {
		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = partnerId;
		req.prepayId = prepayId;
		req.nonceStr = nonceStr;
		req.timeStamp = timeStamp;
		req.packageValue = packageValue;
		// req.sign is never set on this path.
		req.extData = sign;
		sendPayReq(req);
	}

	private void sendPayReq(PayReq req) {
		// A new API object is made for each request; registerApp comes after the install check, so
		// nothing is registered when WeChat is absent.
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, req.appId);
		if (!api.isWXAppInstalled()) {
			CustomToast.showToast(mContext, "您还未安装微信客户端", 100);
			return;
		}
		api.registerApp(req.appId);
		api.sendReq(req);
	}

	private Map<String, String> parseParam(String param) {
		if (TextUtils.isEmpty(param)) {
			return null;
		}
		String p = param.trim();
		// Any trimmed text that does not start with "{" goes to Go2Util.parseParams as key=value
		// pairs.
		if (!p.startsWith("{")) {
			return Go2Util.parseParams(p);
		}
		// Every top-level JSON key is copied as a string through optString; for example,
		// {"timestamp":123} gives "123". If parsing fails, the partly filled map is returned and
		// the appid check in goWXPay decides.
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject obj = new JSONObject(p);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, obj.optString(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
}
