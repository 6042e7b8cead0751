/*
 * Parses the response to posting a comment into a list of ScoreBean, one per array entry, reading
 * three fields through JsonUtil.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.ScoreBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论接口的解析。
 */
public class CommentJsonUtil {

    /**
     * 发表评论的回应 [{"state","copywriting_credit","copywriting"}]；不是数组时返回 null，
     * 数组里不是对象的一项得到 null。
     */
    public static List<ScoreBean> getScore(String json) {
        // Any exception, such as text that is not a JSON array, makes the method return null
        // rather than a partial list.
        try {
            JSONArray array = new JSONArray(json);
            List<ScoreBean> list = new ArrayList<ScoreBean>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    // A null keeps positions aligned with the array, e.g. [{...}, 5] gives [bean,
                    // null].
                    list.add(null);
                    continue;
                }
                ScoreBean bean = new ScoreBean();
                bean.setState(JsonUtil.parseJsonBykey(obj, "state"));
                bean.setCopywriting_credit(JsonUtil.parseJsonBykey(obj, "copywriting_credit"));
                bean.setCopywriting(JsonUtil.parseJsonBykey(obj, "copywriting"));
                list.add(bean);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
