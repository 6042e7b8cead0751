/*
 * Chooses which video detail or player screen to open for a video bean and hands the bean's fields
 * to it in a Bundle. The screen class and the fallback detail key both depend on the module's
 * "attrs/vod_detail_type" number, which getDetailName and goVodPlayDetail read the same way.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.VodDetailBean;

import java.io.Serializable;
import java.util.Map;

public class VodUtil {
    /**
     * A type of 1 or 2 selects the second detail layout. Any other value, including the default 0
     * when the attribute is missing, gives "VodDetails".
     */
    public static String getDetailName(Map<String, String> module_data) {
        int type = ConfigureUtils.getMultiNum(module_data, "attrs/vod_detail_type", 0);
        String goClass = "VodDetails";
        if (type == 1 || type == 2) {
            goClass = "VodDetailsTypeTwo";
        }
        return goClass;
    }


    public static void goVodPlayDetail(Context mContext, VodDetailBean bean, Map<String, String> module_data) {
        String sign = ConfigureUtils.getMultiValue(module_data, "sign", "");
        String ui = ConfigureUtils.getMultiValue(module_data, "ui", "");
        Map<String, String> api_data = null;
        if (module_data != null) {
            api_data = ConfigureUtils.toMap(module_data.get("api"));
        }
        // A null bean opens nothing; otherwise Util.stopService runs before the bundle is built.
        // Values joined with "" are stored in their string form, so the target screen reads them
        // with getString.
        if (bean != null) {
            Util.stopService(mContext);
            Bundle bundle = new Bundle();
            bundle.putSerializable("share_map", (Serializable) bean.getShareMap());
            bundle.putSerializable("vod_bean", bean);

            bundle.putString("id", bean.getId());
            bundle.putString("url", bean.getVideo());
            bundle.putString("title", bean.getTitle());
            bundle.putString("pic_url", bean.getIndexpic());
            bundle.putString("content_url", bean.getContent_url());
            bundle.putString("is_audio", bean.getIs_audio());
            bundle.putString("ratio_width", bean.getRatioWidth() + "");
            bundle.putString("ratio_height", bean.getRatioHeight() + "");
            bundle.putString("column_id", bean.getColumn_id() + "");
            bundle.putString("publish_time", bean.getPublish_time() + "");
            bundle.putString("logo_url", bean.getLogo());
            bundle.putString("bundle_id", bean.getBundle_id());
            bundle.putString("module_id", bean.getModule_id());
            bundle.putString("content_fromid", bean.getContent_fromid());

            // When the module's api data asks for "detailAndList", "VodPlayDetailInfo" opens
            // whatever the type or ui. In every branch, the argument after the outlink is the
            // module's "go/" entry for the detail screen named by getDetailName.
            if (ConfigureUtils.getMultiValue(api_data, "vod_detail_style", "")
                    .equals("detailAndList")) {
                Go2Util.goTo(mContext, Go2Util.join(sign, "VodPlayDetailInfo", null),
                        bean.getOutlink(), ConfigureUtils.getMultiValue(module_data, "go/" + getDetailName(module_data), ""), bundle);
            } else {
                // For example, vod_detail_type 2 gives "VodDetailsTypeTwoPlayer" and the key
                // "go/VodDetailsTypeTwo". A ui of "VodTypeSeven" replaces the class with
                // "NewsVodDetail" whatever the type, but leaves that key unchanged.
                String goClass;
                int type = ConfigureUtils.getMultiNum(module_data, "attrs/vod_detail_type", 0);
                if (type == 1 || type == 2) {
                    goClass = "VodDetailsTypeTwoPlayer";
                } else {
                    goClass = "VideoPlayer";
                }

                if (TextUtils.equals(ui, "VodTypeSeven")) {
                    goClass = "NewsVodDetail";
                }

                Go2Util.goTo(mContext, Go2Util.join(sign, goClass, null),
                        bean.getOutlink(), ConfigureUtils.getMultiValue(module_data, "go/" + getDetailName(module_data), ""), bundle);
            }
        }
    }
}
