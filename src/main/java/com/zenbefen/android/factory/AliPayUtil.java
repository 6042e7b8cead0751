/*
 * Starts an Alipay payment for a server-side order. getAlipayOrderFromNet fetches the order
 * details, and parseJsonDate copies them into instance fields and may overwrite the static keys in
 * AlipayKeys. If the price is zero or less it opens the success page directly; otherwise it calls
 * goAlipay. goAlipay builds a quoted key=value order string, signs it with RSA through SignUtils
 * and runs PayTask on a new thread. handlerPayResult then moves back to the UI thread, reads the
 * result and reports to an AlipayCallBack. One shared instance from getInstance keeps the first
 * Activity and the parsed order fields between calls.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.zenbefen.android.factory.alipay.Result;
import com.zenbefen.android.factory.constants.AlipayKeys;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMProgress;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class AliPayUtil {

    /**
     * Written by parseJsonDate from the latest server reply and read right afterwards in the same
     * callback; every user of the shared instance sees the same values.
     */
    private String callback;
    private String title;
    private String brief;
    private String order_id;
    private String price;
    private String alipay_success_callback;
    private String alipay_cancel_callback;
    private String alipay_failed_callback;

    private Activity activity;
    /**
     * Created once; later getInstance calls with a different Activity still get the instance bound
     * to the first Activity.
     */
    private static AliPayUtil mInstance = null;
    private SharedPreferenceService mSharedPreferenceService;

    public AliPayUtil(Activity context) {
        this.activity = context;
    }

    /**
     * synchronized so that two concurrent first calls still create a single instance.
     */
    public synchronized static AliPayUtil getInstance(Activity context) {
        if (mInstance == null) {
            mInstance = new AliPayUtil(context);
        }
        return mInstance;
    }


    public void goAlipay(String subject, String body, String total_price, String trade_no, String callback, final AlipayCallBack mAlipayCallBack) {
        // An empty body falls back to the subject, so subject "VIP" with body "" sends body="VIP".
        final String orderInfo = getOrderInfo(subject, TextUtils.isEmpty(body) ? subject : body, total_price, trade_no, callback);
        String sign = sign(orderInfo);
        // An empty signature, for example when no private key has been loaded, shows a toast and
        // returns before any thread starts.
        if (TextUtils.isEmpty(sign)) {
            showToast("缺少支付宝参数", 100);
            return;
        }
        String encodedSign = sign;
        try {
			// URL-encodes the signature so reserved characters survive inside payInfo; if encoding
			// fails, the raw signature is used.
			encodedSign = URLEncoder.encode(encodedSign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        // Final shape: the order string, then &sign="<encoded>", then &sign_type="RSA".
        final String payInfo = orderInfo + "&sign=\"" + encodedSign + "\"&" + getSignType();
        LogUtil.d(payInfo);
        // PayTask.pay blocks until the Alipay flow returns, so it runs on its own thread;
        // handlerPayResult moves the outcome back to the UI thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo);
                handlerPayResult(result, mAlipayCallBack);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void getAlipayOrderFromNet(final String id, final String sign, DataRequestUtil mDataRequestUtil, final AlipayCallBack mAlipayCallBack) {
        // Dismissed in both the success and the error listener, so it closes however the request
        // ends.
        final ProgressDialog mDialog = MMProgress.showProgressDlg(activity, "", "正在唤起支付...", true, true, null);
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "baseset/orderDetailAlipay");
        url += "&order_id=" + id;
        LogUtil.d(url);
        // Must be set before parseJsonDate, which writes the three callback URLs into it.
        mSharedPreferenceService = SharedPreferenceService.getInstance(activity);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                if (mDialog != null)
                    mDialog.dismiss();
                // If the reply fails Util.isValidData, nothing else happens beyond the dismissed
                // dialog.
                boolean b = Util.isValidData(activity, t);
                try {
                    if (b) {
                        parseJsonDate(t);
                        // 金额不大于 0 时无需支付，直接跳转成功回调页
                        if (!TextUtils.isEmpty(price) && Double.parseDouble(price) <= 0) {
                            // With price "0.00", parseDouble gives 0, and the success_callback
                            // page opens in the "Web" screen joined with sign; with no
                            // success_callback nothing opens. A non-numeric price throws and is
                            // swallowed by the catch below.
                            if (!Util.isEmpty(alipay_success_callback)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("url", alipay_success_callback);
                                Go2Util.goTo(activity, Go2Util.join(sign, "Web", null), null, null, bundle);
                            }
                        } else if (!Util.isEmpty(AlipayKeys.DEFAULT_PARTNER) && !Util.isEmpty(AlipayKeys.DEFAULT_SELLER) && !Util.isEmpty(AlipayKeys.PRIVATE)
                                && !Util.isEmpty(AlipayKeys.PUBLIC) && !Util.isEmpty(callback) && !Util.isEmpty(title) && !Util.isEmpty(brief)
                                && !Util.isEmpty(order_id) && !Util.isEmpty(price)) {
                            // Reached only when all four keys and every order field are non-empty;
                            // otherwise the payment silently does not start.
                            goAlipay(title, brief, price, order_id, callback, mAlipayCallBack);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String volleyError) {
                if (mDialog != null)
                    mDialog.dismiss();
                // The connection-error toast appears only when the device reports a connection.
                if (Util.isConnected())
                    CustomToast.showToast(activity, R.string.error_connection, 100);
            }
        });
    }


    /**
     * Each value is wrapped in double quotes and joined with &, for example
     * partner="P"&out_trade_no="T1"&subject="S"…&it_b_pay="30m". Only notify_url and return_url
     * are URL-encoded; the other values are inserted as given.
     */
    private String getOrderInfo(String subject, String body, String total_price, String trade_no, String callback) {
        StringBuilder orderParam = new StringBuilder();
        orderParam.append("partner=\"").append(AlipayKeys.DEFAULT_PARTNER)
                .append("\"&out_trade_no=\"").append(trade_no)
                .append("\"&subject=\"").append(subject)
                .append("\"&body=\"").append(body)
                .append("\"&total_fee=\"").append(total_price)
                .append("\"&notify_url=\"").append(URLEncoder.encode(callback))
                .append("\"&service=\"mobile.securitypay.pay")
                .append("\"&_input_charset=\"UTF-8")
                .append("\"&return_url=\"").append(URLEncoder.encode("http://m.alipay.com"))
                .append("\"&payment_type=\"1")
                .append("\"&seller_id=\"").append(AlipayKeys.DEFAULT_SELLER)
                .append("\"&it_b_pay=\"30m")
        .append("\"");
        return orderParam.toString();
    }

    private String sign(String content) {
        // Uses the current AlipayKeys.PRIVATE, which parseJsonDate may have just replaced.
        return SignUtils.sign(content, AlipayKeys.PRIVATE);
    }

    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * The static keys change only when the reply carries a non-empty private_key; otherwise the
     * earlier values stay. Partner and seller both take "pid". The success, cancel and fail URLs
     * are also persisted as successUrl, cancelUrl and errorUrl.
     */
    private void parseJsonDate(String t) throws Exception {
        JSONObject json = new JSONObject(t);
        if (!Util.isEmpty(JsonUtil.parseJsonBykey(json, "private_key"))) {
            AlipayKeys.DEFAULT_PARTNER = JsonUtil.parseJsonBykey(json, "pid");
            AlipayKeys.DEFAULT_SELLER = JsonUtil.parseJsonBykey(json, "pid");
            AlipayKeys.PRIVATE = JsonUtil.parseJsonBykey(json, "private_key");
            AlipayKeys.PUBLIC = JsonUtil.parseJsonBykey(json, "public_key");
        }
        callback = JsonUtil.parseJsonBykey(json, "callback");
        title = JsonUtil.parseJsonBykey(json, "title");
        brief = JsonUtil.parseJsonBykey(json, "brief");
        order_id = JsonUtil.parseJsonBykey(json, "order_id");
        price = JsonUtil.parseJsonBykey(json, "price");
        alipay_success_callback = JsonUtil.parseJsonBykey(json, "success_callback");
        alipay_cancel_callback = JsonUtil.parseJsonBykey(json, "cancel_callback");
        alipay_failed_callback = JsonUtil.parseJsonBykey(json, "fail_callback");
        mSharedPreferenceService.put("successUrl", BaseJsonUtil.parseJsonBykey(json, "success_callback"));
        mSharedPreferenceService.put("cancelUrl", BaseJsonUtil.parseJsonBykey(json, "cancel_callback"));
        mSharedPreferenceService.put("errorUrl", BaseJsonUtil.parseJsonBykey(json, "fail_callback"));
    }

    private void handlerPayResult(final String result, final AlipayCallBack mAlipayCallBack) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String success = "";
                // Result.string2JSON splits the raw result on ";" into keys such as resultStatus
                // and result.
                JSONObject json = Result.string2JSON(result, ";");
                String resultStatus = JsonUtil.parseJsonBykey(json, "resultStatus");
                // Splits the result on "&" and keeps the first pair containing "success", for
                // example success="true".
                String[] temp = JsonUtil.parseJsonBykey(json, "result").split("&");
                for (String t : temp) {
                    if (t.contains("success")) {
                        success = t;
                        break;
                    }
                }
                // Status 9000 counts as success only together with success="true"; 9000 without it
                // falls through to failure. 6001 is treated as cancel, and every other status as
                // failure.
                if (resultStatus.contains("9000") && success.contains("true")) {
                    showToast("支付成功", 102);
                    if (mAlipayCallBack != null)
                        mAlipayCallBack.paySuccessListener();
                } else if (resultStatus.contains("6001")) {
                    showToast("取消操作", 100);
                    if (mAlipayCallBack != null) {
                        mAlipayCallBack.payCancleListener();
                    }
                } else {
                    showToast("支付失败", 101);
                    if (mAlipayCallBack != null) {
                        mAlipayCallBack.payFailListener();
                    }
                }
            }
        });
    }

    /**
     * Its methods are always called on the UI thread from handlerPayResult.
     */
    public interface AlipayCallBack {
        public void paySuccessListener();

        public void payCancleListener();

        public void payFailListener();
    }

    public void showToast(String msg, int type) {
        CustomToast.showToast(activity, msg, 0, type);
    }
}
