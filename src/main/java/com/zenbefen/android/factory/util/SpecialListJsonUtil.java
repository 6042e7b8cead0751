/*
 * Parses the special-topic response into a SpecialSlideBean that holds a topic list and a slide
 * list. It accepts either a bare array, which has no slides, or an object with "list" and "slide"
 * arrays. Malformed JSON or non-object elements make it throw JSONException to the caller instead
 * of returning partial data.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.SpecialBean;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.bean.Summary;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题列表与专题详情的解析：{"slide":[轮播],"list":[专题]}，也可以只是专题数组。
 * 轮播 {"id","title","indexpic","module_id","outlink"}，图片地址放在 Summary 的 content；
 * 专题 {"id","title","indexpic","brief","create_time","summary":[{"title","content"}]}。
 */
public class SpecialListJsonUtil {

    public static SpecialSlideBean getSpecialList(String json) throws JSONException {
        SpecialSlideBean slideBean = new SpecialSlideBean();
        JSONArray list;
        List<Summary> slides = new ArrayList<Summary>();
        // A leading "[" selects the bare-array form, and the slide list stays empty.
        if (json.trim().startsWith("[")) {
            list = new JSONArray(json);
        } else {
            JSONObject obj = new JSONObject(json);
            // optJSONArray gives null for a missing key. The loop conditions check for null, so a
            // missing "list" or "slide" produces an empty list.
            list = obj.optJSONArray("list");
            JSONArray slideArr = obj.optJSONArray("slide");
            for (int i = 0; slideArr != null && i < slideArr.length(); i++) {
                JSONObject o = slideArr.getJSONObject(i);
                Summary summary = new Summary();
                summary.setId(JsonUtil.parseJsonBykey(o, "id"));
                summary.setTitle(JsonUtil.parseJsonBykey(o, "title"));
                // Slides reuse Summary: content holds the image URL, not text.
                summary.setContent(VoteJsonUtil.getImageUrl(o, "indexpic"));
                summary.setModuleId(JsonUtil.parseJsonBykey(o, "module_id"));
                summary.setOutLink(JsonUtil.parseJsonBykey(o, "outlink"));
                slides.add(summary);
            }
        }
        List<SpecialBean> specials = new ArrayList<SpecialBean>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            SpecialBean bean = new SpecialBean();
            bean.setId(JsonUtil.parseJsonBykey(o, "id"));
            bean.setTitle(JsonUtil.parseJsonBykey(o, "title"));
            bean.setImgUrl(VoteJsonUtil.getImageUrl(o, "indexpic"));
            bean.setBrief(JsonUtil.parseJsonBykey(o, "brief"));
            bean.setCreate_time(JsonUtil.parseJsonBykey(o, "create_time"));
            JSONArray sumArr = o.optJSONArray("summary");
            // Without a "summary" array, setSummary is never called and the bean keeps its
            // default.
            if (sumArr != null) {
                Summary[] summary = new Summary[sumArr.length()];
                // Each summary entry must be an object; otherwise getJSONObject throws and the
                // whole parse fails.
                for (int j = 0; j < sumArr.length(); j++) {
                    summary[j] = new Summary();
                    summary[j].setTitle(JsonUtil.parseJsonBykey(sumArr.getJSONObject(j), "title"));
                    summary[j].setContent(JsonUtil.parseJsonBykey(sumArr.getJSONObject(j), "content"));
                }
                bean.setSummary(summary);
            }
            specials.add(bean);
        }
        slideBean.setList(specials);
        slideBean.setSlideImgs(slides);
        return slideBean;
    }
}
