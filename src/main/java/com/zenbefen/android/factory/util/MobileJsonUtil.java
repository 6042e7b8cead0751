/*
 * Parses a JSON array of service listings into MobileBean objects. Scalar keys are copied straight
 * through JsonUtil.parseJsonBykey. Five optional parts are then read, each only when its key gives
 * a non-empty value by Util.isEmpty, and each in its own try so that a bad part is logged and
 * skipped: the icon URL, the first phone number, the index picture URL, a catalog link from the
 * field array and a map of all phones. Only a JSONException in the main walk clears the list;
 * other exceptions there are not caught by this method.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.MobileBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileJsonUtil {
    public static ArrayList<MobileBean> getMobileList(String content) {
        ArrayList<MobileBean> list = new ArrayList<MobileBean>();
        try {
            JSONArray gsonArray = new JSONArray(content);
            int leng = gsonArray.length();
            for (int i = 0; i < leng; i++) {
                MobileBean bean = new MobileBean();
                JSONObject obj = gsonArray.getJSONObject(i);
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
                bean.setIs_last(JsonUtil.parseJsonBykey(obj, "is_last"));
                bean.setSortId(JsonUtil.parseJsonBykey(obj, "sort_id"));
                bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                bean.setSortName(JsonUtil.parseJsonBykey(obj, "sort_name"));
                // The content key fills the brief.
                bean.setBrief(JsonUtil.parseJsonBykey(obj, "content"));
                try {
                    if (!Util
                            .isEmpty(JsonUtil.parseJsonBykey(obj, "image"))) {
                        JSONObject imgInfoObj = obj.getJSONObject("image");
                        // The icon URL is host, dir, filepath and filename joined with no
                        // separator.
                        StringBuilder str = new StringBuilder(
                                JsonUtil.parseJsonBykey(imgInfoObj, "host"))
                                .append(
                                        JsonUtil.parseJsonBykey(imgInfoObj, "dir"))
                                .append(
                                        JsonUtil.parseJsonBykey(imgInfoObj, "filepath"))
                                .append(
                                        JsonUtil.parseJsonBykey(imgInfoObj, "filename"));
                        bean.setIcon(str.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!Util
                            .isEmpty(JsonUtil.parseJsonBykey(obj, "tel"))) {
                        JSONArray telphoneArr = obj.getJSONArray("tel");
                        // Only the first tel entry becomes the mobile number; an empty array
                        // throws here and leaves it unset.
                        bean.setMobile(JsonUtil.parseJsonBykey(telphoneArr.getJSONObject(0), "tel"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "img_info"))) {
                        JSONObject imgInfoObj = obj.getJSONObject("img_info");
                        // img_info is flattened the same way into the index picture.
                        StringBuilder str = new StringBuilder(
                                JsonUtil.parseJsonBykey(imgInfoObj, "host"))
                                .append(
                                        JsonUtil.parseJsonBykey(imgInfoObj, "dir"))
                                .append(
                                        JsonUtil.parseJsonBykey(imgInfoObj, "filepath"))
                                .append(
                                        JsonUtil.parseJsonBykey(imgInfoObj, "filename"));
                        bean.setIndexPic(str.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "field"))) {
                        JSONArray faceArr = obj.getJSONArray("field");
                        int faceLeng = faceArr.length();
                        for (int j = 0; j < faceLeng; j++) {
                            JSONObject faceObj = faceArr.getJSONObject(j);
                            // Scans field for the entry named catalog[url]; if several entries
                            // match, the last one wins for both net and net_name.
                            if (TextUtils.equals("catalog[url]",
                                    JsonUtil.parseJsonBykey(faceObj, "field"))) {
                                bean.setNet(JsonUtil.parseJsonBykey(faceObj,
                                        "selected"));
                                bean.setNet_name(JsonUtil.parseJsonBykey(
                                        faceObj, "zh_name"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!Util
                            .isEmpty(JsonUtil.parseJsonBykey(obj, "tel"))) {
                        JSONArray telphoneArr = obj.getJSONArray("tel");
                        // Keys are telname and values are tel, so a repeated telname keeps the
                        // last number, and the HashMap does not keep array order. tel is read
                        // again here, separately from the mobile number above.
                        Map<String, String> telMap = new HashMap<String, String>();
                        int telLen = telphoneArr.length();
                        for (int k = 0; k < telLen; k++) {
                            JSONObject telObj = telphoneArr.getJSONObject(k);
                            telMap.put(
                                    JsonUtil.parseJsonBykey(telObj, "telname"),
                                    JsonUtil.parseJsonBykey(telObj, "tel"));
                        }
                        bean.setMap(telMap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Drops the beans already added, so a malformed array yields an empty list rather than
            // a partial one.
            list.clear();
        }
        return list;
    }
}
