/*
 * Converts the constellation response into HoroscopeBean objects. The response is an array with
 * one object per sign, and each field is copied by its key unchanged. A parse failure stops the
 * loop but keeps the entries already built. An empty result is returned as null rather than an
 * empty list, so callers must check for null.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.HoroscopeBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 星座运势（constellation 接口）的解析
 */
public class HoroscopeJsonUtil {

    /**
     * 解析运势数组，一项一个星座；不是数组或一项都没有时为 null
     */
    public static List<HoroscopeBean> getHoroscopeList(String json) {
        List<HoroscopeBean> list = new ArrayList<HoroscopeBean>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // A non-object element throws here, which ends the loop with the earlier signs
                // kept.
                JSONObject obj = array.getJSONObject(i);
                HoroscopeBean bean = new HoroscopeBean();
                bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
                bean.setZhys(JsonUtil.parseJsonBykey(obj, "zhys"));
                bean.setAqys(JsonUtil.parseJsonBykey(obj, "aqys"));
                bean.setGzzk(JsonUtil.parseJsonBykey(obj, "gzzk"));
                bean.setLctz(JsonUtil.parseJsonBykey(obj, "lctz"));
                bean.setJkzs(JsonUtil.parseJsonBykey(obj, "jkzs"));
                bean.setStzs(JsonUtil.parseJsonBykey(obj, "stzs"));
                bean.setXyys(JsonUtil.parseJsonBykey(obj, "xyys"));
                bean.setXysz(JsonUtil.parseJsonBykey(obj, "xysz"));
                bean.setSpxz(JsonUtil.parseJsonBykey(obj, "spxz"));
                bean.setZhgs(JsonUtil.parseJsonBykey(obj, "zhgs"));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null covers both invalid JSON and an empty array "[]".
        return list.isEmpty() ? null : list;
    }
}
