/*
 * Gathers static helpers that screens, requests and caches call directly. None of them keeps state
 * of its own, but many read shared settings from Variable, ConfigureUtils and the BaseApplication
 * singleton, so those must be set up before the helpers that use them run. The size helpers turn
 * design or dp values into pixels from the screen width or density. The network and cache helpers
 * fetch text, build request headers and keep one cached row per url through FinalDb. The device
 * helpers collect identifiers that getDeviceInfoMap packs into JSON for web pages, and the app
 * helpers start other apps, switch main fragments and restart the process.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.actionbar.HogeActionBarFragment;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.ui.views.SystemBarTintManager;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import android.app.ActivityManager;
import android.net.Uri;
import android.os.Environment;
import java.security.MessageDigest;
import java.util.Locale;
import android.view.inputmethod.InputMethodManager;
import com.zenbefen.android.factory.service.AudioService;

/**
 * 公共工具类：尺寸换算、网络状态、设备与版本信息、本地缓存（FinalDb）、重启/退出应用等。
 */
public class Util {

    // ===================== 尺寸 / 视图 =====================

    /**
     * dp 转 px
     */
    /**
     * 按 320 宽的设计稿换算到当前屏幕宽度
     */
    public static int parseSize320(int size) {
        // Multiplies before dividing so integer division loses less: with Variable.WIDTH 720, size
        // 10 gives 7200 / 320 = 22, where 10 / 320 * 720 would give 0.
        return size * Variable.WIDTH / 320;
    }

    /**
     * Takes whole dp and rounds to pixels through dip2px, so toDip(16) on a 1.5 density screen
     * gives 24.
     */
    public static int toDip(int dp) {
        return dip2px(dp);
    }

    /**
     * dp 转 px（四舍五入）
     */
    public static int dip2px(float dp) {
        // Reads the density from the application singleton, so no Context is needed, but
        // BaseApplication must already exist.
        float density = BaseApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest instead of truncating: 3 dp at density 1.5
        // is 4.5, plus 0.5 gives 5 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 新建一个 TextView，开启了自定义字体时套上应用字体
     */
    public static TextView getNewTextView(Context context) {
        TextView tv = new TextView(context);
        ThemeUtil.setTextFont(context, tv);
        return tv;
    }

    /**
     * 设置可见性，view 为空时忽略（部分布局里这些控件不存在）
     */
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static Bitmap getBitMapFromInputStream(InputStream is) {
        // The stream is neither reset nor closed here, so the caller still owns it.
        return BitmapFactory.decodeStream(is);
    }

    /**
     * 5.0 以上的状态栏着色：配置了 template/statusbar_color 时用它，否则用传入的颜色（传 0 即透明）。
     */
    public static SystemBarTintManager initBarForLollipop(Activity activity, int color, View layout, String sign) {
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        // When the flag is set, the configured colour replaces the argument entirely, and the
        // default is fully transparent if template has no statusbar_color.
        if (Variable.STATUSBAR_ALLOCHROMASIA) {
            color = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "statusbar_color", "#00000000");
        }
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(color);
        return tintManager;
    }

    /**
     * 模块的悬浮窗（attrs/showfloatwindow）。配置和代码里都没有悬浮窗的内容，这里不显示任何东西。
     */
    public static void showFloatView(String sign, HogeActionBarFragment fragment) {
    }

    // ===================== 字符串 / 日志 =====================

    /**
     * null、空串和接口返回的 "null" 都算空
     */
    public static boolean isEmpty(String str) {
        // The trim and the case-insensitive compare make " NULL " count as empty too; the null
        // check comes first, so trim never runs on null.
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str.trim());
    }

    public static String enCodeUtf8(String str) throws UnsupportedEncodingException {
        // As with URLEncoder form encoding, spaces become "+" and non-ASCII characters become
        // UTF-8 percent escapes.
        return URLEncoder.encode(str, "UTF-8");
    }

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it is logged.
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * 校验接口返回，失败时提示 msg（接口带 ErrorText 时提示它）
     */
    public static boolean isValidData(Context context, String data, String msg) {
        return ValidateHelper.isHogeValidData(context, data, msg);
    }

    /**
     * 校验接口返回，失败时提示接口的 ErrorText
     */
    public static boolean isValidData(Context context, String data) {
        return ValidateHelper.isHogeValidData(context, data);
    }

    // ===================== 网络 =====================

    public static boolean isConnected() {
        // Uses the application context so it can be called from anywhere; no active network and a
        // network that is only connecting both give false.
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 同步读取一个地址返回的文本（须在后台线程调用）；非 200 或出错时返回 null
     */
    public static String loadUrl(String url) {
        java.net.HttpURLConnection conn = null;
        try {
            // The request is only sent when getResponseCode is called, so both 15 second timeouts
            // must be set before that call.
            conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Redirects and every other non-200 code return null without reading the body.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads in 4 KB chunks until the end of the stream, then decodes the whole buffer as
            // UTF-8 at once, so multi-byte characters split across chunks stay intact.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, including the early null return for a non-200 code.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 收起该控件所在窗口的软键盘
     */
    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) view
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static FinalHttp getFinalHttp() {
        // Each call makes a new FinalHttp, so settings made on one instance do not carry over to
        // the next.
        return new FinalHttp();
    }

    /**
     * 接口请求头：带上配置里的 UA（template/useragent），服务端据此识别客户端
     */
    public static Map<String, String> getRequestHeader(Context context) {
        // An empty map comes back when no user agent is configured, so callers can always pass it
        // on.
        Map<String, String> headers = new HashMap<String, String>();
        if (!TextUtils.isEmpty(Variable.APP_USER_AGENT)) {
            headers.put("User-Agent", Variable.APP_USER_AGENT);
        }
        return headers;
    }

    // ===================== 本地缓存 =====================

    public static FinalDb getFinalDb() {
        Context context = BaseApplication.getInstance();
        // An empty Variable.DATABASE_NAME selects FinalDb's default database; otherwise every
        // caller shares the named one.
        if (TextUtils.isEmpty(Variable.DATABASE_NAME)) {
            return FinalDb.create(context);
        }
        return FinalDb.create(context, Variable.DATABASE_NAME);
    }

    /**
     * 按请求地址缓存接口返回：同一 url 只留最新一条，带保存时间（毫秒，列表的“上次更新”用）。
     * clazz 是 DBListBean / DBDetailBean / DBAppBean 这类带 url、data 字段的缓存表。
     */
    public static <T> void save(FinalDb fdb, Class<T> clazz, String data, String url) {
        try {
            // Deleting every row for this url first keeps at most one cached row per url; a null
            // url is matched as the empty string.
            fdb.deleteByWhere(clazz, "url=?", url == null ? "" : url);
            // clazz needs a public no-argument constructor and public setUrl and setData methods
            // taking a String, all found by reflection.
            T bean = clazz.newInstance();
            clazz.getMethod("setUrl", String.class).invoke(bean, url);
            clazz.getMethod("setData", String.class).invoke(bean, data);
            try {
                // The save time is stored as the text of System.currentTimeMillis.
                clazz.getMethod("setSave_time", String.class).invoke(bean, String.valueOf(System.currentTimeMillis()));
            } catch (NoSuchMethodException e) {
                // 这张缓存表不记保存时间
            }
            fdb.save(bean);
        } catch (Exception e) {
            LogUtil.e("缓存保存失败 " + url + " : " + e);
        }
    }

    /**
     * 取 url 对应的缓存，没有时返回 null
     */
    public static <T> T find(FinalDb fdb, Class<T> clazz, String url) {
        // Uses the same null-to-empty mapping as save, so lookups match the key that save deletes
        // by.
        List<T> list = fdb.findAllByWhere(clazz, "url=?", url == null ? "" : url);
        if (list == null || list.isEmpty()) {
            return null;
        }
        // Because save keeps one row per url, the first row is normally the only one.
        return list.get(0);
    }

    // ===================== 应用 / 设备信息 =====================

    public static String getVersionName(Context context) {
        // Both version helpers read the package's own PackageInfo and fall back to "" or 0 if the
        // lookup fails.
        try {
            return getPackageInfo(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return getPackageInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        // Flag 0 asks only for the basic PackageInfo, which already holds versionName and
        // versionCode.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * 应用名称
     */
    public static String getProgramName(Context context) {
        // loadLabel resolves the label resource, so the result follows the device language.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 系统版本，如 "Android 15"
     */
    public static String getSystem() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * 机型
     */
    public static String getTypes() {
        return Build.MODEL;
    }

    /**
     * 配置 systemset/debug 的值（"1" 为调试包）
     */
    public static String getDebug() {
        // Reads systemset_map with "0" as the default, so a missing key means a non-debug build.
        return ConfigureUtils.getSingleValue(ConfigureUtils.systemset_map, "debug", "0");
    }

    /**
     * 设备标识：取 ANDROID_ID；取不到时生成一个随机 id 存在本地，之后一直用它
     */
    public static String getDeviceToken(Context context) {
        // ANDROID_ID is used whenever the system gives one; the stored token is only consulted
        // when it is empty.
        String token = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(token)) {
            SharedPreferenceService sp = SharedPreferenceService.getInstance(context);
            token = sp.get("device_token", "");
            if (TextUtils.isEmpty(token)) {
                // A random UUID minus its four dashes leaves 32 hex characters; storing it under
                // device_token returns the same value on later calls.
                token = UUID.randomUUID().toString().replace("-", "");
                sp.put("device_token", token);
            }
        }
        return token;
    }

    /**
     * 以下三项需要 READ_PHONE_STATE 权限，没有权限时系统抛 SecurityException，由调用方略过
     */
    public static String getIMEI(Context context) {
        return getTelephonyManager(context).getDeviceId();
    }

    public static String getICCID(Context context) {
        return getTelephonyManager(context).getSimSerialNumber();
    }

    public static String getPhoneNum(Context context) {
        return getTelephonyManager(context).getLine1Number();
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    // ===================== 打开其他应用 / 重启 =====================

    /**
     * 包名对应的应用是否已安装
     */
    public static boolean getAppState(String packageName, Context context) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that is the only case mapped to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 包名对应的应用是否已安装（同 getAppState，参数顺序不同）
     */
    public static boolean isApkExist(Context context, String packageName) {
        return getAppState(packageName, context);
    }

    /**
     * 按显示尺寸取图片地址：在原图地址后带上宽高（w、h 参数），由图片服务给出合适大小的图；
     * 地址为空时原样返回
     */
    public static String getImageUrlByWidthHeight(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Uses "&" when the url already has a query: a.jpg with 100 by 50 becomes
        // a.jpg?w=100&h=50, while a.jpg?x=1 becomes a.jpg?x=1&w=100&h=50.
        return url + (url.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height;
    }

    /**
     * 打开其他应用：给了启动类就打开该类，否则打开它的启动页；params 形如 a=1&b=2，逐个放进 extra
     */
    public static void openApp(Context context, String packageName, String mainActivity, String params) {
        try {
            Intent intent;
            // A named class is opened directly with ACTION_VIEW; otherwise the package's launcher
            // intent is used, which is null when the app has none and then fails into the toast
            // below.
            if (!TextUtils.isEmpty(mainActivity)) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setClassName(packageName, mainActivity);
            } else {
                intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            }
            // NEW_TASK is what allows the start from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            if (!TextUtils.isEmpty(params)) {
                for (String pair : params.split("&")) {
                    // Only the first "=" splits a pair, so later ones stay in the value:
                    // "a=1&u=x=y&b" gives a as "1", u as "x=y" and b as "".
                    String[] kv = pair.split("=", 2);
                    intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
                }
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // Every failure, whether a missing package, a missing class or a null launch intent,
            // ends in this toast instead of an exception.
            CustomToast.showToast(context, "无法启动程序", 100);
        }
    }

    /**
     * 重启应用
     */
    public static void restartApplication(Context context) {
        restartApplication(context, true);
    }

    /**
     * 关闭所有打开的界面并结束进程；restart 为 true 时先重新打开启动页。
     */
    public static void restartApplication(Context context, boolean restart) {
        // Works on a copy and clears the shared list first, so the loop is not affected by
        // anything that changes Variable.ACTIVITY_LIST while activities finish.
        List<Activity> activities = new ArrayList<Activity>(Variable.ACTIVITY_LIST);
        Variable.ACTIVITY_LIST.clear();
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // The caller's own activity is finished too, even if it was never in the list.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        if (restart) {
            // The launch intent is handed to the system before the process is killed below;
            // CLEAR_TASK makes it start in a fresh task.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        }
        // Killing the process also drops every static list and singleton, so a restarted app
        // begins from scratch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 切换主界面的模块：隐藏当前模块，显示（未加入过时加入）新模块，已有的模块交给新参数；
     * 是否加入过看碎片本身（侧滑主界面在调用前就把新碎片放进了 fmap）
     *
     * @return 新的当前模块 sign
     */
    public static String changeMainFragment(FragmentTransaction tran, int containerId, HashMap<String, Fragment> fmap,
            String oldSign, String sign, Fragment fragment, Bundle bundle) {
        // oldSign may be missing from fmap, for example on the first switch, and then nothing is
        // hidden.
        Fragment old = fmap.get(oldSign);
        if (old != null) {
            tran.hide(old);
        }
        // Whether the fragment is already added decides between show and add; the bundle only
        // reaches fragments that already exist, and only BaseSimpleFragment ones.
        if (fragment.isAdded()) {
            if (fragment instanceof BaseSimpleFragment && bundle != null) {
                ((BaseSimpleFragment) fragment).setDynamicBundle(bundle);
            }
            tran.show(fragment);
        } else {
            // New fragments are added to the container and recorded in fmap under sign, so later
            // switches can find and hide them.
            tran.add(containerId, fragment);
            fmap.put(sign, fragment);
        }
        // commitAllowingStateLoss lets the switch go through after the activity has saved its
        // state, where commit would throw.
        tran.commitAllowingStateLoss();
        // The caller keeps this as oldSign for the next switch.
        return sign;
    }

    /**
     * 圆角描边背景
     */
    public static void setStrokeBg(TextView view, int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        // The stroke is 1 dp converted to pixels, while radius is applied as given, in pixels.
        drawable.setStroke(toDip(1), color);
        drawable.setCornerRadius(radius);
        view.setBackgroundDrawable(drawable);
    }

    /**
     * 按每段 size 个把列表分段，例如 11 个分 8 个一段为 8 和 3；每段是 ArrayList
     */
    public static List<List> splitList(List list, int size) {
        List<List> out = new ArrayList<List>();
        // A null list yields an empty result; size must be greater than zero, since the index
        // advances by size on each pass.
        for (int i = 0; list != null && i < list.size(); i += size) {
            // Copying each subList into a new ArrayList detaches the segment, so later changes to
            // the source list do not reach it.
            out.add(new ArrayList(list.subList(i, Math.min(i + size, list.size()))));
        }
        return out;
    }

    /**
     * 打开或关闭状态栏着色（全屏播放、透明动作栏的页面用）；tintManager 为空时不处理
     */
    public static void enabledSystemBarTintManager(SystemBarTintManager tintManager, Activity activity, View layout, boolean enabled) {
        if (tintManager != null) {
            // Only the enabled state changes; the tint colour set earlier is left as it was.
            tintManager.setStatusBarTintEnabled(enabled);
        }
    }

    public static Bitmap getBitMapFromResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** 当前用的是 Wi-Fi 网络 */
    public static boolean isWifiActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Mobile data and a Wi-Fi network that is still connecting both give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** 应用是否在前台 */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : list) {
            // Only the process named after the package is checked, and the first match decides; no
            // match or no list gives false.
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    // ===================== 详情、图片与播放 =====================

    public static void log(String msg) {
        // Uses the fixed tag app_factory, unlike log(tag, msg) above.
        Log.d("app_factory", String.valueOf(msg));
    }

    /** 字符串的 md5（32 位小写十六进制），用作缓存图片的文件名 */
    public static String md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(String.valueOf(str).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff stops negative bytes from sign-extending, and %02x pads each
                // byte to two digits, giving 32 characters for the 16-byte digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the fallback is the decimal hashCode, which is
            // shorter and may be negative; null input is hashed as the text "null" in both
            // branches.
            return String.valueOf(String.valueOf(str).hashCode());
        }
    }

    /** 外部存储可用 */
    public static boolean hasStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 让系统图库收录刚保存的图片 */
    public static void updateGallery(Context context, String path) {
        // The broadcast asks the media scanner to index the file at path; it does not wait for the
        // scan to finish.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new java.io.File(path))));
    }

    /** 指定类名的服务是否在运行 */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 running services are checked, and they must match the full class
        // name.
        List<ActivityManager.RunningServiceInfo> list = am == null ? null : am.getRunningServices(100);
        if (list == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : list) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /** 毫秒转成播放时间，如 65000 → "01:05"，满一小时为 "1:01:05" */
    public static String generateTime(long time) {
        // Milliseconds are truncated to whole seconds: 3725999 gives 3725 s, which is 1 h, 2 min
        // and 5 s and shows as "1:02:05".
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // Locale.US keeps the digits ASCII whatever the device locale.
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** generateTime 的反向：播放时间文字转成秒，不是时间时为 0 */
    public static long reGenerateTime(String time) {
        long seconds = 0;
        try {
            // Each part multiplies the running total by 60 before adding: "1:02:05" gives
            // (1*60+2)*60+5 = 3725, and "01:05" gives 65.
            for (String part : time.trim().split(":")) {
                seconds = seconds * 60 + Long.parseLong(part);
            }
        } catch (Exception e) {
            return 0;
        }
        return seconds;
    }

    // ===================== 网页 =====================

    /**
     * 网页里附加的 UA：配置的 template/useragent，配置了 youzan_ua 时再接上它（有赞商城据此识别应用）
     */
    public static String getUserAgent() {
        String ua = Variable.APP_USER_AGENT;
        // The extra agent is appended after a single space, and only when it is configured.
        if (!TextUtils.isEmpty(Variable.YOUZAN_USER_AGENT)) {
            ua = ua + " " + Variable.YOUZAN_USER_AGENT;
        }
        return ua;
    }

    /**
     * 交给网页的设备信息（JSON 对象串），带上经纬度
     */
    public static String getDeviceInfo(Context context, String lat, String lng) {
        Map<String, String> map = getDeviceInfoMap(context);
        map.put("latitude", lat);
        map.put("longitude", lng);
        return new org.json.JSONObject(map).toString();
    }

    /**
     * 定位失败时的设备信息，location 里是失败的说明
     */
    public static String getDeviceInfo(Context context, String locationMsg) {
        Map<String, String> map = getDeviceInfoMap(context);
        map.put("location", locationMsg);
        return new org.json.JSONObject(map).toString();
    }

    private static Map<String, String> getDeviceInfoMap(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("system", "android");
        map.put("systemVersion", Build.VERSION.RELEASE);
        map.put("types", Build.MODEL);
        // device_token goes through getDeviceToken, so web pages get the same value the app uses
        // elsewhere, including the stored fallback.
        map.put("device_token", getDeviceToken(context));
        // appid and appkey come from baseset_map and are empty strings when not configured.
        map.put("appid", ConfigureUtils.getMultiValue(ConfigureUtils.baseset_map, "android_appid", ""));
        map.put("appkey", ConfigureUtils.getMultiValue(ConfigureUtils.baseset_map, "android_appkey", ""));
        map.put("version", getVersionName(context));
        return map;
    }

    /**
     * 打开写邮件：收件人 mail，主题、正文可为 null
     */
    public static void sendEmail(Context context, String mail, String subject, String content) {
        // A null mail still opens the mail composer with no recipient, as "mailto:".
        Intent intent = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:" + (mail == null ? "" : mail)));
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (content != null) {
            intent.putExtra(Intent.EXTRA_TEXT, content);
        }
        startOutside(context, intent);
    }

    /**
     * 打开写短信：号码 tel，正文可为 null
     */
    public static void sendMsg(Context context, String tel, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:" + (tel == null ? "" : tel)));
        if (content != null) {
            intent.putExtra("sms_body", content);
        }
        startOutside(context, intent);
    }

    private static void startOutside(Context context, Intent intent) {
        // Starting from a non-Activity context needs NEW_TASK, so the flag is added only there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            CustomToast.showToast(context, "无法启动程序", 100);
        }
    }

    public static void logt(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * 应用的缓存目录（以 "/" 结尾），图片缓存等放在这里
     */
    public static String getPath() {
        // The trailing "/" lets callers append a file name directly, such as the md5 of an image
        // url.
        return BaseApplication.getInstance().getCacheDir().getAbsolutePath() + "/";
    }

    /**
     * 在 WebView 里显示一段 html
     */
    public static void setWebViewData(android.webkit.WebView webView, String html) {
        // With a null base url the page loads as about:blank, so relative links and image paths in
        // html do not resolve against any site.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * 停掉后台音频播放（AudioService），进视频播放页前调用
     */
    public static void stopService(Context context) {
        // Stopping by explicit class affects only AudioService and does nothing if that service is
        // not running.
        context.stopService(new Intent(context, AudioService.class));
    }

    /**
     * 状态栏着色，layout 为多个视图时同单个视图
     */
    public static SystemBarTintManager initBarForLollipop(Activity activity, int color, java.util.ArrayList<View> layouts, String sign) {
        // Only the first view is passed on, and an empty list passes null.
        return initBarForLollipop(activity, color, layouts.isEmpty() ? null : layouts.get(0), sign);
    }

    /**
     * 让嵌在滚动布局里的 ListView 按全部行的高度展开
     */
    public static void setListViewHeightBasedOnChildren(android.widget.ListView listView) {
        android.widget.ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built through the adapter without a recycled view and measured with no
            // size limit, so the sum is the natural height of every row.
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n-1 dividers between them: 3 rows of 100 px with 2 px dividers give 304. The
        // list must already have layout params.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * 清单 meta-data 里的渠道名 UMENG_CHANNEL，没有时为空串
     */
    public static String getUmengChannel(Context context) {
        try {
            android.content.pm.ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                // String.valueOf also handles meta-data stored as a number, so a channel written
                // as 123 comes back as "123".
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (Exception e) {
            // Any lookup failure is only printed and falls through to the empty string.
            e.printStackTrace();
        }
        return "";
    }

    /** 给文字控件设文字，控件为 null 时不做事 */
    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }
}
