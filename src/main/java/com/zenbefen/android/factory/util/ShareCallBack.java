/*
 * Reports a share to the member credit-rules endpoint. When the server says credit changed, it
 * shows the returned credit text in a custom toast. The request only goes out when a user token is
 * set, and the reply is handled later in the success listener. The three show methods build
 * custom-view toasts that differ in layout, position and whether the score gets a "+" prefix.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享积分变化
 */
public class ShareCallBack {
    /**
     * With no user token this returns at once and nothing is requested. Otherwise the URL is the
     * configured credit-rules API with operation=share appended.
     */
    public static void shareCallBack(final Context c, String opration) {
        String operation = "share";
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            return;
        }
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_member_credit_rules_update") + "&operation=" + operation;
        DataRequestUtil mDataRequestUtil = DataRequestUtil.getInstance(c);

        DataRequestUtil.SuccessResponseListener successListener = new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                // The validation helper receives the failure message "积分获取失败" (credit fetch
                // failed), and the body runs only for a reply it accepts.
                if (ValidateHelper.isHogeValidData(c, response, "积分获取失败")) {
                    try {
                        // The reply must be a JSON array whose first element holds the result;
                        // otherwise a JSONException is logged and no toast appears.
                        JSONObject jsonObject = new JSONArray(response).getJSONObject(0);
                        try {
                            // getBoolean throws when updatecredit is absent or not a boolean,
                            // which skips the toast through the catch below.
                            boolean updatecredit = jsonObject.getBoolean("updatecredit");
                            String credit = JsonUtil.parseJsonBykey(jsonObject, "copywriting_credit");
                            try {
                                // org.json's getJSONObject throws instead of returning null, so a
                                // missing credit_type, credit1 or img jumps to the inner catch,
                                // and the toast check below still runs.
                                JSONObject credit_obj = jsonObject.getJSONObject("credit_type");
                                if (credit_obj != null) {
                                    JSONObject credit1 = credit_obj.getJSONObject("credit1");
                                    if (credit1 != null) {
                                        String title = BaseJsonUtil.parseJsonBykey(credit1, "title");
                                        JSONObject img_obj = credit1.getJSONObject("img");

                                        if (img_obj != null && img_obj.has("host")) {
                                            String img = BaseJsonUtil.parseJsonBykey(img_obj, "host") + BaseJsonUtil.parseJsonBykey(img_obj, "dir") + BaseJsonUtil.parseJsonBykey(img_obj, "filepath")
                                                    + BaseJsonUtil.parseJsonBykey(img_obj, "filename");

                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The toast shows only when credit was updated and copywriting_credit
                            // is non-empty. It uses the text as given, no image, and duration 0,
                            // which is Toast.LENGTH_SHORT.
                            if (updatecredit && !TextUtils.isEmpty(credit)) {
                                showScoreAnimofCenterText(c, credit, "", 0, true);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        mDataRequestUtil.request(url, successListener, null);
    }


    /**
     * Shows a bottom-centred toast with the score as "+score ", e.g. "5" becomes "+5 ". The image
     * loads only for a non-empty img, and duration goes straight to Toast.setDuration.
     */
    public static void showScoreAnim(Context c, String score, String img, int duration) {
        View layout1 = LayoutInflater.from(c).inflate(R.layout.score_toast, null);
        ImageView image = (ImageView) layout1.findViewById(R.id.score_toast_img);

        if (!TextUtils.isEmpty(img)) {
            ImageLoaderUtil.loadingImg(c, img, image);
        }

        TextView title = (TextView) layout1.findViewById(R.id.score_toast_text);

        title.setText("+" + score + " ");

        Toast toast = new Toast(c);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 12, 40);
        toast.setDuration(duration);
        toast.setView(layout1);

        toast.show();
    }

    /**
     * 中间显示
     */
    public static void showScoreAnimofCenter(Context c, String score, String img, int duration) {
        // Works like showScoreAnim but uses the centre layout and gravity; the 12 and 40 offsets
        // move the toast right and down from centre.
        View layout1 = LayoutInflater.from(c).inflate(R.layout.score_toast_center, null);
        ImageView image = (ImageView) layout1.findViewById(R.id.score_toast_img);

        if (!TextUtils.isEmpty(img)) {
            ImageLoaderUtil.loadingImg(c, img, image);
        }

        TextView title = (TextView) layout1.findViewById(R.id.score_toast_text);

        title.setText("+" + score + " ");

        Toast toast = new Toast(c);
        toast.setGravity(Gravity.CENTER, 12, 40);
        toast.setDuration(duration);
        toast.setView(layout1);

        toast.show();
    }

    /**
     * Shows the score text verbatim with no "+" prefix, and the image loads only when showImg is
     * true and img is non-empty.
     */
    public static void showScoreAnimofCenterText(Context c, String score, String img, int duration, boolean showImg) {
        View layout1 = LayoutInflater.from(c).inflate(R.layout.score_toast_center, null);
        ImageView image = (ImageView) layout1.findViewById(R.id.score_toast_img);

        if (!TextUtils.isEmpty(img) && showImg) {
            ImageLoaderUtil.loadingImg(c, img, image);
        }

        TextView title = (TextView) layout1.findViewById(R.id.score_toast_text);

        title.setText(score);

        Toast toast = new Toast(c);
        toast.setGravity(Gravity.CENTER, 12, 40);
        toast.setDuration(duration);
        toast.setView(layout1);

        toast.show();
    }
}
