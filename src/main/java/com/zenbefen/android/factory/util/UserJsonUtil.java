/*
 * Turns JSON text from the server into beans for the user, setting, message, points and ranking
 * screens. Single fields are read through parseJsonBykey or JsonUtil.parseJsonBykey, so a missing
 * key gives a default string instead of an exception. Nested objects and arrays are read inside
 * their own try blocks, so one bad part does not drop the whole record. Image addresses are joined
 * from host, dir, filepath and filename, either inline or through parsePic. getMessageList also
 * queries a FinalDb table of read ids and adds each match to the shared Variable.READED_ITEM_IDS.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.BindPlatBean;
import com.zenbefen.android.factory.bean.DBReadedBean;
import com.zenbefen.android.factory.bean.MineRemindBean;
import com.zenbefen.android.factory.bean.MyBillboardBean;
import com.zenbefen.android.factory.bean.MyJiFenBean;
import com.zenbefen.android.factory.bean.MyJiFenItemBean;
import com.zenbefen.android.factory.bean.PicBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.UserConfigBean;
import com.zenbefen.android.factory.bean.UserMessageBean;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserJsonUtil {

    /**
     * Returns the value under key as text, or "" when the object is null, the key is absent or
     * getString fails, so this method never returns null. In org.json a JSON null is read back as
     * the text "null", which is why several callers also compare against "null".
     */
    public static String parseJsonBykey(JSONObject jsonO, String key) {
        String temp = "";
        if (jsonO != null && jsonO.has(key)) {
            try {
                temp = jsonO.getString(key);
            } catch (JSONException e) {
                temp = "";
            }
        }
        return temp;
    }

    /**
     * Builds one image address per array element by plain concatenation with no separators, so the
     * server parts must carry their own slashes. For host "h/", dir "img/", filepath "2x/" and
     * filename "a.jpg" the entry is "h/img/2x/a.jpg". A missing part adds "", and text that is not
     * a JSON array makes the constructor throw to the caller.
     */
    public static List<String> getHomeBg(String result) throws Exception {
        List<String> list = new ArrayList<>();
        JSONObject jsonObj;
        String host;
        String dir;
        String filepath;
        String filename;
        JSONArray array = new JSONArray(result);
        int size = array.length();
        for (int i = 0; i < size; i++) {
            jsonObj = array.getJSONObject(i);
            host = parseJsonBykey(jsonObj, "host");
            dir = parseJsonBykey(jsonObj, "dir");
            filepath = parseJsonBykey(jsonObj, "filepath");
            filename = parseJsonBykey(jsonObj, "filename");
            String bg = host + dir + filepath + filename;
            list.add(bg);
        }
        return list;
    }


    /**
     * 获取配置信息列表
     */
    public static ArrayList<UserConfigBean> getSettingConfigList(String result) throws Exception {
        // Empty or null input gives an empty list, but a parsed response without a non-empty
        // "config" value gives null, so callers must handle both. The "config" value is read as
        // text and parsed a second time, which works whether it arrives as a nested object or as a
        // JSON string.
        ArrayList<UserConfigBean> list = new ArrayList<>();
        if (!TextUtils.isEmpty(result)) {
            UserConfigBean mBean;
            JSONObject jsonO;
            JSONObject  jsonObj = new JSONObject(result);
            result=parseJsonBykey(jsonObj,"config");
            if(!TextUtils.isEmpty(result)){
                jsonObj= new JSONObject(result);
            }else{
                return null;
            }
            if (jsonObj != null) {
                try {
                    // Each section has its own try block, so a malformed "regConfig" still lets
                    // "loginConfig" be read. The list holds 0, 1 or 2 beans, with register first,
                    // and "close" is stored through setOpened as it stands.
                    if (!Util.isEmpty(parseJsonBykey(jsonObj, "regConfig"))) {
                        mBean = new UserConfigBean();
                        jsonO = jsonObj.getJSONObject("regConfig");
                        if (jsonO != null) {
                            mBean.setType("register");
                            mBean.setUrl(parseJsonBykey(jsonO, "url"));
                            mBean.setOpened(parseJsonBykey(jsonO, "close"));
                            mBean.setText(parseJsonBykey(jsonO, "title"));
                            list.add(mBean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The login entry also carries the hint texts for the password and member-name
                    // fields.
                    if (!Util.isEmpty(parseJsonBykey(jsonObj, "loginConfig"))) {
                        mBean = new UserConfigBean();
                        jsonO = jsonObj.getJSONObject("loginConfig");
                        if (jsonO != null) {
                            mBean.setType("login");
                            mBean.setUrl(parseJsonBykey(jsonO, "url"));
                            mBean.setOpened(parseJsonBykey(jsonO, "close"));
                            mBean.setText(parseJsonBykey(jsonO, "title"));
                            mBean.setPassword_hint(parseJsonBykey(jsonO, "password_hint"));
                            mBean.setMember_name_hint(parseJsonBykey(jsonO, "member_name_hint"));
                            list.add(mBean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            return list;
        } else {
            return list;
        }
    }

    public static ArrayList<UserBean> getSettingList(String result) throws Exception {

        // Accepts two shapes: a response object containing "config", whose "plat" array holds the
        // users, or a bare JSON array of users. Empty input, or an object with no "plat", gives an
        // empty list.
        ArrayList<UserBean> userBean_list = new ArrayList<>();
        if (!TextUtils.isEmpty(result)) {
            JSONArray array = null;
            //含config且以{开头时按login接口返回处理，取plat数组
            if (result.contains("config")&&result.startsWith("{")) {
                JSONObject jsonObj=new JSONObject(result);
                if(!TextUtils.isEmpty(parseJsonBykey(jsonObj,"plat"))){
                    array=jsonObj.getJSONArray("plat");
                }
            } else {
                array = new JSONArray(result);
            }
            UserBean bean;
            JSONObject obj;

            // A null array, as when "plat" is missing, gives size 0, so the loop is skipped.
            int size = array == null ? 0 : array.length();
            for (int i = 0; i < size; i++) {
                bean = new UserBean();
                obj = array.getJSONObject(i);
                bean.setAbout(parseJsonBykey(obj, "about"));
                bean.setName(parseJsonBykey(obj, "name"));
                bean.setMark(parseJsonBykey(obj, "mark"));
                bean.setType(parseJsonBykey(obj, "type"));
                bean.setAccess_token(parseJsonBykey(obj, "access_token"));
                bean.setMember_name(parseJsonBykey(obj, "member_name"));
                bean.setNick_name(parseJsonBykey(obj, "nick_name"));
                bean.setMember_id(parseJsonBykey(obj, "member_id"));
                bean.setIsBind(parseJsonBykey(obj,"is_bind"));
                bean.setIs_bind_mobile(parseJsonBykey(obj, "is_bind_mobile"));
                bean.setIs_bind_email(JsonUtil.parseJsonBykey(obj, "is_bind_email"));
                bean.setMobile(parseJsonBykey(obj, "mobile"));
                bean.setEmail(parseJsonBykey(obj, "email"));
                bean.setGraname(parseJsonBykey(obj, "graname"));
                bean.setGroupname(parseJsonBykey(obj, "groupname"));
                bean.setIsSign(parseJsonBykey(obj, "isSign"));
                bean.setDigital(parseJsonBykey(obj,"digital"));
                bean.setDigitalname(parseJsonBykey(obj,"digitalname"));
                bean.setNextgraderate(parseJsonBykey(obj,"nextgraderate"));
                bean.setNextgrade(parseJsonBykey(obj,"nextgrade"));
                bean.setCopywriting_credit(parseJsonBykey(obj,"copywriting_credit"));
                bean.setExtensionTel(parseJsonBykey(obj, "brief"));//推广码
                // When a nested part below is missing or malformed, its stack trace is printed and
                // its bean fields stay unset. The user is still added to the list.
                try {
                    if(!TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj,"bind"))) {
                        JSONArray bindArr = obj.getJSONArray("bind");
                        ArrayList<BindPlatBean> bindPlats = new ArrayList<>();
                        JSONObject bindObj;
                        BindPlatBean bindPlat;
                        int len = bindArr.length();
                        for (int index = 0; index < len; index++) {
                            bindObj = bindArr.getJSONObject(index);
                            bindPlat = new BindPlatBean();
                            bindPlat.setType(JsonUtil.parseJsonBykey(bindObj, "type"));
                            bindPlat.setThird_name(JsonUtil.parseJsonBykey(bindObj, "third_name"));
                            bindPlat.setNick_name(JsonUtil.parseJsonBykey(bindObj, "nick_name"));
                            bindPlat.setPlatform_id(JsonUtil.parseJsonBykey(bindObj, "platform_id"));
                            bindPlats.add(bindPlat);
                        }
                        bean.setBindPlats(bindPlats);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    // A missing or non-object "credit" throws here and is caught, leaving credit1
                    // and credit2 unset.
                    JSONObject credit_obj = obj.getJSONObject("credit");
                    if (credit_obj != null) {
                        bean.setCredit1(parseJsonBykey(credit_obj, "credit1"));
                        bean.setCredit2(parseJsonBykey(credit_obj, "credit2"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bean.setIs_exist_password(parseJsonBykey(obj,"is_exist_password"));
                try {
                    JSONObject app_pic = obj.getJSONObject("avatar");
                    if (app_pic != null) {
                        String host = parseJsonBykey(app_pic, "host");
                        String dir = parseJsonBykey(app_pic, "dir");
                        String filepath = parseJsonBykey(app_pic, "filepath");
                        String filename = parseJsonBykey(app_pic, "filename");
                        // The avatar is set only when host and filename are both present and not
                        // the text "null"; dir and filepath may be empty. Otherwise the avatar is
                        // left untouched.
                        if (!TextUtils.isEmpty(host) && !"null".equals(host)
                                && !TextUtils.isEmpty(filename) && !"null".equals(filename)) {
                            bean.setAvatar(host + dir + filepath + filename);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // "myData" is skipped when it is absent, empty or a JSON null. Each element
                    // becomes one reminder item with title, mark, total and url, kept in array
                    // order.
                    if (obj.has("myData") && !TextUtils.isEmpty(obj.getString("myData")) && !"null".equals(obj.getString("myData"))) {
                        JSONArray myDataArr = obj.getJSONArray("myData");
                        ArrayList<MineRemindBean> mineRemindBeans = new ArrayList<>();
                        MineRemindBean mineRemindBean;
                        JSONObject myDataObj;
                        for (int j = 0; j < myDataArr.length(); j++) {
                            mineRemindBean = new MineRemindBean();
                            myDataObj = myDataArr.getJSONObject(j);
                            mineRemindBean.setTitle(parseJsonBykey(myDataObj,"title"));
                            mineRemindBean.setMark(parseJsonBykey(myDataObj, "mark"));
                            mineRemindBean.setTotal(parseJsonBykey(myDataObj, "total"));
                            mineRemindBean.setUrl(parseJsonBykey(myDataObj, "url"));
                            mineRemindBeans.add(mineRemindBean);
                        }
                        bean.setMyDate(mineRemindBeans);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                userBean_list.add(bean);
            }
        }
        return userBean_list;
    }

    public static UserBean getSettingBean(String result) throws Exception {

        // Top-level "name", "screen_name" and "avatar_large" go into the Sina fields, and a
        // non-null "data" object fills the Tencent fields and the general name. Text that is not a
        // JSON object throws to the caller, and so does a "data" value that is present but not an
        // object.
        UserBean bean = new UserBean();
        JSONObject obj;
        obj = new JSONObject(result);
        JSONObject obj2;
        bean.setSina_name(parseJsonBykey(obj, "name"));
        bean.setSina_screen_name(parseJsonBykey(obj, "screen_name"));
        bean.setSina_avatar_url(parseJsonBykey(obj, "avatar_large"));
        if (obj.has("data") && !TextUtils.isEmpty(obj.getString("data")) && !"null".equals(obj.getString("data"))) {
            obj2 = obj.getJSONObject("data");
            bean.setTencent_head(parseJsonBykey(obj2, "head"));
            bean.setTencent_nick(parseJsonBykey(obj2, "nick"));
            bean.setName(parseJsonBykey(obj2, "name"));
            bean.setTencent_openid(parseJsonBykey(obj2, "openid"));
        }
        return bean;
    }

    /**
     * Parses the message array and marks a message as read when the DBReadedBean table holds its
     * id. Unparseable text gives an empty list, a parse error partway keeps the messages built so
     * far, and a null element makes the whole call return null.
     */
    public static ArrayList<UserMessageBean> getMessageList(FinalDb fdb, String result) {
        ArrayList<UserMessageBean> userMessageBeans = new ArrayList<>();
        JSONArray array;
        try {
            array = new JSONArray(result);

            if (array != null && array.length() > 0) {
                UserMessageBean bean;
                JSONObject obj;
                List<DBReadedBean> rs = null;
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    obj = array.getJSONObject(i);
                    if (obj == null) {
                        return null;
                    }
                    bean = new UserMessageBean();
                    bean.setId(parseJsonBykey(obj, "id"));
                    bean.setTitle(parseJsonBykey(obj, "title"));
                    bean.setTime(parseJsonBykey(obj, "send_time"));
                    bean.setDetail(parseJsonBykey(obj, "content"));
                    // Any failure in the lookup is swallowed, so the message is still added but
                    // setRead is not called for it.
                    try {
                        // 单引号转义，避免id中的引号破坏查询条件
                        rs = fdb.findAllByWhere(DBReadedBean.class, "dataId='" + bean.getId().replace("'", "''") + "'");
                        if (rs != null && rs.get(0) != null) {
                            bean.setRead(true);
                            // Each id found as read is also added to the shared
                            // Variable.READED_ITEM_IDS, so every call changes global state.
                            Variable.READED_ITEM_IDS.add(bean.getId());
                        } else {
                            bean.setRead(false);
                        }

                    } catch (Exception e) {
                    }

                    userMessageBeans.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userMessageBeans;
    }

    /**
     * Returns null, not an empty list, when the text is empty or the array has no elements. Text
     * that is not a JSON array throws to the caller.
     */
    public static ArrayList<MyJiFenBean> parseMyjiFen(String jsonStr) throws Exception {
        ArrayList<MyJiFenBean> list = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONArray arr = new JSONArray(jsonStr);
            if (arr != null && arr.length() != 0) {
                list = new ArrayList<>();
                int l = arr.length();
                JSONObject obj = null;
                MyJiFenBean jfBean = null;
                for (int i = 0; i < l; i++) {
                    obj = arr.getJSONObject(i);
                    if (obj != null) {
                        jfBean = new MyJiFenBean();
                        jfBean.setDateline(JsonUtil.parseJsonBykey(obj, "dateline"));
                        try {
                            // The "lists" value is passed on as text and parsed again by
                            // parseMyJiFenItem. If that throws, for example on an empty string,
                            // the trace is printed and the day entry is still added with no items
                            // set.
                            jfBean.setLists(parseMyJiFenItem(JsonUtil.parseJsonBykey(obj, "lists")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        list.add(jfBean);
                    }
                }
            }

        }
        return list;
    }

    /**
     * Also returns null for an empty array and throws for text that is not an array. A missing or
     * malformed "icon" leaves that item's icon unset.
     */
    public static ArrayList<MyJiFenItemBean> parseMyJiFenItem(String jsonStr) throws Exception {
        ArrayList<MyJiFenItemBean> list;
        JSONArray arr = new JSONArray(jsonStr);
        if (arr != null && arr.length() != 0) {
            list = new ArrayList<>();
            int l = arr.length();
            JSONObject obj = null;
            MyJiFenItemBean iBean = null;
            for (int i = 0; i < l; i++) {
                obj = arr.getJSONObject(i);
                if (obj != null) {
                    iBean = new MyJiFenItemBean();
                    iBean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                    iBean.setRemark(JsonUtil.parseJsonBykey(obj, "remark"));
                    iBean.setCredit1(JsonUtil.parseJsonBykey(obj, "credit1"));
                    iBean.setCredit2(JsonUtil.parseJsonBykey(obj, "credit2"));
                    iBean.setDateline(JsonUtil.parseJsonBykey(obj, "dateline"));
                    try {
                        JSONObject indexObj = obj.getJSONObject("icon");
                        if (indexObj != null) {
                            iBean.setIcon(parsePic(indexObj));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    list.add(iBean);

                }
            }
        } else {
            list = null;
        }

        return list;
    }

    /**
     * Joins the four path parts with no separator, as getHomeBg does. Width and height are kept as
     * the raw strings, without conversion.
     */
    public static PicBean parsePic(JSONObject indexObj) {
        String url = JsonUtil.parseJsonBykey(indexObj, "host") + JsonUtil.parseJsonBykey(indexObj, "dir") + JsonUtil.parseJsonBykey(indexObj, "filepath") + JsonUtil.parseJsonBykey(indexObj, "filename");
        String imgwidth = JsonUtil.parseJsonBykey(indexObj, "imgwidth");
        String imgheight = JsonUtil.parseJsonBykey(indexObj, "imgheight");
        PicBean pBean = new PicBean();
        pBean.setUrl(url);
        pBean.setImgheight(imgheight);
        pBean.setImgwidth(imgwidth);
        return pBean;
    }

    /**
     * 获取我的积分排行榜数据
     */
    public static ArrayList<MyBillboardBean> getMyBillboardData(String result) {

        // Unlike getMessageList, a null element is skipped with continue instead of ending the
        // call. A JSON error partway returns the entries collected so far.
        ArrayList<MyBillboardBean> myBillboardBeans = new ArrayList<>();
        JSONArray array;
        MyBillboardBean bean;
        JSONObject obj;
        try {
            array = new JSONArray(result);

            if (array != null && array.length() > 0) {
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    obj = array.getJSONObject(i);
                    if (obj == null) {
                        continue;
                    }
                    bean = new MyBillboardBean();
                    bean.setU_id(parseJsonBykey(obj, "u_id"));
                    bean.setCredit1(parseJsonBykey(obj, "credit1"));
                    bean.setNick_name(parseJsonBykey(obj, "nick_name"));
                    bean.setDigital(parseJsonBykey(obj, "digital"));
                    bean.setDigitalname(parseJsonBykey(obj, "digitalname"));
                    JSONObject indexObj;
                    try {
                        // An absent or non-object "avatar" is ignored without a stack trace,
                        // leaving the avatar unset.
                        indexObj = obj.getJSONObject("avatar");
                        if (indexObj != null) {
                            bean.setAvatar(parsePic(indexObj));
                        }
                    } catch (JSONException e) {
                    }

                    myBillboardBeans.add(bean);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return myBillboardBeans;

    }
}
