/*
 * Turns link strings into screen launches. goTo picks a link from an explicit, a configured or a
 * default value, rewrites legacy "#" forms with parseOldOutLink, and then dispatches on the link's
 * shape: login gating, the dialer, an external app, a web view, QR or slide screens, or module
 * routing through parseOutLink. parseOutLink and parseModule split "sign/Name?k=v" links into a
 * module sign, an activity name and parameters, which startModule or startDetailActivity launch
 * with all data in a Bundle under "extra". Activity classes are resolved by reflection from names
 * built on Variable.GENERAL_PACKAGE_NAME. Shared static state lives in ConfigureUtils and in
 * Variable's user token and pending login callback, and join builds links in the same form the
 * parsers read back.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.callback.ILoginCallBack;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMAlert;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Go2Util {

    /**
     * Maps the "userLoginType" template value to the activity-name stem that goLoginActivity
     * appends to a sign, for example "login_gz" gives "LoginForGZ"; types missing from this map
     * fall back to "Login" there.
     */
    public static Map<String, String> login_activities = new HashMap<String, String>() {
        // The double-brace initializer makes an anonymous HashMap subclass, which is serializable
        // and so declares its own serialVersionUID.
        private static final long serialVersionUID = 1L;

        {
            // 原有登录样式
            put("login_ordinary", "Login");
            // 公众号登录样式
            put("login_gz", "LoginForGZ");
            // 微信登录样式
            put("login_wx", "LoginForWX");
            // 2.0新样式登录
            put("login2.0", "LoginForNew");
            put("login_eline", "ELogin");
        }
    };

    /**
     * Precedence is outLink if non-empty, else configOutLink if non-empty, else defaulOutLink.
     * When the configured link is used, the default link's query string is carried over: with
     * default "news/Detail?id=5", config "vod" becomes "vod?id=5", "vod?" becomes "vod?id=5", and
     * "vod?a=1" becomes "vod?a=1&id=5". defaulOutLink must be non-null on that path because
     * contains is called on it.
     */
    public static void goTo(Context context, String defaulOutLink, String outLink, String configOutLink, Bundle bundle) {
        LogUtil.d("defaulOutLink>>>" + defaulOutLink + "   outLink>>>" + outLink + "   configOutLink>>>" + configOutLink);
        String link;
        if (TextUtils.isEmpty(outLink)) {
            if (TextUtils.isEmpty(configOutLink)) {
                // The default link is used as given and is not passed through parseOldOutLink,
                // unlike the other two sources.
                link = defaulOutLink;
            } else {
                String cfgLink = configOutLink;
                String param = "";
                // A default link ending in "?" has an empty query, so param stays "" and nothing
                // is appended.
                if (defaulOutLink.contains("?") && !defaulOutLink.endsWith("?")) {
                    param = defaulOutLink.substring(defaulOutLink.indexOf("?") + 1);
                }
                if (cfgLink.contains("?")) {
                    if (cfgLink.endsWith("?")) {
                        cfgLink = cfgLink + param;
                    } else if (!TextUtils.isEmpty(param)) {
                        cfgLink = cfgLink + "&" + param;
                    }
                } else {
                    if (!TextUtils.isEmpty(param)) {
                        cfgLink = cfgLink + "?" + param;
                    }
                }
                link = parseOldOutLink(cfgLink);
            }
        } else {
            String oLink = outLink.trim();
            if (oLink.startsWith("scswitchapp://")) {
                String pn = oLink.substring("scswitchapp://adrPackageKey=".length(), oLink.indexOf("&adrLaunchKey="));
                String clsN = oLink.substring(oLink.indexOf("&adrLaunchKey=") + "&adrLaunchKey=".length(), oLink.indexOf("&adrValue="));
                String param = oLink.substring(oLink.indexOf("&adrValue=") + "&adrValue=".length(), oLink.indexOf("&iosValue="));
                // The app is opened only when it is installed and the package is non-empty; in
                // every case the method returns here, so none of the routing below runs for this
                // scheme.
                boolean isInstall = Util.getAppState(pn, context);
                if (isInstall) {
                    if (TextUtils.isEmpty(pn)) {
                        CustomToast.showToast(context, "打开失败", 100);
                    } else {
                        Util.openApp(context, pn, clsN, param);
                    }
                } else {
                    CustomToast.showToast(context, "应用未安装", 0);
                }
                return;
            } else {
                link = parseOldOutLink(oLink);
            }
        }
        // Links of the form "goToLogin/<link>" need a signed-in user. replace strips every
        // occurrence of the marker, not just the prefix. Without a token, a callback that re-runs
        // goTo on the inner link is stored in Variable.LOGIIN_CALLBACK before the login screen
        // opens, so the target can be reached after login. With a token, the inner link is
        // followed at once.
        if (link.startsWith("goToLogin/")) {
            final String outLink2 = link.replace("goToLogin/", "");
            if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                ILoginCallBack mCallback = new ILoginCallBack() {

                    @Override
                    public void loginCallBack(Context context) {
                        // The retry uses the context handed to the callback rather than the one
                        // captured from this call, then calls clearLoginCallBack.
                        goTo(context, "", outLink2, "", null);
                        clearLoginCallBack();
                    }
                };
                Variable.LOGIIN_CALLBACK = mCallback;
                goLoginActivity(context, "sign");
            } else {
                goTo(context, "", outLink2, "", null);
            }
        } else if (link.equals("RightSlideList")) {
            gotoRightSlideList(context);
        } else if (link.startsWith("qrScanList")) {
            gotoEWM(context);
        } else if (link.contains("ue://")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(link);
            intent.setData(content_url);
            context.startActivity(intent);
        } else if (link.startsWith("tel:")) {
            /** tel: 开头 */
            final String tel = link.substring(4);
            MMAlert.showAlert(context, "确认拨打" + tel + "?", "拨打电话", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // ACTION_DIAL only fills in the dialer, so no call permission is needed and
                    // the user still presses call; the cancel button just closes the dialog.
                    Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tel));
                    context.startActivity(phoneIntent);
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            // For web URLs the url and sign "web" go into the bundle, which is created if absent.
            // If the default link names a module of type WEB and the main UI is not tabbed, the
            // link is swapped for that module link so it opens as a module with the url in its
            // bundle. Otherwise the package's ".webview" action is started directly and the method
            // returns.
            if (link.startsWith("http://") || link.startsWith("https://")) {
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("url", link);
                bundle.putString("sign", "web");
                if (!TextUtils.isEmpty(defaulOutLink) && isWebModule(defaulOutLink) && ConfigureUtils.mainUI != MainUI.tabbed) {
                    link = defaulOutLink;
                } else {
                    Intent intent = new Intent(context.getPackageName() + ".webview");
                    intent.putExtra("extra", bundle);
                    // FLAG_ACTIVITY_NEW_TASK lets the launch work from a non-Activity context such
                    // as a service or the application.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                    return;
                }
            }
            // Module links and web links redirected to a WEB module end up here.
            parseOutLink(context, link, bundle);
        }
    }

    /**
     * Takes the module id as the part before "?" and then before "/", so "web/Detail?id=3" gives
     * "web", and reports whether a module in ConfigureUtils.mAppList has that id and the type name
     * "WEB" in any case. It returns false when nothing matches.
     */
    private static boolean isWebModule(String defaulOutLink) {
        boolean isWeb = false;
        if (defaulOutLink.contains("?")) {
            defaulOutLink = defaulOutLink.split("\\?")[0];
        }
        if (defaulOutLink.contains("/")) {
            defaulOutLink = defaulOutLink.split("/")[0];
        }
        for (ModuleBean bean : ConfigureUtils.mAppList) {
            if (defaulOutLink.equals(bean.getModule_id())) {
                if ("WEB".equalsIgnoreCase(bean.getType_name())) {
                    isWeb = true;
                    break;
                }
            }
        }
        return isWeb;
    }

    /***
     * 根据链接跳转
     **/
    public static void parseOutLink(Context context, String outLink, Bundle bundle) {
        // The -1 limit keeps a trailing empty part, so "news?" gives s[1] == "" instead of a
        // one-element array. Only the first two parts are read, so "a?b?c" keeps "b" as the query.
        // An empty query with no bundle takes the simpler overload, and anything else parses the
        // query into a map.
        if (outLink.contains("?")) {
            String[] s = outLink.split("\\?", -1);
            if (!TextUtils.isEmpty(s[1]) || bundle != null) {
                parseModule(context, s[0], parseParams(s[1]), bundle);
            } else {
                parseModule(context, s[0]);
            }
        } else {
            parseModule(context, outLink, null, bundle);
        }
    }

    /***
     * 根据链接跳转
     **/
    public static void parseModule(Context context, String module) {
        // "news/Detail" opens the Detail activity for sign "news". "news/" has an empty name, so
        // the whole string, slash included, is used as the sign. Segments after the second slash
        // are ignored.
        if (module.contains("/")) {
            String[] s = module.split("/", -1);
            if (TextUtils.isEmpty(s[1])) {
                startModule(context, module, null);
            } else {
                startDetailActivity(context, s[0], s[1], null, null);
            }
        } else {
            startModule(context, module, null);
        }
    }

    /**
     * An "index" parameter is moved out of params, which changes the caller's map, and into the
     * bundle. For module-level links every remaining parameter is copied into the bundle as a
     * string; for "sign/Name" links the map is handed to startDetailActivity, which does the
     * copying. params may be null, for example when parseParams failed.
     */
    public static void parseModule(Context context, String module, Map<String, String> params, Bundle bundle) {
        if (params != null) {
            if (params.containsKey("index")) {
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("index", params.get("index"));
                params.remove("index");
            }
        }
        if (module.contains("/")) {
            String[] s = module.split("/", -1);
            if (TextUtils.isEmpty(s[1])) {
                if (bundle == null) {
                    bundle = new Bundle();
                }
                if (params != null) {
                    for (String key : params.keySet()) {
                        bundle.putString(key, params.get(key));
                    }
                }
                startModule(context, module, bundle);
            } else {
                startDetailActivity(context, s[0], s[1], params, bundle);
            }
        } else {
            if (bundle == null) {
                bundle = new Bundle();
            }
            if (params != null) {
                for (String key : params.keySet()) {
                    bundle.putString(key, params.get(key));
                }
            }
            startModule(context, module, bundle);
        }
    }

    /***
     * 将参数转换为map
     * */
    public static Map<String, String> parseParams(String params) {
        // Splits on "&" and then "=", keeping only pairs with a non-empty value and only the text
        // up to a second "=". "id=5&x&t=a=b" gives {id=5, t=a}, while "x=" is dropped because
        // split removes the trailing empty part. Later keys overwrite earlier ones and nothing is
        // URL-decoded. A null argument throws inside the try, so null is returned.
        try {
            Map<String, String> param = new HashMap<String, String>();
            if (params.contains("&")) {
                String[] p = params.split("&");
                for (String s : p) {
                    String[] v = s.split("=");
                    if (v != null && v.length > 1) {
                        param.put(v[0], v[1]);
                    }
                }
            } else {
                String[] v = params.split("=");
                if (v != null && v.length > 1) {
                    param.put(v[0], v[1]);
                }
            }
            return param;
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    /***
     * 跳转到其它模块或者一级tab栏
     */
    public static void startModule(Context context, String sign, Bundle bundle) {
        // "ispush" is read before "sign" is written. Level-2 modules and push launches always open
        // in ModuleActivity. Otherwise, from the home screen (a HomeEvent) in tabbed mode,
        // main-tab modules restart the main activity and "more" modules open in ModuleActivity,
        // while non-tabbed home screens switch in place with gotoChild. Any other context restarts
        // the main activity.
        if (bundle == null) {
            bundle = new Bundle();
        }
        boolean ispush = bundle.getBoolean("ispush");
        bundle.putString("sign", sign);
        // The flag is read from the module's configuration at "attrs/moduleIsLevel2", defaulting
        // to "0" so modules are top level unless configured.
        String moduleIsLevel2 = ConfigureUtils.getMultiValue(ConfigureUtils.getModuleData(sign), "attrs/moduleIsLevel2", "0");
        if (ConvertUtils.toBoolean(moduleIsLevel2) || ispush) {
            startExtraModule(context, bundle);
        } else {
            if (context instanceof HomeEvent) {
                if (ConfigureUtils.getMainUI() == MainUI.tabbed) {
                    boolean isMainTab = !ConfigureUtils.isMoreModule(sign);
                    if (isMainTab) {
                        startModuleByMain(context, sign, bundle);
                    } else {
                        startExtraModule(context, bundle);
                    }
                } else {
                    ((HomeEvent) context).gotoChild(bundle);
                }
            } else {
                startModuleByMain(context, sign, bundle);
            }
        }
    }

    /**
     * Starts the main activity with the bundle first and then broadcasts the clear-all action, so
     * receivers of that action can close the screens opened on top.
     */
    public static void startModuleByMain(Context context, String sign, Bundle bundle) {
        Intent intent = new Intent(context, ConfigureUtils.getMainActivity());
        intent.putExtra("extra", bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        clearAllSecondActivity(context);
    }

    /**
     * Uses an action-only broadcast, so any receiver registered for this action gets it.
     */
    private static void clearAllSecondActivity(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.zenbefen.android.app.clearall");
        context.sendBroadcast(intent);
    }

    /**
     * Logs an analytics event named after the bundle's sign with UmengUtil before opening the
     * module in ModuleActivity.
     */
    public static void startExtraModule(Context context, Bundle bundle) {
        UmengUtil.onEvent(context, bundle.getString("sign"));
        Intent intent = new Intent(context, ModuleActivity.class);
        intent.putExtra("extra", bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /***
     * 跳转到各个模块的最终页面
     */
    public static void startDetailActivity(Context context, String sign, String name, Map<String, String> params,
                                           Bundle bundle) {
        try {
            // The class name is the package prefix plus name plus "Activity", so "Detail" resolves
            // to "...DetailActivity". If no class is found, the launch falls back to the module
            // itself through startModule, and the params are not copied. Any exception is logged
            // and the launch is skipped.
            Class<? extends Activity> c = (Class<? extends Activity>) ReflectUtil.getClass(getActivityName(name));
            if (c == null) {
                startModule(context, sign, bundle);
            } else {
                Intent i = new Intent(context, c);
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("sign", sign);
                if (params != null) {
                    for (String key : params.keySet()) {
                        bundle.putString(key, params.get(key));
                    }
                }
                i.putExtra("extra", bundle);
                if (!(context instanceof Activity)) {
                    // setFlags replaces all flags, which matches addFlags here because the intent
                    // is new.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(i);
            }
        } catch (Exception e) {
            Util.log("startDetailActivity", e.getMessage() + "");
        }
    }

    public static void startDetailActivityForResult(Context context, String sign, String name,
                                                    Map<String, String> params, Bundle bundle, int requestCode) {
        try {
            // Unlike startDetailActivity there is no fallback when the class is missing. context
            // must be an Activity for the result call; otherwise the cast throws, and the error is
            // only logged.
            Class<? extends Activity> c = (Class<? extends Activity>) ReflectUtil.getClass(getActivityName(name));
            Intent intent = new Intent(context, c);
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("sign", sign);
            if (params != null) {
                for (String key : params.keySet()) {
                    bundle.putString(key, params.get(key));
                }
            }
            intent.putExtra("extra", bundle);
            ((Activity) context).startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Util.log("startDetailActivityForResult", e.getMessage() + "");
        }
    }

    public static void startDetailActivityForResultByFragment(Context context, Fragment fragment, String sign,
                                                              String name, Map<String, String> params, Bundle bundle, int requestCode) {
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) ReflectUtil.getClass(getActivityName(name));
            Intent intent = new Intent(context, c);
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("sign", sign);
            if (params != null) {
                for (String key : params.keySet()) {
                    bundle.putString(key, params.get(key));
                }
            }
            intent.putExtra("extra", bundle);
            // BaseSimpleFragment launches go through startActivityForResultByChild; any other
            // fragment falls back to the host activity's startActivityForResult.
            if (fragment instanceof BaseSimpleFragment) {
                ((BaseSimpleFragment) fragment).startActivityForResultByChild(intent, requestCode);
            } else {
                ((Activity) context).startActivityForResult(intent, requestCode);
            }

        } catch (Exception e) {
            Util.log("startDetailActivityForResult", e.getMessage() + "");
        }
    }

    /***
     * 拼装字符串
     *
     * @param sign 模块标识
     * @param ui   模块类型
     * @param hash 参数集合
     */
    public static String join(String sign, String ui, Map<String, String> hash) {
        // Builds links in the form the parsers read: join("news", "Detail", {id=5}) gives
        // "news/Detail?id=5". Except for the signs news, vod and tuji, a non-empty
        // "content_fromid" is copied to "id" in the caller's map. With no ui but a map, the path
        // comes from module_go_map for the sign, defaulting to the sign itself. An empty sign
        // returns "". Values are not encoded, and parameter order follows HashMap iteration.
        String outLink = "";
        if (!TextUtils.isEmpty(sign)) {
            if (hash != null && !Util.isEmpty(hash.get("content_fromid")) && !TextUtils.equals("news", sign)
                    && !TextUtils.equals("vod", sign) && !TextUtils.equals("tuji", sign)) {
                hash.put("id", hash.get("content_fromid"));
            }
            StringBuffer sb = new StringBuffer();
            if (!TextUtils.isEmpty(ui)) {
                sb.append(sign);
                sb.append("/").append(ui);
            } else {
                if (hash != null) {
                    sb.append(ConfigureUtils.getMultiValue(ConfigureUtils.module_go_map, sign, sign));
                } else {
                    sb.append(sign);
                }
            }
            if (hash != null) {
                sb.append("?");
                Set<String> set = hash.keySet();
                for (Iterator<String> iterator = set.iterator(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    String value = hash.get(key);
                    sb.append(key).append("=").append(value).append("&");
                }
                outLink = sb.toString();
                // Drops the last character, either the trailing "&" or, for an empty map, the lone
                // "?", so join("news", "Detail", {}) gives "news/Detail".
                outLink = outLink.substring(0, outLink.length() - 1);
            } else {
                outLink = sb.toString();
            }
        }
        return outLink;
    }

    /**
     * 转换老版本的链接逻辑
     */
    public static String parseOldOutLink(String outLink) {
        // Converts legacy links; http and https links pass through unchanged. With module_go_map
        // holding news to "news/Detail", "news#12" becomes "news/Detail?id=12" and "news#" becomes
        // "news", the part before the first "/". Unmapped signs return the sign alone, and in that
        // case the id after "#" is dropped. "sign#" removes every "#" in the link. On an exception
        // the value held so far is returned.
        String link = outLink;
        if (outLink.startsWith("http://") || outLink.startsWith("https://")) {
            link = outLink;
        } else {
            try {
                if (outLink.contains("#")) {
                    if (outLink.endsWith("#")) {
                        String sign = outLink.replace("#", "");
                        link = ConfigureUtils.getMultiValue(ConfigureUtils.module_go_map, sign, "");
                        if (TextUtils.isEmpty(link)) {
                            link = sign;
                        } else {
                            if (link.contains("/")) {
                                String[] s = link.split("/");
                                link = s[0];
                            }
                        }
                    } else {
                        String[] s = outLink.split("#");
                        link = ConfigureUtils.getMultiValue(ConfigureUtils.module_go_map, s[0], "");
                        if (TextUtils.isEmpty(link)) {
                            link = s[0];
                        } else {
                            link = link + "?id=" + s[1];
                        }
                    }
                } else {
                    link = outLink;
                }
            } catch (Exception e) {
                LogUtil.e("e = " + e.getMessage());
            }
        }
        return link;
    }

    /**
     * Reads the module's "button_go" config string, turns it into a map with ConfigureUtils.toMap,
     * and looks up the key ui + "/" + index, so ui "Detail" with index 2 looks up "Detail/2"; a
     * missing key gives "".
     */
    public static String parseConfigOutLink(String sign, String ui, int index) {
        Map<String, String> go_map = getConfigButtonGoMap(sign);
        String outLink = "";
        outLink = ConfigureUtils.getMultiValue(go_map, ui + "/" + index, "");
        return outLink;
    }

    private static Map<String, String> getConfigButtonGoMap(String sign) {
        Map<String, String> module_data = ConfigureUtils.getModuleData(sign);
        String button_go = ConfigureUtils.getMultiValue(module_data, "button_go", "");
        return ConfigureUtils.toMap(button_go);
    }

    /**
     * Class-name builders share the package prefix: "Comment" becomes the prefix plus
     * "CommentFragment", "CommentActivity" or just "Comment" with the three methods below.
     */
    public static String getFragmentName(String name) {
        return Variable.GENERAL_PACKAGE_NAME + name + "Fragment";
    }

    public static String getActivityName(String name) {
        return Variable.GENERAL_PACKAGE_NAME + name + "Activity";
    }

    public static String getClassName(String name) {
        return Variable.GENERAL_PACKAGE_NAME + name;
    }

    /**
     * Starts the QR-code screen through an action built from the package name.
     */
    public static void gotoEWM(Context mContext) {
        // 二维码
        Intent intent = new Intent();
        intent.setAction(mContext.getPackageName() + ".STARTEWM");
        mContext.startActivity(intent);
    }

    /**
     * Starts the right-slide list through an action built from the package name.
     */
    private static void gotoRightSlideList(Context mContext) {
        Intent intent = new Intent();
        intent.setAction(mContext.getPackageName() + ".rightslide");
        mContext.startActivity(intent);
    }

    /**
     * 跳转到登陆界面
     */
    public static void goLoginActivity(Context mContext, String sign) {
        goLoginActivity(mContext, sign, null);
    }

    public static void goLoginActivity(Context mContext, String sign, Intent intent) {
        // Does nothing when a user token exists. The activity stem comes from userLoginType
        // through login_activities, falling back to "Login". Without that setting, userTemplateSet
        // "templateset2" gives "LoginForWX", "templateset3" gives "LoginForGZ", and anything else
        // gives "Login".
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            if (intent == null) {
                intent = new Intent();
            }
            String s = null;
            String login_type = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "userLoginType", "");
            if (!TextUtils.isEmpty(login_type)) {
                s = login_activities.get(login_type);
                if (TextUtils.isEmpty(s)) {
                    s = "Login";
                }
            } else {
                String userTemplateSet = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "userTemplateSet", "");
                if ("templateset2".equals(userTemplateSet)) {
                    s = "LoginForWX";
                } else if ("templateset3".equals(userTemplateSet)) {
                    s = "LoginForGZ";
                } else {
                    s = "Login";
                }
            }

            // join(sign, "LoginForGZ", null) gives "sign/LoginForGZ". goTo uses it as the default
            // link, and parseModule turns it into a startDetailActivity launch.
            String outLink = join(sign, s, null);
            goTo(mContext, outLink, "", "", null);
        }
    }

    /**
     * 跳转到绑定手机号界面
     */
    public static void goBindActivity(Context mContext, String sign) {
        // Chooses the activity and its flag together: "login2.0" opens RegisterForNew with
        // opration_type 4, and any other login type opens MobileCheck with "from" set to true.
        String s = "MobileCheck";
        String login_type = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "userLoginType", "");
        if (TextUtils.equals("login2.0", login_type)) {
            s = "RegisterForNew";
        }

        Bundle bundle = new Bundle();
        if (TextUtils.equals("login2.0", login_type)) {
            bundle.putInt("opration_type", 4);
        } else {
            bundle.putBoolean("from", true);
        }

        // Because the bundle is non-null, goTo passes it along through parseOutLink and the
        // four-argument parseModule into startDetailActivity, for example
        // startDetailActivity(sign, "MobileCheck", null, bundle).
        String outLink = join(sign, s, null);
        goTo(mContext, outLink, "", "", bundle);
    }

    public static void goUserCenterActivity(Context mContext, String sign) {
        // Signed-out users are sent to login instead. When userCenterType is set, the first module
        // whose "ui" equals it, in mModuleMap's iteration order, is opened by its sign. If none
        // matches, the value is used as an activity name. An empty userCenterType does nothing.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            goLoginActivity(mContext, sign);
        } else {
            String center_type = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "userCenterType", "");
            if (!TextUtils.isEmpty(center_type)) {
                for (String key : ConfigureUtils.mModuleMap.keySet()) {
                    Map<String, String> data = ConfigureUtils.mModuleMap.get(key);
                    if (center_type.equals(ConfigureUtils.getMultiValue(data, "ui", ""))) {
                        String outLink = join(ConfigureUtils.getMultiValue(data, "sign", ""), "", null);
                        goTo(mContext, outLink, "", "", null);
                        return;
                    }
                }
                startDetailActivity(mContext, sign, center_type, null, null);
            }
        }
    }

    public static void goToComment(Context mContext, String sign, boolean flag, Bundle bundle) {
        // flag selects CreateComment over CommentList. If the class cannot be resolved, nothing is
        // launched.
        String moduleName = "CommentList";
        if (flag) {
            moduleName = "CreateComment";
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) ReflectUtil.getClass(Go2Util.getActivityName(moduleName));
        if (cls != null) {
            Intent intent = new Intent(mContext, cls);
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("sign", sign);
            intent.putExtra("extra", bundle);
            mContext.startActivity(intent);
        }
    }

    public static void goShareActivity(Context context, String sign, Bundle bundle, Map<String, String> dataMap) {
        // "old" is the default, both from the lookup and if the lookup throws, so only the exact
        // value "new" selects ShareNew.
        String templateName = "old";
        try {
            templateName = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "shareTypeForNew", "old");
        } catch (Exception e) {
        }
        Class<? extends Activity> cls = null;
        if (TextUtils.equals("new", templateName)) {
            cls = (Class<? extends Activity>) ReflectUtil.getClass(Go2Util.getActivityName("ShareNew"));
        } else {
            cls = (Class<? extends Activity>) ReflectUtil.getClass(Go2Util.getActivityName("ShareOld"));
        }
        if (cls != null) {
            Intent intent = new Intent(context, cls);
            if (bundle == null) {
                bundle = new Bundle();
            }
            // The share text fields are copied only from a non-empty map; sign is always set and
            // overwrites any sign already in the bundle.
            if (dataMap != null && dataMap.size() > 0) {
                bundle.putString("content", dataMap.get("content"));
                bundle.putString("title", dataMap.get("title"));
                bundle.putString("content_url", dataMap.get("content_url"));
            }
            bundle.putString("sign", sign);
            intent.putExtra("extra", bundle);
            context.startActivity(intent);
        }
    }

    /**
     * 对push服务跳转处理
     *
     * @param context activity / application
     */
    public static void goToForPush(Context context, String sign, String id, String outlink, boolean isFromActivity) {
        // A null module_list is taken to mean the app was not running, so configuration is
        // initialized here. If that fails, a launching activity just finishes. Otherwise the push
        // data goes into a bundle with "ispush" true, which makes startModule use ModuleActivity.
        // A cold app goes through the welcome screen; a running app routes at once, with outlink
        // as the explicit link.
        boolean isAppClose = false;
        boolean isInit = true;
        if (ConfigureUtils.module_list == null) {
            isAppClose = true;
            try {
                ConfigureUtils.init();
            } catch (Exception e) {
                isInit = false;
                e.printStackTrace();
            }
        }
        if (!isInit && isFromActivity) {
            ((Activity) context).finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("sign", sign);
            bundle.putString("id", id);
            bundle.putString("outLink", outlink);
            bundle.putBoolean("ispush", true);
            if (isAppClose) {
                go2Welcome(context, bundle);
            } else {
                Map<String, String> params = null;
                // With module_go_map holding news to "news/Detail", sign "news" and id "7" produce
                // the default link "news/Detail?id=7"; with no id, join returns just the sign.
                if (!TextUtils.isEmpty(id)) {
                    params = new HashMap<>();
                    params.put("id", id);
                }
                Go2Util.goTo(context, Go2Util.join(sign, "", params), outlink, null, bundle);
            }
            // The launching activity is finished after routing, so only the target screen remains.
            if (isFromActivity) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * NEW_TASK lets this start from a non-Activity context, and CLEAR_TOP closes any activities
     * above an existing welcome instance. Nothing happens if the class cannot be resolved.
     */
    private static void go2Welcome(Context context, Bundle bundle) {
        Intent it = new Intent();
        Class<? extends Activity> c = (Class<? extends Activity>) ReflectUtil.getClass("com.zenbefen.android.factory.welcome.WelcomeActivity");
        if (c != null) {
            it.setClass(context, c);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (bundle != null) {
                it.putExtra("extra", bundle);
            }
            context.startActivity(it);
        }
    }


    /**
     * The image selection screen is resolved by its full class name; the bundle is attached only
     * when given, and nothing is launched if the class is missing.
     */
    public static void go2ImagesSelection(Context context, Bundle bundle) {
        Intent it = new Intent();
        Class<? extends Activity> c = (Class<? extends Activity>) ReflectUtil.getClass("com.zenbefen.android.factory.images.ImagesSelectionActivity");
        if (c != null) {
            it.setClass(context, c);
            if (bundle != null) {
                it.putExtra("extra", bundle);
            }
            context.startActivity(it);
        }
    }

    /**
     * Same pattern for the image preview screen; no NEW_TASK flag is added here.
     */
    public static void go2ImagesPreview(Context context, Bundle bundle) {
        Intent it = new Intent();
        Class<? extends Activity> c = (Class<? extends Activity>) ReflectUtil.getClass("com.zenbefen.android.factory.images.ImagesPreviewActivity");
        if (c != null) {
            it.setClass(context, c);
            if (bundle != null) {
                it.putExtra("extra", bundle);
            }
            context.startActivity(it);
        }

    }

}
