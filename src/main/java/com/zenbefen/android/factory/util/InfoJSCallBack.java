/*
 * Contract between web page scripts and native code. The JS_ constants hold action names as
 * strings, and the methods are the native handlers an implementer provides for calls, maps,
 * sharing, navigation, payments, launching apps, login and information queries.
 */
package com.zenbefen.android.factory.util;

public interface InfoJSCallBack {
    /**
     * Interface fields are implicitly public static final, so these names act as shared constants
     * for every implementer.
     */
    String JS_MakeCall = "makeCall";
    String JS_GoMap = "goMap";
    String JS_GoBack = "goBack";
    String JS_GoLogin = "goLogin";
    String JS_AppWXPay = "appWXPay";
    String JS_AppALiPay = "appALiPay";
    String JS_AppUnionPay = "appUnionPay";
    String JS_OpenApp = "openApp";
    String JS_ClickImage = "clickImage";
    String JS_ShowShareBtn = "showShareBtn";
    String JS_HideTopView = "hideTopView";
    String JS_GoUcenter = "goUcenter";
    String JS_GoRoot = "goRoot";
    String JS_GetUserInfo = "getUserInfo";
    String JS_GetLocation = "getLocation";
    String JS_GetSystemInfo = "getSystemInfo";
    String JS_LinkTo = "linkTo";
    String JS_ShareTo = "shareTo";
    String JS_SendSMS = "sendSMS";
    String JS_SendMail = "sendMail";

    void makeTel(String phoneNum);

    void makeTelephone(String tel_str);

    void makeMsm(String msm_str);

    void makeMail(String mail_str);

    void goToMap(String lng, String lat, String addr, String desc);

    void sharePlatsAction(String title, String content, String url);

    void goBack();

    void goHome();

    void goLogin();

    void goUcenter();

    void goOutlink(String url);

    void appWXPay(String params);

    void appALiPay(String orderStr);

    /**
     * The two-argument openApp returns nothing; the three-argument form returns a boolean and
     * takes the same packageName, mainActivity and params as HandlerWebAppUtil.openApp.
     */
    void openApp(String packageName, String params);

    /**
     * Uses the same name and packageName argument as HandlerWebAppUtil.getAppState, but takes no
     * Context.
     */
    boolean getAppState(String packageName);

    boolean openApp(String packageName, String mainActivity, String params);

    void installApp(String apkPath);

    void showPhotoActionSheet();

    void showVideoActionSheet();

    void clickImage(String urls);

    void checkLoginAction();

    void onRefresh();

    void showShareBtn(boolean showShareBtn);

    void hideTopView(boolean hideTopView);

    void callUserInfo();

    void callLocation();

    void callSystemInfo();

    void hgPay(String orderId, String pay_version);

}
