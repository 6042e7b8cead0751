/*
 * Turns JSON text from the server into the app's bean objects and lists. Some methods also write
 * into shared state: static fields of Variable, SharedPreferenceService keys, and a cached ad
 * image file. The hand-written parsers use org.json and read every field through parseJsonBykey,
 * which turns a missing key or a read error into an empty string. Image addresses are built by
 * joining the host, dir, filepath and filename parts in that order. Most list parsers catch errors
 * and return whatever they had built so far, while getSettingList, getSettingBean and
 * getCheckInBean throw to the caller. getShareMap depends on setModuleData having been called
 * first, and the generic helpers at the end hand the work to fastjson.
 */
package com.zenbefen.android.factory.util.json;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.AdBaseBean;
import com.zenbefen.android.factory.bean.AdBean;
import com.zenbefen.android.factory.bean.CheckInBean;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.ReasonBean;
import com.zenbefen.android.factory.bean.SettingBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.interfaces.AdDownLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.FileHelper;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Module configuration shared by every caller, read only by getShareMap. It stays null until
     * setModuleData stores a map, and while it is null getShareMap returns null.
     */
    protected static Map<String, String> module_data;

    /**
     * Replaces the shared map by reference, so later changes the caller makes to that map are seen
     * by getShareMap.
     */
    public static void setModuleData(Map<String, String> value) {
        module_data = value;
    }

    /**
     * Returns "" when the object is null, the key is absent, or getString throws. Otherwise it
     * returns the value as text, so numbers and nested objects come back in their string form and
     * a JSON null reads as the text "null". The callers below rely on this never returning null.
     */
    public static String parseJsonBykey(JSONObject jsonObject, String key) {
        // Starts empty so that every failure path returns "" and callers can chain or compare the
        // result without null checks.
        String str = "";
        try {
            if (jsonObject != null && jsonObject.has(key))
                str = jsonObject.getString(key);
        } catch (JSONException e) {
        }
        return str;
    }

    /**
     * Expects a JSON array of objects and collects each "name". An element without a name adds "".
     * A parse error stops the loop, so the returned list holds only the names read before the
     * error.
     */
    public static List<String> getCityNameList(String city_data) {
        List<String> cityList = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(city_data);
            for (int i = 0; i < array.length(); i++) {
                cityList.add(parseJsonBykey(array.getJSONObject(i), "name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cityList;

    }

    /**
     * Unlike the list parsers below, a malformed outer array or a non-object element throws to the
     * caller instead of giving a partial list.
     */
    public static ArrayList<SettingBean> getSettingList(String j) throws Exception {
        ArrayList<SettingBean> list = new ArrayList<SettingBean>();
        JSONArray array = new JSONArray(j);

        for (int i = 0; i < array.length(); i++) {
            SettingBean bean = new SettingBean();
            JSONObject obj = array.getJSONObject(i);
            bean.setAbout(parseJsonBykey(obj, "about"));
            bean.setName(parseJsonBykey(obj, "name"));
            bean.setMark(parseJsonBykey(obj, "mark"));
            bean.setType(parseJsonBykey(obj, "type"));
            bean.setAccess_token(parseJsonBykey(obj, "access_token"));
            bean.setMember_name(parseJsonBykey(obj, "member_name"));
            bean.setMember_id(parseJsonBykey(obj, "member_id"));
            bean.setIsBind(parseJsonBykey(obj, "is_bind"));
            bean.setIs_bind_mobile(parseJsonBykey(obj, "is_bind_mobile"));
            bean.setPhone(parseJsonBykey(obj, "mobile"));
            bean.setEmail(parseJsonBykey(obj, "email"));

            // The avatar block is optional. When "avatar" is missing or is not an object,
            // getJSONObject throws, the error is printed, and the bean is still added without an
            // avatar.
            try {
                JSONObject app_pic = obj.getJSONObject("avatar");
                if (app_pic != null) {
                    String host = parseJsonBykey(app_pic, "host");
                    String dir = parseJsonBykey(app_pic, "dir");
                    String filepath = parseJsonBykey(app_pic, "filepath");
                    String filename = parseJsonBykey(app_pic, "filename");
                    // An avatar is built only when both host and filename are non-empty and not
                    // the text "null", which is what a JSON null reads as. dir and filepath may be
                    // empty. For example, host "h/", dir "", filepath "p/" and filename "a.png"
                    // give "h/p/a.png".
                    if (!TextUtils.isEmpty(host) && !"null".equals(host) && !TextUtils.isEmpty(filename) && !"null".equals(filename))
                        bean.setAvatar(host + dir + filepath + filename);
                }
            } catch (Exception e) {
            e.printStackTrace();
            }


            list.add(bean);
        }
        return list;
    }

    // 格式化分享内容
    public static Map<String, String> getShareMap(JSONObject obj) {

        // Without module data there are no templates to read, so the caller gets null rather than
        // an empty map.
        if (module_data == null) {
            return null;
        }
        // The three templates come from slash-separated paths inside the module data, with "" as
        // the default. An empty template leaves its key out of the map, so callers must expect any
        // of "title", "content" and "content_url" to be absent.
        String shareContent = ConfigureUtils.getMultiValue(module_data, "attrs/shareSetTitle", "");
        String content = ConfigureUtils.getMultiValue(module_data, "attrs/shareSetBrief", "");
        String content_url = ConfigureUtils.getMultiValue(module_data, "attrs/shareSetLink", "");
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(shareContent)) {
            shareContent = martch(obj, shareContent);
            map.put("title", shareContent);
        }
        if (!TextUtils.isEmpty(content)) {
            content = martch(obj, content);
            map.put("content", content);
        }
        if (!TextUtils.isEmpty(content_url)) {
            content_url = martch(obj, content_url);
            map.put("content_url", content_url);
        }
        return map;
    }

    /**
     * Finds the first {word} placeholder in the template and returns that key's value from obj.
     * The result is only the value: for template "Read {title}" and obj {"title":"Hi"} it returns
     * "Hi". With a null obj it returns the bare key, here "title". A template with no placeholder
     * comes back unchanged, and a key missing from obj gives "".
     */
    private static String martch(JSONObject obj, String shareContent) {
        // \w matches letters, digits and underscore, so a placeholder such as {news-id} does not
        // match and its template is returned as is.
        Pattern p1 = java.util.regex.Pattern.compile("\\{\\w+\\}");
        Matcher m1 = p1.matcher(shareContent);
        if (m1.find()) {
            Matcher m2 = Pattern.compile("\\w+").matcher(m1.group());
            if (m2.find()) {
                // Only the first placeholder is used. Any later placeholders, and the text around
                // the first one, do not appear in the result.
                return obj == null ? m2.group() : parseJsonBykey(obj, m2.group());
            }
        }
        return shareContent;
    }

    /**
     * Reads top-level name, screen_name and avatar_large into the sina fields. It throws on text
     * that is not a JSON object.
     */
    public static SettingBean getSettingBean(String j) throws Exception {
        SettingBean bean = new SettingBean();
        JSONObject obj = new JSONObject(j);
        bean.setSina_name(parseJsonBykey(obj, "name"));
        bean.setSina_screen_name(parseJsonBykey(obj, "screen_name"));
        bean.setSina_avatar_url(parseJsonBykey(obj, "avatar_large"));
        // A second set of fields is read from a nested "data" object when one is present and not
        // JSON null. If "data" holds some other non-empty text, getJSONObject throws to the
        // caller.
        if (obj.has("data") && !TextUtils.isEmpty(obj.getString("data")) && !"null".equals(obj.getString("data"))) {
            JSONObject tencentObj = obj.getJSONObject("data");
            bean.setTencent_head(parseJsonBykey(tencentObj, "head"));
            bean.setTencent_nick(parseJsonBykey(tencentObj, "nick"));
            bean.setName(parseJsonBykey(tencentObj, "name"));
            bean.setTencent_openid(parseJsonBykey(tencentObj, "openid"));
        }

        return bean;
    }

    /**
     * Builds one TagBean per array element. Nested image objects are read back as text through
     * parseJsonBykey and parsed again, so a missing nested object turns into a parse error that
     * the inner catches handle.
     */
    public static ArrayList<TagBean> getTagBeanList(String j) {
        ArrayList<TagBean> tagList = new ArrayList<TagBean>();
        try {
            JSONArray array = new JSONArray(j);
            for (int i = 0; i < array.length(); i++) {

                TagBean bean = new TagBean();
                JSONObject obj = array.getJSONObject(i);
                bean.setId(parseJsonBykey(obj, "id"));
                bean.setName(parseJsonBykey(obj, "name"));
                bean.setTitle(parseJsonBykey(obj, "title"));
                bean.setLinkUrl(parseJsonBykey(obj, "linkurl"));
                bean.setHaveSecondColumn(parseJsonBykey(obj, "haveSecondColumn"));

                String color = parseJsonBykey(obj, "color");
                // Any color shorter than seven characters is replaced with a fallback chosen by
                // the tag title, with a default for unknown titles. For example, "" or "#FFF"
                // (length 4) is replaced, while "#FF0000" (length 7) is kept as sent.
                if (color.length() < 7) {
                    String sortName = bean.getTitle();
                    if ("拥堵".equals(sortName)) {
                        color = "#F30400";
                    } else if ("事故".equals(sortName)) {
                        color = "#003E69";
                    } else if ("施工".equals(sortName)) {
                        color = "#C55AEB";
                    } else if ("管制".equals(sortName)) {
                        color = "#006EC3";
                    } else
                        color = "#FFA200";
                }
                bean.setColor(color);
                try {
                    // When "indexpic" is absent, parseJsonBykey gives "", new JSONObject("")
                    // throws, and the index picture is set to "" instead.
                    JSONObject img_obj = new JSONObject(parseJsonBykey(obj, "indexpic"));
                    String indexpic = parseJsonBykey(img_obj, "host") + parseJsonBykey(img_obj, "dir") + parseJsonBykey(img_obj, "filepath") + parseJsonBykey(img_obj, "filename");
                    bean.setIndexpic(indexpic);
                } catch (Exception e) {
                    bean.setIndexpic("");
                }
                TagBean.TagBeanIcon icon = null;
                // If "icon" is missing, its JSONObject construction throws into the empty outer
                // catch, so setIcon is never called and the bean keeps its default icon. If "icon"
                // exists but icon_2 or its "default" object does not, the icon is still set, with
                // an empty icon_2.
                try {
                    icon = new TagBean.TagBeanIcon();
                    JSONObject icon_obj = new JSONObject(parseJsonBykey(obj, "icon"));
                    try {
                        JSONObject icon_2_obj = new JSONObject(parseJsonBykey(icon_obj, "icon_2"));
                        JSONObject default_obj = new JSONObject(parseJsonBykey(icon_2_obj, "default"));
                        String icon2_pic = parseJsonBykey(default_obj, "host") + parseJsonBykey(default_obj, "dir") + parseJsonBykey(default_obj, "filepath") + parseJsonBykey(default_obj, "filename");
                        icon.setIcon_2(icon2_pic);
                    } catch (Exception e) {
                        icon.setIcon_2("");
                    }
                    bean.setIcon(icon);
                } catch (Exception e) {
                }
                tagList.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagList;
    }

    /**
     * Each comment element maps its fields straight onto a CommentBean. Any uncaught error inside
     * the loop ends parsing, and the list returned holds the comments parsed before it.
     */
    public static ArrayList<CommentBean> getCommentBeanList(String j) {
        ArrayList<CommentBean> beanList = new ArrayList<CommentBean>();
        try {
            JSONArray array = new JSONArray(j);
            for (int i = 0; i < array.length(); i++) {
                CommentBean bean = new CommentBean();
                JSONObject obj = array.getJSONObject(i);
                bean.setId(parseJsonBykey(obj, "id"));
                bean.setTitle(parseJsonBykey(obj, "content_title"));
                bean.setContent(parseJsonBykey(obj, "content"));
                bean.setContentID(parseJsonBykey(obj, "contentid"));
                bean.setUserID(parseJsonBykey(obj, "userid"));
                bean.setUserName(parseJsonBykey(obj, "username"));
                bean.setMemberId(parseJsonBykey(obj, "member_id"));
                bean.setAuthor(parseJsonBykey(obj, "author"));
                bean.setPubTime(parseJsonBykey(obj, "pubtime"));
                // A member_info value that is present but not an object, including the text "null"
                // read from a JSON null, makes getJSONObject throw into the outer catch. That ends
                // the list at the previous comment.
                if (!TextUtils.isEmpty(parseJsonBykey(obj, "member_info"))) {
                    JSONObject member_infoObj = obj.getJSONObject("member_info");
                    try {
                        JSONObject avatarObj = member_infoObj.getJSONObject("avatar");
                        // The avatar URL is set only when the host passes the Util.isEmpty check.
                        // A missing avatar object is printed and skipped, and the nick name is
                        // still read afterwards.
                        if (!Util.isEmpty(parseJsonBykey(avatarObj, "host"))) {
                            bean.setAvatar(parseJsonBykey(avatarObj, "host") + parseJsonBykey(avatarObj, "dir") + parseJsonBykey(avatarObj, "filepath") + parseJsonBykey(avatarObj, "filename"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bean.setNickName(parseJsonBykey(member_infoObj, "nick_name"));
                }
                bean.setUseful(parseJsonBykey(obj, "useful"));
                bean.setReplyNum(parseJsonBykey(obj, "reply_num"));
                bean.setState(parseJsonBykey(obj, "state"));

                bean.setAddress(parseJsonBykey(obj, "address"));
                bean.setApp_uniqueid(parseJsonBykey(obj, "app_uniqueid"));
                bean.setMod_uniqueid(parseJsonBykey(obj, "mod_uniqueid"));
                bean.setCmid(parseJsonBykey(obj, "cmid"));

                // 回复
                bean.setOri_content(parseJsonBykey(obj, "ori_content"));
                bean.setOri_title(parseJsonBykey(obj, "ori_title"));
                bean.setOri_username(parseJsonBykey(obj, "ori_username"));
                bean.setTablename(parseJsonBykey(obj, "tablename"));
                beanList.add(bean);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return beanList;
    }


    /**
     * Expects an object whose "reason" key holds an array. A missing or malformed array gives an
     * empty list or a partial one.
     */
    public static ArrayList<ReasonBean> getCommentReasonList(String j) {
        ArrayList<ReasonBean> beanList = new ArrayList<ReasonBean>();
        try {
            JSONObject dataObj = new JSONObject(j);
            JSONArray array = dataObj.getJSONArray("reason");
            for (int i = 0; i < array.length(); i++) {
                ReasonBean bean = new ReasonBean();
                JSONObject obj = array.getJSONObject(i);
                bean.setReason(parseJsonBykey(obj, "reason"));
                bean.setReason_id(parseJsonBykey(obj, "reason_id"));
                beanList.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beanList;
    }

    /**
     * Returns the integer "id" of the first array element, or -1 on any failure. For example, "[]"
     * throws on index 0, and a missing id parses "" and throws NumberFormatException.
     */
    public static int getCommentState(String j) {
        int state = -1;
        try {
            JSONArray array = new JSONArray(j);
            JSONObject obj = array.getJSONObject(0);
            state = Integer.parseInt(parseJsonBykey(obj, "id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    // 解析 事件 图标
    public static void parseFixedModuleIcon(String path) {
        // Does nothing for empty input, so the current icon list is kept when no data arrives.
        if (!TextUtils.isEmpty(path)) {

            // The shared list is cleared before parsing, so non-empty input always replaces the
            // previous icons.
            Variable.mFixedAppIconList.clear();

            List<String> temp = new ArrayList<>();
            try {
                JSONObject dataObj = new JSONObject(path);
                JSONArray array = dataObj.getJSONArray("event_icon");

                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    JSONObject imgObj = obj.getJSONObject("icon");
                    StringBuilder sb = new StringBuilder();
                    sb.append(parseJsonBykey(imgObj, "host"))
                            .append(parseJsonBykey(imgObj, "dir"))
                            .append(parseJsonBykey(imgObj, "filepath"))
                            .append(parseJsonBykey(imgObj, "filename"));
                    temp.add(sb.toString());
                }
            } catch (Exception e) {
                // One bad element discards every icon gathered so far, so the shared list ends up
                // empty rather than partly filled.
                temp.clear();
            }

            Variable.mFixedAppIconList.addAll(temp);
        }
    }

    /**
     * Returns null for empty text or a missing "module" key. Otherwise it returns a list, which is
     * partial if an element fails partway. The 15 is only the starting capacity.
     */
    public static List<ModuleBean> parseModule(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        List<ModuleBean> _apps = new ArrayList<>(15);

        try {
            JSONObject dObj = new JSONObject(path);
            // has() is checked first because getJSONArray throws on a missing key, and that would
            // reach the outer catch and return an empty list instead of null.
            JSONArray mArr = dObj.has("module") ? dObj.getJSONArray("module") : null;

            if (mArr == null) {
                return null;
            }
            JSONObject obj;
            JSONObject iconObj;
            int l = mArr.length();
            for (int i = 0; i < l; i++) {
                obj = mArr.getJSONObject(i);
                String imgurl;

                ModuleBean bean = new ModuleBean();
                bean.setId(parseJsonBykey(obj, "id"));
                bean.setTitle(parseJsonBykey(obj, "name"));
                bean.setBrief(parseJsonBykey(obj, "brief"));
                bean.setModule_id(parseJsonBykey(obj, "module_id"));
                bean.setType(parseJsonBykey(obj, "type"));
                bean.setOutlink(parseJsonBykey(obj, "url"));
                bean.setType_name(parseJsonBykey(obj, "type_name"));
                bean.setIs_new_module(parseJsonBykey(obj, "is_new_module"));
                bean.setIs_open(parseJsonBykey(obj, "is_open"));

                // An "icon" that is present but not an object makes getJSONObject throw into the
                // outer catch. That ends the loop with only the earlier modules. The later icon1,
                // icon2 and icon4 are each optional on their own.
                if (obj.has("icon")) {
                    iconObj = obj.getJSONObject("icon");
                    if (iconObj != null) {
                        bean.setForce(parseJsonBykey(iconObj, "force"));
                        imgurl = parseJsonBykey(iconObj, "host") + parseJsonBykey(iconObj, "dir") + parseJsonBykey(iconObj, "filepath") + parseJsonBykey(iconObj, "filename");
                        bean.setIcon(imgurl);
                    }
                }

                // icon1

                try {
                    // Each extra icon has its own empty catch, so a missing variant leaves that
                    // field unset without affecting the others.
                    iconObj = obj.getJSONObject("icon1");
                    imgurl = parseJsonBykey(iconObj, "host") + parseJsonBykey(iconObj, "dir") + parseJsonBykey(iconObj, "filepath") + parseJsonBykey(iconObj, "filename");
                    bean.setIcon1(imgurl);
                } catch (Exception e) {
                }

                // icon2

                try {
                    iconObj = obj.getJSONObject("icon2");
                    imgurl = parseJsonBykey(iconObj, "host") + parseJsonBykey(iconObj, "dir") + parseJsonBykey(iconObj, "filepath") + parseJsonBykey(iconObj, "filename");
                    bean.setIcon2(imgurl);
                } catch (Exception e) {
                }

                // icon4

                try {
                    iconObj = obj.getJSONObject("icon4");
                    imgurl = parseJsonBykey(iconObj, "host") + parseJsonBykey(iconObj, "dir") + parseJsonBykey(iconObj, "filepath") + parseJsonBykey(iconObj, "filename");
                    bean.setIcon4(imgurl);
                } catch (Exception e) {
                }

                // The bean is added only after all of its icons are read, so a failure inside the
                // icon block drops this module.
                _apps.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _apps;
    }

    /**
     * Reads the launch ad settings, stores them in shared preferences, and either downloads the ad
     * image or signals the listener to move on. Every early exit calls onNext when a listener
     * exists, so the caller is told to continue whether or not an ad is shown.
     */
    public static void parseAd(String json_ad, final AdDownLoadListener mAdDownLoadListener) {
        if (TextUtils.isEmpty(json_ad)) {
            if (mAdDownLoadListener != null) {
                mAdDownLoadListener.onNext();
            }
            return;
        }

        // Fields that are not read keep "" as their value, and the preference writes and checks
        // below treat "" as no value.
        String adimg = "", adforce = "", adtime = "", is_over = "", link = "", forceShowAdImage = "";
        try {
            JSONObject dObj = new JSONObject(json_ad);
            JSONObject adObj = dObj.has("ad") ? dObj.getJSONObject("ad") : null;
            if (adObj == null) {
                if (mAdDownLoadListener != null) {
                    mAdDownLoadListener.onNext();
                }
                return;
            }

            try {
                // The pull-down ad is independent of the launch ad. Its address goes into
                // Variable.PULL_DOWN_AD even when "before" is missing, and any error in this block
                // is ignored.
                JSONObject jsonObject = adObj.has("pull_down_adv") ? adObj.getJSONObject("pull_down_adv") : null;
                if (jsonObject != null) {
                    JSONObject pulladObj = jsonObject.getJSONObject("material");
                    Variable.PULL_DOWN_AD = parseJsonBykey(pulladObj, "host") + parseJsonBykey(pulladObj, "dir") + parseJsonBykey(pulladObj, "filepath")
                            + parseJsonBykey(pulladObj, "filename");
                }

            } catch (Exception e) {
            }

            JSONObject beObj = null;
            try {
                beObj = adObj.has("before") ? adObj.getJSONObject("before") : null;

            } catch (Exception e) {
            }

            // Without a "before" object there is no launch ad, so the stored AD_* preferences are
            // left as they were and the caller moves on.
            if (beObj == null) {
                if (mAdDownLoadListener != null) {
                    mAdDownLoadListener.onNext();
                }
                return;
            }

            JSONObject imgObj = null;
            try {
                imgObj = beObj.has("image") ? beObj.getJSONObject("image") : null;
            } catch (Exception e) {
            }
            if (imgObj != null) {
                adimg = parseJsonBykey(imgObj, "host") + parseJsonBykey(imgObj, "dir") + parseJsonBykey(imgObj, "filepath") + parseJsonBykey(imgObj, "filename");
            }

            adforce = parseJsonBykey(beObj, "force");
            adtime = parseJsonBykey(beObj, "time");
            link = parseJsonBykey(beObj, "link");
            is_over = parseJsonBykey(beObj, "is_over");
            forceShowAdImage = parseJsonBykey(beObj, "forceShowAdImage");

        } catch (Exception e) {
            // With a listener, a parse failure ends the method here. Without one, execution
            // continues with whatever values were read before the failure, and those values are
            // then written to AD_LINK, AD_TIME and AD_ISOVER.
            if (mAdDownLoadListener != null) {
                mAdDownLoadListener.onNext();
                return;
            }
        }


        final SharedPreferenceService sf = SharedPreferenceService.getInstance(BaseApplication.getInstance());

        // A JSON null link reads as the text "null", so it is stored as "" just like a missing
        // link.
        if (TextUtils.isEmpty(link) || link.equals("null")) {
            link = "";
        }
        // These three keys are overwritten on every run that gets this far, including runs where
        // the image is not downloaded.
        sf.put("AD_LINK", link);
        sf.put("AD_TIME", adtime);
        sf.put("AD_ISOVER", is_over);


        // Only a force value of exactly "1" handles the image. Any other value, including "", goes
        // to the final else and leaves AD_IMG and the cached file untouched.
        if (TextUtils.equals(adforce, "1")) {// 启动页广告图
            if (TextUtils.isEmpty(adimg)) {
                if (mAdDownLoadListener != null) {
                    mAdDownLoadListener.onNext();
                }
                sf.put("AD_IMG", "");
                // Forced but with no image: the stored address is cleared and the cached file at
                // AD_PATH + AD_NAME is deleted, so no stale launch image stays behind.
                FileHelper.deleteFile(new File(Variable.AD_PATH + Variable.AD_NAME));
            } else {
                final String f_adimg = adimg;
                final String f_forceShowAdImage = forceShowAdImage;

                // The image is saved to the same fixed path, AD_PATH + AD_NAME, that the
                // empty-image branch deletes. The download is asynchronous, so the method returns
                // before it finishes.
                Util.getFinalHttp().download(f_adimg, Variable.AD_PATH + Variable.AD_NAME, new AjaxCallBack<File>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // forceShowAdImage decides when the caller continues. When it is false,
                        // onNext fires at start and the caller does not wait for the image. When
                        // it is true, onStart stays silent and onSuccess or onFailure signals
                        // instead, so each mode calls onNext from one side only.
                        if (!ConvertUtils.toBoolean(f_forceShowAdImage)) {
                            if (mAdDownLoadListener != null) {
                                mAdDownLoadListener.onNext();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(File t) {
                        super.onSuccess(t);
                        // AD_IMG is written only after a successful download, so it names an image
                        // that is already in the cache.
                        sf.put("AD_IMG", f_adimg);
                        if (ConvertUtils.toBoolean(f_forceShowAdImage)) {
                            if (mAdDownLoadListener != null) {
                                mAdDownLoadListener.onNext();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg, String url) {
                        super.onFailure(t, strMsg, url);
                        // On failure AD_IMG keeps its earlier value. In forced mode the caller
                        // still gets onNext so startup is not blocked.
                        if (ConvertUtils.toBoolean(f_forceShowAdImage)) {
                            if (mAdDownLoadListener != null) {
                                mAdDownLoadListener.onNext();
                            }
                        }
                    }

                });
            }
        } else {
            // No forced image means there is nothing to download, so the caller continues at once.
            if (mAdDownLoadListener != null) {
                mAdDownLoadListener.onNext();
            }
        }
    }


    /**
     * 解析是否升级
     */
    public static String parseUpInfo(String json_up) {
        // Returns the upgrade URL only when an upgrade is forced, and "" in every other case,
        // including empty input, a missing up_info and parse errors.
        if (TextUtils.isEmpty(json_up)) {
            return "";
        }

        String url = "";
        String force_up = "";
        try {
            JSONObject dObj = new JSONObject(json_up);
            JSONObject upObj = dObj.has("up_info") ? dObj.getJSONObject("up_info") : null;
            if (upObj == null) {
                return url;
            }

            force_up = parseJsonBykey(upObj, "force_up");
            url = parseJsonBykey(upObj, "up_url");
            // custom_id is stored as a side effect before the force check, so Variable.CUSTOM_ID
            // is updated even when the returned URL is cleared. When up_info is missing it is not
            // touched.
            Variable.CUSTOM_ID = parseJsonBykey(upObj, "custom_id");
            // Only the exact text "1" keeps the URL. For example, force_up "0", "" or "true" all
            // return "".
            if (!TextUtils.equals("1", force_up)) {
                url = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
            url = "";
        }

        return url;
    }

    /**
     * Parses a flat module array and caches each module's title in shared preferences under "m_" +
     * module_id. The icon and force fields are optional per module.
     */
    public static List<ModuleBean> getModuleData(String xxPath, Context mContext) {
        SharedPreferenceService mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
        List<ModuleBean> _apps = new ArrayList<>(15);

        try {
            JSONArray array = new JSONArray(xxPath);
            int len = array.length();

            for (int i = 0; i < len; i++) {
                JSONObject obj = array.getJSONObject(i);

                ModuleBean bean = new ModuleBean();
                bean.setId(parseJsonBykey(obj, "id"));
                bean.setTitle(parseJsonBykey(obj, "name"));
                bean.setModule_id(parseJsonBykey(obj, "module_id"));
                bean.setType(parseJsonBykey(obj, "type"));
                bean.setOutlink(parseJsonBykey(obj, "url"));

                try {
                    JSONObject imgObj = obj.getJSONObject("icon");
                    bean.setForce(parseJsonBykey(imgObj, "force"));
                    StringBuilder sb = new StringBuilder();
                    sb.append(parseJsonBykey(imgObj, "host"))
                            .append(parseJsonBykey(imgObj, "dir"))
                            .append(parseJsonBykey(imgObj, "filepath"))
                            .append(parseJsonBykey(imgObj, "filename"));
                    bean.setIcon(sb.toString());
                } catch (Exception e) {

                }
                _apps.add(bean);

                // Only modules with both an id and a title are cached. For example, module_id "12"
                // with name "News" stores key "m_12" = "News", and a later duplicate id overwrites
                // the earlier title.
                if (!TextUtils.isEmpty(bean.getModule_id()) && !TextUtils.isEmpty(bean.getTitle())) {
                    mSharedPreferenceService.put("m_" + bean.getModule_id(), bean.getTitle());
                }
            }

        } catch (Exception e) {
            // Any error empties the returned list, but preference entries written for earlier
            // elements stay in place.
            _apps.clear();
        }

        return _apps;
    }

    /**
     * Copies four top-level fields. It throws to the caller when the text is not a JSON object.
     */
    public static CheckInBean getCheckInBean(String j) throws Exception {
        CheckInBean bean = new CheckInBean();
        JSONObject obj = new JSONObject(j);
        bean.setStatus(parseJsonBykey(obj,"status"));
        bean.setMember_id(parseJsonBykey(obj,"member_id"));
        bean.setCopywriting(parseJsonBykey(obj,"copywriting"));
        bean.setCopywriting_credit(parseJsonBykey(obj,"copywriting_credit"));
        return bean;
    }

    /**
     * Reads the start, pause and end ad slots, each from the first element of its array under
     * "ad". Each slot has its own try, so a missing or broken slot leaves only that bean unset.
     * Invalid root JSON returns an empty AdBaseBean.
     */
    public static AdBaseBean parse2AdBaseBean(String t) {
        AdBaseBean adbasebean = new AdBaseBean();
        try {
            JSONObject obj = new JSONObject(t);
            try {
                // Only index 0 is used, and an empty array throws here and skips the slot. The
                // optional "param.time" is read in its own try so a missing param does not drop
                // the slot.
                JSONObject startObj = (obj.getJSONObject("ad")).getJSONArray("mvod_start").getJSONObject(0);
                AdBean start_bean = new AdBean();
                start_bean.setLink(parseJsonBykey(startObj, "link"));
                start_bean.setType(parseJsonBykey(startObj, "type"));
                try {
                    start_bean.setTime(parseJsonBykey(startObj.getJSONObject("param"),
                            "time"));
                } catch (Exception e) {

                }
                // The material format depends on type. "image" expects an object of URL parts,
                // "video" expects a plain string, and any other type leaves the material unset.
                if (parseJsonBykey(startObj, "type").equals(
                        "image")) {
                    try {
                        JSONObject imgObj = startObj
                                .getJSONObject("material");
                        StringBuilder sb = new StringBuilder();
                        sb.append(parseJsonBykey(imgObj, "host"))
                                .append(parseJsonBykey(imgObj, "dir"))
                                .append(parseJsonBykey(imgObj, "filepath"))
                                .append(parseJsonBykey(imgObj, "filename"));
                        start_bean.setMaterial(sb.toString());
                    } catch (Exception e) {

                    }
                }
                if (parseJsonBykey(startObj, "type").equals(
                        "video")) {
                    start_bean.setMaterial(parseJsonBykey(startObj,
                            "material"));
                }
                adbasebean.setStart_bean(start_bean);
            } catch (Exception e) {

            }

            try {
                // Unlike start and end, the pause slot always reads material as an object with no
                // type check. A string material makes getJSONObject throw into the empty catch, so
                // the pause material stays unset.
                JSONObject pauseObj = (obj.getJSONObject("ad")).getJSONArray("mvod_pause").getJSONObject(0);
                AdBean pause_bean = new AdBean();
                pause_bean.setLink(parseJsonBykey(pauseObj, "link"));
                pause_bean.setType(parseJsonBykey(pauseObj, "type"));
                try {
                    pause_bean.setTime(parseJsonBykey(pauseObj.getJSONObject("param"),
                            "time"));
                } catch (Exception e) {

                }
                try {
                    JSONObject imgObj = pauseObj.getJSONObject("material");
                    StringBuilder sb = new StringBuilder();
                    sb.append(parseJsonBykey(imgObj, "host"))
                            .append(parseJsonBykey(imgObj, "dir"))
                            .append(parseJsonBykey(imgObj, "filepath"))
                            .append(parseJsonBykey(imgObj, "filename"));
                    pause_bean.setMaterial(sb.toString());
                } catch (Exception e) {

                }
                adbasebean.setPause_bean(pause_bean);
            } catch (Exception e) {

            }
            try {
                // Same rules as the start slot. For example, {"type":"video","material":"x.mp4"}
                // sets the material to "x.mp4", and an image type joins the parts of the material
                // object.
                JSONObject endObj = (obj.getJSONObject("ad")).getJSONArray("mvod_end").getJSONObject(0);
                AdBean end_bean = new AdBean();
                end_bean.setLink(parseJsonBykey(endObj, "link"));
                end_bean.setType(parseJsonBykey(endObj, "type"));
                try {
                    end_bean.setTime(parseJsonBykey(endObj.getJSONObject("param"), "time"));
                } catch (Exception e) {

                }
                if (parseJsonBykey(endObj, "type").equals("image")) {
                    try {
                        JSONObject imgObj = endObj.getJSONObject("material");

                        StringBuilder sb = new StringBuilder();

                        sb.append(parseJsonBykey(imgObj, "host"))
                                .append(parseJsonBykey(imgObj, "dir"))
                                .append(parseJsonBykey(imgObj, "filepath"))
                                .append(parseJsonBykey(imgObj, "filename"));

                        end_bean.setMaterial(sb.toString());
                    } catch (Exception e) {

                    }
                }

                if (parseJsonBykey(endObj, "type").equals("video")) {
                    end_bean.setMaterial(parseJsonBykey(endObj, "material"));
                }
                adbasebean.setEnd_bean(end_bean);
            } catch (Exception e) {

            }
        } catch (JSONException e) {
            // Only a root that fails to parse reaches here. Slot errors are swallowed above, so
            // the caller always gets a bean, possibly with no slots set.
            e.printStackTrace();
        }
        return adbasebean;
    }


    /**
     * 解析单个json
     */
    public static <T> T getJsonBean(String jsonString, Class<T> clazz) {
        T bean = null;
        try {
            // Returns null when the text is null, malformed or cannot be mapped to the class, so
            // callers must check for null.
            bean = JSON.parseObject(jsonString, clazz);
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * 解析多个json
     */
    public static <T> ArrayList<T> getJsonList(String jsonString, Class<T> cls) {
        ArrayList<T> list = null;
        try {
            // The cast to ArrayList sits inside the try as well, so any parse or conversion
            // failure returns null rather than an empty list.
            list = (ArrayList<T>) JSON.parseArray(jsonString, cls);
        } catch (Exception e) {
        }
        return list;
    }

    public static <T> T getJsonByTypeReference(String jsonData, TypeReference<T> mTypeReference) {
        T bean = null;
        try {
            // A TypeReference keeps generic type arguments such as List<Foo>, which a plain Class
            // cannot carry. The empty Feature array adds no extra parser options, and any failure
            // returns null.
            bean = JSON.parseObject(jsonData, mTypeReference, new Feature[0]);
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * 将对象转换成json
     */
    public static String getJsonFromObject(Object object) {
        // The true argument asks fastjson for pretty-printed output. This helper does not catch
        // exceptions, so serialization errors reach the caller.
        return com.alibaba.fastjson.JSONArray.toJSONString(object, true);
    }

}
