/*
 * Turns vod API JSON text into beans. The list methods parse a JSON array and return either every
 * item or, on any failure, an empty list, never a partial one. getVodDetailInfo returns null on
 * failure, while getVodDetailBean reads one object and tolerates missing fields. Image objects go
 * through getImg, the video object is built inline, and name and title, like icon and indexpic,
 * fill in for each other.
 */
package com.zenbefen.android.factory.parse;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.bean.VodDetailBean;
import com.zenbefen.android.factory.bean.VodDetailInfoBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 点播接口的解析：栏目/节目列表、节目列表、栏目简介、单个节目。
 * 图片对象 {"host","dir","filepath","filename"} 拼成 host+dir+filepath+filename；
 * 视频对象拼成 host+dir+"/"+filepath+filename，"aspect"（如 "16:9"）给出宽高比，缺省 4:3。
 */
public class VodJsonParse {

    /** 栏目或节目列表（column / ccolumn / sub_column / live_detail），解析失败返回空列表 */
    public static ArrayList<VodBean> getVodList(String json) {
        ArrayList<VodBean> list = new ArrayList<VodBean>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                VodBean bean = new VodBean();
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                String name = JsonUtil.parseJsonBykey(obj, "name");
                // An item with an empty name takes its title, so both columns and programmes get a
                // display name.
                bean.setName(name.length() > 0 ? name : JsonUtil.parseJsonBykey(obj, "title"));
                bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
                bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
                bean.setIs_audio(JsonUtil.parseJsonBykey(obj, "is_audio"));
                bean.setContent_update_time(JsonUtil.parseJsonBykey(obj, "content_update_time"));
                bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
                bean.setColumn_id(JsonUtil.parseJsonBykey(obj, "column_id"));
                String icon = getImg(obj, "indexpic");
                // indexpic wins over icon; if both are missing, the icon stays empty.
                bean.setIcon(icon.length() > 0 ? icon : getImg(obj, "icon"));
                list.add(bean);
            }
        } catch (Exception e) {
            // Clearing here drops the items parsed before a bad element, so one malformed entry
            // empties the whole result; a null or non-array input also ends here.
            list.clear();
        }
        return list;
    }

    /** 节目列表（column 头部、vod、vod_related、related_content），解析失败返回空列表 */
    public static ArrayList<VodDetailBean> getVodDetailList(String json) {
        ArrayList<VodDetailBean> list = new ArrayList<VodDetailBean>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(getVodDetailBean(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            // Same all-or-nothing rule as getVodList.
            list.clear();
        }
        return list;
    }

    /** 栏目简介（column&id=），取对象或数组的第一项；解析失败返回 null */
    public static VodDetailInfoBean getVodDetailInfo(String json) {
        try {
            // Leading whitespace is skipped when checking for an array. An empty array throws at
            // getJSONObject(0), and null input throws at trim; both return null.
            JSONObject obj = json.trim().startsWith("[") ? new JSONArray(json).getJSONObject(0) : new JSONObject(json);
            VodDetailInfoBean bean = new VodDetailInfoBean();
            bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
            bean.setGrade(JsonUtil.parseJsonBykey(obj, "grade"));
            bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
            bean.setIndexpic(getImg(obj, "indexpic"));
            return bean;
        } catch (Exception e) {
            return null;
        }
    }

    /** 单个节目 */
    public static VodDetailBean getVodDetailBean(JSONObject obj) {
        VodDetailBean bean = new VodDetailBean();
        bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
        bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
        // 栏目有 name、节目有 title，列表头两样都放，缺的一个用另一个
        String name = JsonUtil.parseJsonBykey(obj, "name");
        // With name "A" and an empty title, both fields end as "A"; with title "B" and an empty
        // name, both end as "B".
        bean.setName(name.length() > 0 ? name : bean.getTitle());
        if (bean.getTitle().length() == 0) {
            bean.setTitle(name);
        }
        bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
        bean.setIndexpic(getImg(obj, "indexpic"));
        String icon = getImg(obj, "icon");
        // A programme without its own icon shows its indexpic.
        bean.setIcon(icon.length() > 0 ? icon : bean.getIndexpic());
        bean.setLogo(getImg(obj, "logo"));
        bean.setIs_audio(JsonUtil.parseJsonBykey(obj, "is_audio"));
        bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
        bean.setColumn_id(JsonUtil.parseJsonBykey(obj, "column_id"));
        bean.setColumn_name(JsonUtil.parseJsonBykey(obj, "column_name"));
        bean.setContent_id(JsonUtil.parseJsonBykey(obj, "content_id"));
        bean.setContent_fromid(JsonUtil.parseJsonBykey(obj, "content_fromid"));
        bean.setBundle_id(JsonUtil.parseJsonBykey(obj, "bundle_id"));
        bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
        bean.setPublish_time(JsonUtil.parseJsonBykey(obj, "publish_time"));
        bean.setContent_update_time(JsonUtil.parseJsonBykey(obj, "content_update_time"));
        bean.setContent_url(JsonUtil.parseJsonBykey(obj, "content_url"));
        bean.setClick_num(JsonUtil.parseJsonBykey(obj, "click_num"));
        bean.setComment_num(JsonUtil.parseJsonBykey(obj, "comment_num"));
        bean.setKeywords(JsonUtil.parseJsonBykey(obj, "keywords"));
        bean.setSite_id(JsonUtil.parseJsonBykey(obj, "site_id"));
        // 4:3 is used whenever the video object or its aspect is missing or unusable.
        int ratioWidth = 4;
        int ratioHeight = 3;
        try {
            JSONObject video = obj.getJSONObject("video");
            // Unlike images, a "/" goes between dir and filepath. A missing video object throws
            // here, which leaves video unset and the ratio at 4:3.
            bean.setVideo(JsonUtil.parseJsonBykey(video, "host") + JsonUtil.parseJsonBykey(video, "dir") + "/"
                    + JsonUtil.parseJsonBykey(video, "filepath") + JsonUtil.parseJsonBykey(video, "filename"));
            // "16:9" gives 16 and 9. "16x9" splits into one element, so aspect[1] throws; "0:9"
            // fails the check below. Both fall back to 4:3, and the video address already set is
            // kept.
            String[] aspect = JsonUtil.parseJsonBykey(video, "aspect").split(":");
            ratioWidth = Integer.parseInt(aspect[0]);
            ratioHeight = Integer.parseInt(aspect[1]);
            if (ratioWidth <= 0 || ratioHeight <= 0) {
                ratioWidth = 4;
                ratioHeight = 3;
            }
        } catch (Exception e) {
            ratioWidth = 4;
            ratioHeight = 3;
        }
        bean.setRatioWidth(ratioWidth);
        bean.setRatioHeight(ratioHeight);
        bean.setShareMap(JsonUtil.getShareMap(obj));
        return bean;
    }

    /** 图片对象拼成地址；没有或不是对象时为 "" */
    private static String getImg(JSONObject obj, String key) {
        try {
            JSONObject img = obj.getJSONObject(key);
            // Parts are joined with no separator: host "h/", dir "d/", filepath "p/" and filename
            // "f.jpg" give "h/d/p/f.jpg".
            return JsonUtil.parseJsonBykey(img, "host") + JsonUtil.parseJsonBykey(img, "dir")
                    + JsonUtil.parseJsonBykey(img, "filepath") + JsonUtil.parseJsonBykey(img, "filename");
        } catch (Exception e) {
            return "";
        }
    }
}
