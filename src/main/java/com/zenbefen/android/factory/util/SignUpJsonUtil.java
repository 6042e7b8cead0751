/*
 * Maps each element of a sign-up array to a SignUpBean, with the image URL built through
 * VoteJsonUtil.getImageUrl. Invalid JSON gives an empty list, never null.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.SignUpBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 报名记录列表（list 与 feedback_list）的解析：[{"title","indexpic","prize","process","url"}]。
 * 解析出错时返回已解析的部分。
 */
public class SignUpJsonUtil {

    public static ArrayList<SignUpBean> getRegisterData(String json) {
        ArrayList<SignUpBean> list = new ArrayList<SignUpBean>();
        JSONArray arr = null;
        try {
            arr = new JSONArray(json);
        } catch (Exception e) {
            return list;
        }
        for (int i = 0; i < arr.length(); i++) {
            // optJSONObject gives null for a non-object element, and that null goes to the key
            // parsers. A bean is still added, so the list length always equals the array length.
            JSONObject o = arr.optJSONObject(i);
            SignUpBean bean = new SignUpBean();
            bean.setTitle(JsonUtil.parseJsonBykey(o, "title"));
            bean.setIndexpic(VoteJsonUtil.getImageUrl(o, "indexpic"));
            bean.setPrize(JsonUtil.parseJsonBykey(o, "prize"));
            bean.setProcess(JsonUtil.parseJsonBykey(o, "process"));
            bean.setUrl(JsonUtil.parseJsonBykey(o, "url"));
            list.add(bean);
        }
        return list;
    }
}
