/*
 * Checks a raw server response before it is used: is it empty, an error report or usable data? The
 * overloads of isValidData and isHogeValidData all forward to the five-argument isHogeValidData;
 * where an argument is left out they pass a null message, flag true and no listener.
 * getHogeValidData runs the same checks but reports the outcome as a string. On NOT_BIND_MOBILE
 * both store a callback in the shared Variable.LOGIIN_CALLBACK and open the bind screen, and that
 * callback later runs the caller's IValidateListener.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.callback.ILoginCallBack;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateHelper {

    public static final String ValidateHelperTag = "ValidateHelper";

    public static boolean isValidData(Context mContext, String datas) {
        return isHogeValidData(mContext, datas, null, true, null);
    }

    public static boolean isValidData(Context mContext, String datas, boolean flag) {
        return isHogeValidData(mContext, datas, null, flag, null);
    }

    public static boolean isHogeValidData(Context context, String datas) {
        return isHogeValidData(context, datas, null, true, null);
    }

    public static boolean isHogeValidData(Context context, String datas, IValidateListener callback) {
        return isHogeValidData(context, datas, null, true, callback);
    }

    public static boolean isHogeValidData(Context context, String datas, String msg) {
        return isHogeValidData(context, datas, msg, true, null);
    }

    public static boolean isHogeValidData(Context context, String datas, boolean flag) {
        return isHogeValidData(context, datas, null, flag, null);
    }

    public static boolean isHogeValidData(Context context, String datas, String msg, boolean flag) {
        return isHogeValidData(context, datas, msg, flag, null);
    }

    /**
     * 数据验证 1:msg为空时默认为"数据异常，请稍后重试" ,如果flag==false,则不进行toast
     * 2:过滤空串、null、("[]""")，仅调试模式下toast
     * 3:若包含ErrorText、ErrorCode 则变量错误信息
     */
    public static boolean isHogeValidData(Context context, String datas, String msg, boolean flag,
                                          IValidateListener callback) {
        if (context == null) {
            return false;
        }

        if (TextUtils.isEmpty(msg)) {
            msg = "数据异常，请稍后重试";
        }

        // These count as no data: null or "", an empty array "[]", an empty JSON string literal,
        // and the word null in any case. A lone "{}" is not among them and passes as valid.
        if (TextUtils.isEmpty(datas) || datas.equals("[]") || datas.equals("\"\"")
                || datas.equalsIgnoreCase("null")) {
            // The empty-data toast needs both flag and Variable.IS_DEBUG, while the error toast
            // further down depends on flag alone.
            if (flag&&Variable.IS_DEBUG) {
                CustomToast.showToast(context, msg, 101);
            }

            return false;
        } else if (datas.contains("ErrorText") || datas.contains("ErrorCode")) {
            try {
                JSONObject jsonO = new JSONObject(datas);
                if (jsonO != null) {
                    String ErrorText = JsonUtil.parseJsonBykey(jsonO, "ErrorText");
                    String ErrorCode = JsonUtil.parseJsonBykey(jsonO, "ErrorCode");
                    if (TextUtils.equals("NOT_BIND_MOBILE", ErrorCode) || TextUtils.equals("NOT_BIND_MOBILE", ErrorText)) {
                        // The callback waits in Variable.LOGIIN_CALLBACK until bindCallBack is
                        // called, and then calls doNextAction only if a listener was passed in.
                        // Returning false keeps the caller from using this response in the
                        // meantime.
                        Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
                            @Override
                            public void bindCallBack(Context context) {
                                if (callback != null) {
                                    callback.doNextAction();
                                }
                            }
                        };
                        Go2Util.goBindActivity(context, "userinfo");//userinfo表示自身操作
                        return false;
                    } else {
                        // ErrorText wins over ErrorCode, and a value of "null" counts as missing;
                        // if both are missing, the default or caller message stays. For
                        // {"ErrorCode":"NO_ACCESS_TOKEN"}, msg becomes NO_ACCESS_TOKEN, and the
                        // next check turns that into a prompt to log in again.
                        if (!TextUtils.isEmpty(ErrorText) && !TextUtils.equals(ErrorText, "null")) {
                            msg = ErrorText;
                        } else if (!TextUtils.isEmpty(ErrorCode) && !TextUtils.equals(ErrorCode, "null")) {
                            msg = ErrorCode;
                        }
                    }
                }

                if (msg.equalsIgnoreCase("NO_ACCESS_TOKEN")) {//数据token不合法
                    msg = "请重新登录";
                }

                if (flag) {
                    CustomToast.showToast(context, msg, 100);
                }
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    public static String getHogeValidData(Context context, String datas) {
        return getHogeValidData(context, datas, null);
    }

    /**
     * 数据验证 1:过滤空串、null、("[]""")，此时返回null
     * 2:若包含ErrorText、ErrorCode 则返回错误信息，需绑定手机时返回"bind"
     * 3:其余返回"success"
     */
    public static String getHogeValidData(Context context, String datas,
                                          IValidateListener callback) {
        // Returns null for no data, a null context, or an error object with neither field usable,
        // and "bind" after opening the bind screen. Otherwise it returns the ErrorText or
        // ErrorCode value, or "success", including when text naming the error keys fails to parse.
        // Callers must check for null before comparing.
        if (context == null) {
            return null;
        }

        if (TextUtils.isEmpty(datas) || datas.equals("[]") || datas.equals("\"\"")
                || datas.equalsIgnoreCase("null")) {
            return null;
        } else if (datas.contains("ErrorText") || datas.contains("ErrorCode")) {
            try {
                JSONObject jsonO = new JSONObject(datas);
                if (jsonO != null) {
                    String ErrorText = JsonUtil.parseJsonBykey(jsonO, "ErrorText");
                    String ErrorCode = JsonUtil.parseJsonBykey(jsonO, "ErrorCode");
                    if (TextUtils.equals("NOT_BIND_MOBILE", ErrorCode) || TextUtils.equals("NOT_BIND_MOBILE", ErrorText)) {
                        Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
                            @Override
                            public void bindCallBack(Context context) {
                                if (callback != null) {
                                    callback.doNextAction();
                                }
                            }
                        };
                        Go2Util.goBindActivity(context, "userinfo");//userinfo表示自身操作
                        return "bind";
                    } else {
                        if (!TextUtils.isEmpty(ErrorText) && !TextUtils.equals(ErrorText, "null")) {
                            return ErrorText;
                        } else if (!TextUtils.isEmpty(ErrorCode) && !TextUtils.equals(ErrorCode, "null")) {
                            return ErrorCode;
                        }
                        return null;
                    }
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return "success";
    }

    /**
     * Shows nothing when the activity is null or finishing, or when msg is the word null in any
     * case. Offline, the connection-error string is shown whatever msg says; online, an empty msg
     * falls back to that string and any other msg is shown as given.
     */
    public static void showFailureError(Activity context, String msg) {
        if (context == null || context.isFinishing() || "null".equalsIgnoreCase(msg)) {
            return;
        }
        if (!Util.isConnected()) {
            CustomToast.showToast(context, R.string.error_connection, 100);
            return;
        } else if (TextUtils.isEmpty(msg)) {
            CustomToast.showToast(context, R.string.error_connection, 100);
            return;
        }
        CustomToast.showToast(context, msg, 100);
    }

    public interface IValidateListener {
        void doNextAction();
    }
}
