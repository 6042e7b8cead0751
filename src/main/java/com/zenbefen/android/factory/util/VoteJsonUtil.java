/*
 * Turns vote API JSON into VoteSortBean and VoteBean objects. getVoteList and parse both go
 * through getVote, which fills the bean's fields, its optional publish block and its options
 * through getOption. Image fields go through getImageUrl, which joins an image object's parts or
 * reads a plain string, and getImageList does the same for arrays. Category and list parsing throw
 * JSONException on bad input, while parse returns null instead.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.VoteBean;
import com.zenbefen.android.factory.bean.VoteOptionsBean;
import com.zenbefen.android.factory.bean.VoteSortBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票接口的解析：vote_node（分类）、vote_list（投票列表）、vote_detail 与 vote（一项投票及其选项）。
 * 图片字段是图片对象 {"host","dir","filepath","filename"}，也可以直接是地址。
 */
public class VoteJsonUtil {

    /**
     * 分类列表 [{"id","name","indexpic"}]
     */
    public static ArrayList<VoteSortBean> getVoteSortList(String json) throws JSONException {
        ArrayList<VoteSortBean> list = new ArrayList<VoteSortBean>();
        // A reply that is not a JSON array throws JSONException to the caller rather than giving
        // an empty list.
        JSONArray arr = new JSONArray(json);
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            VoteSortBean bean = new VoteSortBean();
            bean.setId(JsonUtil.parseJsonBykey(o, "id"));
            // The category's name is stored as the bean's title.
            bean.setTitle(JsonUtil.parseJsonBykey(o, "name"));
            bean.setPicUrl(getImageUrl(o, "indexpic"));
            list.add(bean);
        }
        return list;
    }

    /**
     * 投票列表 [{"id","title","indexpic","status_flag","status_text","is_user_login"}]
     */
    public static ArrayList<VoteBean> getVoteList(String json) throws JSONException {
        ArrayList<VoteBean> list = new ArrayList<VoteBean>();
        JSONArray arr = new JSONArray(json);
        for (int i = 0; i < arr.length(); i++) {
            // Each element uses getVote, the same mapping as parse, so list items also carry
            // options and media when present.
            list.add(getVote(arr.getJSONObject(i)));
        }
        return list;
    }

    /**
     * 一项投票（对象，或只含一项的数组）；解析不了时为 null
     */
    public static VoteBean parse(String json) {
        try {
            // nextValue decides the shape: an array gives its first object, an empty array throws,
            // and a bare string fails the cast; all of these end in null.
            Object v = new org.json.JSONTokener(json).nextValue();
            if (v instanceof JSONArray) {
                v = ((JSONArray) v).getJSONObject(0);
            }
            return getVote((JSONObject) v);
        } catch (Exception e) {
            return null;
        }
    }

    private static VoteBean getVote(JSONObject o) throws JSONException {
        VoteBean bean = new VoteBean();
        bean.setId(JsonUtil.parseJsonBykey(o, "id"));
        bean.setTitle(JsonUtil.parseJsonBykey(o, "title"));
        bean.setDescribes(JsonUtil.parseJsonBykey(o, "describes"));
        bean.setPicUrl(getImageUrl(o, "indexpic"));
        // indexPic gets the same address as picUrl.
        bean.setIndexPic(bean.getPicUrl());
        bean.setPicArr(getImageList(o, "pics"));
        bean.setVideoUrl(JsonUtil.parseJsonBykey(o, "video_url"));
        bean.setVideoImg(getImageUrl(o, "video_img"));
        bean.setAudioUrl(JsonUtil.parseJsonBykey(o, "audio_url"));
        bean.setDuration(JsonUtil.parseJsonBykey(o, "duration"));
        // total falls back to 0, and min_option and max_option fall back to 1, as the defaults
        // passed to ConvertUtils.toInt.
        bean.setTotal(ConvertUtils.toInt(JsonUtil.parseJsonBykey(o, "total"), 0));
        bean.setStatus_flag(JsonUtil.parseJsonBykey(o, "status_flag"));
        bean.setStatus_text(JsonUtil.parseJsonBykey(o, "status_text"));
        bean.setOptionType(JsonUtil.parseJsonBykey(o, "option_type"));
        bean.setMin_option(ConvertUtils.toInt(JsonUtil.parseJsonBykey(o, "min_option"), 1));
        bean.setMax_option(ConvertUtils.toInt(JsonUtil.parseJsonBykey(o, "max_option"), 1));
        bean.setIs_next_page(JsonUtil.parseJsonBykey(o, "is_next_page"));
        bean.setIsVerifyCode(JsonUtil.parseJsonBykey(o, "is_verifycode"));
        bean.setVerify_type(JsonUtil.parseJsonBykey(o, "verify_type"));
        bean.setIsUserLogin(JsonUtil.parseJsonBykey(o, "is_user_login"));
        bean.setCopywriting_credit(JsonUtil.parseJsonBykey(o, "copywriting_credit"));
        // publish is optional; without it the p_ fields are left unset.
        JSONObject p = o.optJSONObject("publish");
        if (p != null) {
            bean.setP_module(JsonUtil.parseJsonBykey(p, "module"));
            bean.setP_id(JsonUtil.parseJsonBykey(p, "id"));
            bean.setP_content_fromid(JsonUtil.parseJsonBykey(p, "content_fromid"));
            bean.setP_title(JsonUtil.parseJsonBykey(p, "title"));
            bean.setP_brief(JsonUtil.parseJsonBykey(p, "brief"));
            bean.setP_imgInfo(getImageUrl(p, "indexpic"));
        }
        List<VoteOptionsBean> options = new ArrayList<VoteOptionsBean>();
        // A missing options array gives an empty list rather than null, unlike pics.
        JSONArray arr = o.optJSONArray("options");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            options.add(getOption(arr.getJSONObject(i)));
        }
        bean.setOptionsBean(options);
        return bean;
    }

    /**
     * Options have the same media and publish fields as a vote, but no indexpic, status or option
     * limits.
     */
    private static VoteOptionsBean getOption(JSONObject o) {
        VoteOptionsBean bean = new VoteOptionsBean();
        bean.setId(JsonUtil.parseJsonBykey(o, "id"));
        bean.setTitle(JsonUtil.parseJsonBykey(o, "title"));
        bean.setDescribes(JsonUtil.parseJsonBykey(o, "describes"));
        bean.setTotal(ConvertUtils.toInt(JsonUtil.parseJsonBykey(o, "total"), 0));
        bean.setPicArr(getImageList(o, "pics"));
        bean.setVideoUrl(JsonUtil.parseJsonBykey(o, "video_url"));
        bean.setVideoImg(getImageUrl(o, "video_img"));
        bean.setAudioUrl(JsonUtil.parseJsonBykey(o, "audio_url"));
        bean.setDuration(JsonUtil.parseJsonBykey(o, "duration"));
        JSONObject p = o.optJSONObject("publish");
        if (p != null) {
            bean.setP_module(JsonUtil.parseJsonBykey(p, "module"));
            bean.setP_id(JsonUtil.parseJsonBykey(p, "id"));
            bean.setP_content_fromid(JsonUtil.parseJsonBykey(p, "content_fromid"));
            bean.setP_title(JsonUtil.parseJsonBykey(p, "title"));
            bean.setP_brief(JsonUtil.parseJsonBykey(p, "brief"));
            bean.setP_imgInfo(getImageUrl(p, "indexpic"));
        }
        return bean;
    }

    /**
     * 没有这一项时为 null（不是空列表），调用方据此决定是否显示图片区
     */
    private static List<String> getImageList(JSONObject o, String key) {
        JSONArray arr = o.optJSONArray(key);
        if (arr == null) {
            return null;
        }
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < arr.length(); i++) {
            Object v = arr.opt(i);
            // Object entries are joined into an address; anything else is kept in its string form.
            list.add(v instanceof JSONObject ? toUrl((JSONObject) v) : String.valueOf(v));
        }
        return list;
    }

    static String getImageUrl(JSONObject o, String key) {
        JSONObject img = o.optJSONObject(key);
        // A key holding an image object is joined into an address; otherwise the value is read as
        // a plain string. It is package-private so that VerifyUtil can read its captcha image the
        // same way.
        return img != null ? toUrl(img) : JsonUtil.parseJsonBykey(o, key);
    }

    private static String toUrl(JSONObject img) {
        // The four parts are joined with nothing between them, so host "h/", dir "d/", filepath
        // "p/" and filename "f.jpg" give "h/d/p/f.jpg"; any separators must already be in the
        // parts.
        return JsonUtil.parseJsonBykey(img, "host") + JsonUtil.parseJsonBykey(img, "dir")
                + JsonUtil.parseJsonBykey(img, "filepath") + JsonUtil.parseJsonBykey(img, "filename");
    }
}
