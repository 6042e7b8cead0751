/*
 * Fetches an image captcha and asks the user to type it. getVerifyCode requests the url through
 * DataRequestUtil and pulls session_id and the image address from the reply. If both the validity
 * check and the session id pass, it hands them to showDialog; every failure ends in onVerifyFail.
 * The dialog reports its closing through onVerifyDlgCallBack before any answer, and passes a
 * non-empty answer with the session id to onVerifyListener.
 */
package com.zenbefen.android.factory.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.widget.CustomToast;

import org.json.JSONObject;

/**
 * 图片验证码：向 url 取一张验证码图片和它的 session_id，弹框显示图片并让用户输入，
 * 确定后把输入的验证码和 session_id 交给 VerifyListener。
 */
public class VerifyUtil {

    /**
     * Callers implement all three methods; onVerifyDlgCallBack runs on either button, and
     * onVerifyListener follows it only when text was entered.
     */
    public interface VerifyListener {
        /** 用户输入了验证码 */
        void onVerifyListener(String ver, String sessionId);

        /** 验证码取不到 */
        void onVerifyFail();

        /** 验证码框关闭（确定或取消） */
        void onVerifyDlgCallBack();
    }

    /**
     * @param verifyType 验证码种类，原样带给接口（&verify_type=）
     * @param title      弹框标题，为空时是"请输入验证码"
     */
    public static void getVerifyCode(final Context context, String url, String verifyType, final VerifyListener listener, final String title) {
        if (!TextUtils.isEmpty(verifyType)) {
            // The url must already carry a query string, since the type is appended with "&": a
            // url ending in ?a=1 becomes ?a=1&verify_type=sms.
            url = url + "&verify_type=" + verifyType;
        }
        DataRequestUtil.getInstance(context).request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Both start empty, so a reply that is not JSON leaves sessionId empty and is
                // treated as a failure below.
                String sessionId = "";
                String img = "";
                try {
                    JSONObject obj = new JSONObject(response);
                    sessionId = JsonUtil.parseJsonBykey(obj, "session_id");
                    img = VoteJsonUtil.getImageUrl(obj, "img");
                } catch (Exception e) {
                }
                // Needs both a valid reply and a session id; the image address may still be empty.
                if (!ValidateHelper.isHogeValidData(context, response) || TextUtils.isEmpty(sessionId)) {
                    listener.onVerifyFail();
                    return;
                }
                showDialog(context, img, sessionId, listener, title);
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                listener.onVerifyFail();
            }
        });
    }

    private static void showDialog(final Context context, String img, final String sessionId, final VerifyListener listener, String title) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = Util.toDip(16);
        layout.setPadding(pad, pad, pad, 0);
        ImageView imageView = new ImageView(context);
        // The image is shown at 120 by 40 dp, and the loader is asked for the same size.
        layout.addView(imageView, new LinearLayout.LayoutParams(Util.toDip(120), Util.toDip(40)));
        ImageLoaderUtil.loadingImg(context, img, imageView, Util.toDip(120), Util.toDip(40));
        final EditText editText = new EditText(context);
        editText.setHint("验证码");
        editText.setSingleLine(true);
        layout.addView(editText);
        // The dialog is not cancelable, so it only closes through a button and onVerifyDlgCallBack
        // always runs.
        new AlertDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(title) ? "请输入验证码" : title)
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read before dismissing; an empty or all-space entry only
                        // shows a toast and does not call onVerifyListener.
                        String ver = editText.getText().toString().trim();
                        dialog.dismiss();
                        listener.onVerifyDlgCallBack();
                        if (TextUtils.isEmpty(ver)) {
                            CustomToast.showToast(context, "请输入验证码", 0);
                        } else {
                            listener.onVerifyListener(ver, sessionId);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onVerifyDlgCallBack();
                    }
                })
                .show();
    }
}
