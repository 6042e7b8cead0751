/*
 * Runs the startup work: init sets the ad directory path, loads system and screen properties and
 * decides whether this is the first launch of the current version. It then starts location,
 * restores the signed-in user, initializes Umeng, reports device details to the server and loads
 * saved settings. State is shared through static fields of Variable and through the
 * SharedPreferenceService instance passed along. initMobile_client reads Variable.LNG and
 * Variable.LAT, so the report carries whatever location values are set when it runs.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.util.DataRequestUtil.ErrorResponseListener;
import com.zenbefen.android.factory.util.DataRequestUtil.SuccessResponseListener;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalDb;

/**
 * 程序启动启动时的初始化工作封装
 */
public class InitUtil {

    public static void init(Context c) {
        // getDir creates the private "ad" directory if it is absent, and the trailing '/' lets
        // callers append file names directly.
        Variable.AD_PATH = c.getDir("ad", Context.MODE_PRIVATE).getAbsolutePath() + "/";
        SharedPreferenceService sf = SharedPreferenceService.getInstance(c);
        SystemPropertyUtil.initSystemProperties(c, sf);
        ScreenUtil.initScreenProperties(c);
        initAppUpdate(c, sf);
        initLocation(c);
        initUser(c);
        initUmeng(c);
        initMobile_client(c, sf);
        initVariableParams(c, sf);
    }

    /**
     * Builds a report URL from the device_info_url setting plus appid and appkey, appends every
     * collected field as &key=value and sends it with DataRequestUtil. Responses are only logged.
     */
    public static void initMobile_client(Context c, SharedPreferenceService sf) {
        // insta starts at 0 on a fresh install and is incremented before sending, so the first
        // report carries insta=1.
        int insta = sf.get("insta", 0);
        Map<String, String> map = new HashMap<String, String>();
        // Each field has its own try, so a failing getter only drops that key instead of the whole
        // report.
        try {
            map.put("system", Util.enCodeUtf8(Util.getSystem()));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            map.put("program_name", Util.enCodeUtf8(Util.getProgramName(c)));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            map.put("types", Util.enCodeUtf8(Util.getTypes()));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            map.put("debug", Util.enCodeUtf8(Util.getDebug()));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            map.put("program_version", Util.enCodeUtf8(Util.getVersionName(c)));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            map.put("device_token", Util.enCodeUtf8(Util.getDeviceToken(c)));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            map.put("long", Util.enCodeUtf8(Variable.LNG));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            map.put("lat", Util.enCodeUtf8(Variable.LAT));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            map.put("imei", Util.enCodeUtf8(Util.getIMEI(c)));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            map.put("iccid", Util.enCodeUtf8(Util.getICCID(c)));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            map.put("insta", Util.enCodeUtf8(String.valueOf(++insta)));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            map.put("phone_num", Util.enCodeUtf8(Util.getPhoneNum(c)));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            String url = ConfigureUtils.getMultiValue(
                    ConfigureUtils.baseset_map, "device_info_url", "");
            if (url.contains("?")) {
                if (url.substring(url.length() - 1).equals("?")) {
                    url = url
                            + "appid="
                            + ConfigureUtils.getMultiValue(
                            ConfigureUtils.baseset_map, "android_appid",
                            "")
                            + "&appkey="
                            + ConfigureUtils.getMultiValue(
                            ConfigureUtils.baseset_map,
                            "android_appkey", "");
                } else {
                    url = url
                            + "&appid="
                            + ConfigureUtils.getMultiValue(
                            ConfigureUtils.baseset_map, "android_appid",
                            "")
                            + "&appkey="
                            + ConfigureUtils.getMultiValue(
                            ConfigureUtils.baseset_map,
                            "android_appkey", "");
                }
            } else {
                url = url
                        + "?appid="
                        + ConfigureUtils.getMultiValue(
                        ConfigureUtils.baseset_map, "android_appid", "")
                        + "&appkey="
                        + ConfigureUtils.getMultiValue(ConfigureUtils.baseset_map,
                        "android_appkey", "");
            }
            StringBuilder urlsb = new StringBuilder(url);
            // HashMap iteration order is unspecified, so the parameters after appkey come in no
            // fixed order; values were UTF-8 encoded above, while keys are sent as they are.
            Set<Entry<String, String>> set = map.entrySet();
            Iterator<Entry<String, String>> it = set.iterator();
            while (it.hasNext()) {
                Entry<String, String> entry = it.next();
                urlsb.append("&").append(entry.getKey()).append("=")
                        .append(entry.getValue());
            }
            DataRequestUtil mDataRequestUtil = DataRequestUtil.getInstance(c);
            mDataRequestUtil.request(urlsb.toString(),
                    new SuccessResponseListener() {
                        @Override
                        public void successResponse(String response) {
                            LogUtil.i("初始化mobili_client success : " + response);
                        }
                    }, new ErrorResponseListener() {
                        @Override
                        public void errorResponse(String error) {
                            LogUtil.e("初始化mobili_client error : " + error);
                        }
                    });
            // The incremented counter is stored once the request has been started, not when it
            // succeeds, and it is not stored if anything above threw.
            sf.put("insta", insta);
        } catch (Exception e) {
            LogUtil.e("初始化mobili_client error : " + e);
        }
    }

    /**
     * 判断Tag是否有效
     */
    public static boolean isValidTagAndAlias(String s) {
        // Accepts only CJK characters in U+4E00 to U+9FA5, digits, ASCII letters, '_' and '-'; the
        // {0,} quantifier means an empty string also returns true.
        Pattern p = Pattern.compile("^[\u4e00-\u9fa50-9a-zA-Z_-]{0,}$");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    public static void initLocation(Context c) {
        // Passes a null listener, so the location lookup starts here with no callback.
        LocationUtil.getLocation(c, null);
    }

    private static void initAppUpdate(Context c, SharedPreferenceService sf) {
        // The default "0.0.0" applies on first install, so that launch counts as a first open.
        // After an upgrade the stored name also differs, and storing the current name makes the
        // next launch false.
        String versionName = sf.get("APP_VERSION_NAME", "0.0.0");
        if (!versionName.equals(Variable.APP_VERSION_NAME)) {
            Variable.IS_FIRST_OPEN = true;
            sf.put("APP_VERSION_NAME", Variable.APP_VERSION_NAME);
        } else {
            Variable.IS_FIRST_OPEN = false;
        }
    }

    private static void initUmeng(Context c) {
        UmengUtil.initUmeng(c);
    }

    /**
     * Restores the first saved UserBean into Variable, then, if a token exists, checks it against
     * userInfo/m_member. A response containing ErrorCode or ErrorText deletes every saved UserBean
     * and clears the fields. No error listener is given, so a network error leaves the saved user
     * in place.
     */
    private static void initUser(Context c) {
        try {
            FinalDb fdb = Util.getFinalDb();
            List<UserBean> users = fdb.findAll(UserBean.class);
            if (users != null && users.size() > 0) {
                UserBean bean = users.get(0);
                setVariableDate(bean);
            }

            if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_member");
                DataRequestUtil mDataRequestUtil = DataRequestUtil.getInstance(c);
                mDataRequestUtil.request(url, new SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        if (!TextUtils.isEmpty(response) && (response.contains("ErrorCode") || response.contains("ErrorText"))) {
                            fdb.deleteByWhere(UserBean.class, null);
                            InitUtil.setVariableDate(null);
                        }
                    }
                }, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null bean clears every user field to an empty string. A bean without an access token keeps
     * the previously stored token, while its other fields are overwritten.
     */
    public static void setVariableDate(UserBean bean) {
        if (bean != null) {
            Variable.SETTING_USER_NAME = bean.getNick_name();
            if (!TextUtils.isEmpty(bean.getAccess_token())) {
                Variable.SETTING_USER_TOKEN = bean.getAccess_token();
            }

            Variable.SETTING_USER_ID = bean.getMember_id();
            Variable.SETTING_USER_AVATAR = bean.getAvatar();
            Variable.SETTING_USER_NAME = bean.getNick_name();
            Variable.SETTING_USER_TYPE = bean.getType();
            Variable.SETTING_USER_MOBILE = bean.getMobile();
            Variable.IS_EXIST_PASSWORD = bean.getIs_exist_password();
        } else {
            Variable.SETTING_USER_NAME = "";
            Variable.SETTING_USER_TOKEN = "";
            Variable.SETTING_USER_ID = "";
            Variable.SETTING_USER_AVATAR = "";
            Variable.SETTING_USER_TYPE = "";
            Variable.SETTING_USER_MOBILE = "";
            Variable.IS_EXIST_PASSWORD = "";
        }
    }

    private static void initVariableParams(Context c, SharedPreferenceService sf) {
        // Defaults to false when the preference was never saved.
        Variable.NO_WIFI_NO_PIC = sf.get("No_Wifi_No_Pic", false);
    }

}
