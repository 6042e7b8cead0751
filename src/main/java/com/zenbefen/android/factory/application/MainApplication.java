/*
 * Sets up the process-wide application object. On creation it first makes classes from a bundled
 * libs.apk asset reachable through the app's class loader. It then reads template settings into
 * Variable fields, and the font, push and reflective SDK setup steps read those fields afterwards.
 * It keeps a static self-reference, holds the activity last handed to setActivity, and registers
 * two receivers: one closes secondary screens, the other pauses or resumes slide image views as
 * the screen turns off and on. Exit is either a double back press or a confirm dialog, chosen by
 * the template's exitType; both paths end in killProcess.
 */
package com.zenbefen.android.factory.application;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.app.anping.R;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSlidingActivity;
import com.zenbefen.android.factory.exception.CrashHandler;
import com.zenbefen.android.factory.main.MainActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.PushUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.factory.widget.CustomToast;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MainApplication extends BaseApplication {
    /**
     * Assigned at the start of onCreate, so getInstance returns null only before the application
     * object has been created.
     */
    private static MainApplication mInstance = null;
    //退出时间
    public static final long TWO_SECOND = 2000L;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press always shows the hint because the gap from 0 exceeds TWO_SECOND.
     */
    private long preTime;
    /**
     * Set by exitApp() and never cleared here; BaseActivity.onStart finishes any activity that
     * starts while this flag is true.
     */
    private boolean mIsExitApp = false;
    /**
     * Whatever activity was last passed to setActivity. getActivity casts it to FragmentActivity,
     * so it must be one or that call throws ClassCastException.
     */
    private Activity mActivity;
    private ClearAllSecondActivityReceiver mClearAllSecondActivityReceiver;
    private ScreenBroadcastReceiver mScreenBroadcastReceiver;

    public static MainApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else because the setup steps below pass mInstance as their
        // context.
        mInstance = this;

        // dexTool runs before initBaseConfig so that classes packed in libs.apk are reachable by
        // the lookups that follow. Any failure there, including its rethrown RuntimeException, is
        // swallowed and setup continues.
        try {
            dexTool();
        } catch (Exception e) {
        }

        initBaseConfig();
    }

    private void initBaseConfig() {
        CrashHandler.getInstance().init(mInstance);
        // Must run before the font check below, because initConfigure is what sets
        // Variable.HAS_NEW_FONT from the template.
        initConfigure();
        //默认加载asserts
        if(Variable.HAS_NEW_FONT){
            // Makes the font_path resource the default font for Calligraphy-wrapped contexts;
            // BaseActivity wraps its context only when the same flag is true.
            CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath(getResources().getString(R.string.font_path)).setFontAttrId(R.attr.fontPath).build());
        }
        initBaiduMap();
        initPushConfig();
        initYouZan();//初始化有赞
        registerReceiver();
    }

    private void initConfigure() {
        try {
            // Read only while module_list is still null. A missing template object or key throws,
            // and the error is printed; any Variable field not yet assigned keeps its prior value.
            if (ConfigureUtils.module_list == null) {
                String result_string = ConfigureUtils.readConfig(mInstance);
                JSONObject result_object = new JSONObject(result_string);

                Variable.PUSH_TYPE = JsonUtil.parseJsonBykey(result_object.getJSONObject("template"), "push_type");
                Variable.YOUZAN_USER_AGENT = JsonUtil.parseJsonBykey(result_object.getJSONObject("template"), "youzan_ua");
                Variable.HAS_NEW_FONT = ConvertUtils.toBoolean(JsonUtil.parseJsonBykey(result_object.getJSONObject("template"), "hasCustomFont"), false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls static init(Context, String) and isDebug(Boolean) on the SDK class only through
     * reflection, so the app still runs when that class is not packaged. Each call has its own
     * try, so a failure of the first does not skip the second.
     */
    private void initYouZan() {
        try {
            @SuppressWarnings("rawtypes")
            Class mClass = Class.forName("com.youzan.sdk.YouzanSDK");
            Method method = mClass.getMethod("init", Context.class, String.class);
            // The receiver is null because the method is static. The user agent comes from the
            // template's youzan_ua key, which initConfigure reads.
            method.invoke(null, mInstance, Variable.YOUZAN_USER_AGENT);
        } catch (Exception e1) {
            //反射失败时忽略：（ClassNotFound Exception,MethodNotFound Exception,InvocationTarget Exception）
        }
        try {
            @SuppressWarnings("rawtypes")
            Class mClass = Class.forName("com.youzan.sdk.YouzanSDK");
            Method method = mClass.getMethod("isDebug", Boolean.class);
            method.invoke(null, false);
        } catch (Exception e1) {
            //反射失败时忽略：（ClassNotFound Exception,MethodNotFound Exception,InvocationTarget Exception）
        }
    }

    /**
     * Stores the push id and key from string resources in Variable first, then starts push setup
     * through PushUtil.
     */
    private void initPushConfig() {
        //avos
        Variable.AVOS_APPID = getResources().getString(R.string.avos_appid);
        Variable.AVOS_APPKEY = getResources().getString(R.string.avos_appkey);
        PushUtil.initPush();
    }

    /**
     * Uses the same reflective pattern as initYouZan: it calls the static initialize(Context) when
     * the class exists and otherwise does nothing.
     */
    private void initBaiduMap() {
        try {
            @SuppressWarnings("rawtypes")
            Class mClass = Class.forName("com.baidu.mapapi.SDKInitializer");
            Method method = mClass.getMethod("initialize", Context.class);
            method.invoke(null, mInstance);
        } catch (Exception e1) {
            //反射失败时忽略：（ClassNotFound Exception,MethodNotFound Exception,InvocationTarget Exception）
        }
    }

    @Override
    public FragmentActivity getActivity() {
        return (FragmentActivity) mActivity;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void exitApp(final Activity mContext, String confirm, final String appName) {
        // The exit style comes from the template's exitType and falls back to "other" when the key
        // is absent; only "pressTwo" selects the double-press path.
        String exitType = ConvertUtils.toString(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "exitType", "other"), "other");
        if ("pressTwo".equals(exitType)) {
            long sysTime = (new Date()).getTime();
            // Example: hinted press at t=10000, next at 11500. The gap of 1500 is not above 2000,
            // so the app exits. A next press at 12500 instead gives a gap of 2500, which shows the
            // hint again and resets preTime.
            if (sysTime - preTime > TWO_SECOND) {
                CustomToast.showToast(MainApplication.this.getApplicationContext(), "再按一次退出" + appName, 0, 0);
                preTime = sysTime;
            } else {
                killProcess(mContext);
            }
        } else {
            final CustomDialog dialog = new CustomDialog(mContext);
            dialog.setImage(com.zenbefen.android.factory.R.drawable.appexit_pic);
            // confirm is used as a format string with appName as its single argument, e.g. "Exit
            // %s?" with "App" gives "Exit App?".
            dialog.setTitle(String.format(confirm, appName));
            dialog.addButton("退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    killProcess(mContext);
                }
            });

            dialog.addButton("取消", null);
            dialog.show();
        }
    }

    /**
     * The receivers are unregistered before the restart call, so the application object stops
     * listening for clear-all and screen broadcasts.
     */
    public void killProcess(Activity mContext) {
        unregisterReceiver();
        Util.restartApplication(mContext, false);
    }

    /**
     * Only sets the flag; activities finish themselves in BaseActivity.onStart the next time they
     * start.
     */
    @Override
    public void exitApp() {
        mIsExitApp = true;
    }

    @Override
    public boolean isExitApp() {
        return mIsExitApp;
    }

    /**
     * Looks up a drawable id by name in this package at run time; getIdentifier returns 0 when no
     * drawable has that name.
     */
    public int getDrawable(String sign) {
        return getResources().getIdentifier(sign, "drawable", getPackageName());
    }

    /**
     * Each receiver is unregistered in its own try and its field cleared. Calling this twice, or
     * when only one receiver is registered, does no further work, and exceptions from
     * unregistering are swallowed.
     */
    public void unregisterReceiver() {
        try {
            if (mClearAllSecondActivityReceiver != null) {
                unregisterReceiver(mClearAllSecondActivityReceiver);
                mClearAllSecondActivityReceiver = null;
            }
        } catch (Exception e) {
        }

        try {
            if (mScreenBroadcastReceiver != null) {
                unregisterReceiver(mScreenBroadcastReceiver);
                mScreenBroadcastReceiver = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * The null checks keep each receiver registered at most once; unregisterReceiver resets the
     * fields so a later call can register them again.
     */
    private void registerReceiver() {
        if (mClearAllSecondActivityReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.zenbefen.android.app.clearall");
            mClearAllSecondActivityReceiver = new ClearAllSecondActivityReceiver();
            registerReceiver(mClearAllSecondActivityReceiver, intentFilter);
        }

        if (mScreenBroadcastReceiver == null) {
            mScreenBroadcastReceiver = new ScreenBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(mScreenBroadcastReceiver, intentFilter);
        }
    }

    /**
     * When the clear-all broadcast arrives, finishes every tracked activity in
     * Variable.ACTIVITY_LIST except MainActivity and BaseSlidingActivity instances.
     */
    public class ClearAllSecondActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.zenbefen.android.app.clearall")) {
                for (Activity mActivity : Variable.ACTIVITY_LIST) {
                    if (mActivity != null) {
                        try {
                            // The instanceof test against BaseSlidingActivity can raise
                            // NoClassDefFoundError when that class is absent from the package; the
                            // catch lets the loop move on to the next activity.
                            if (!(mActivity instanceof MainActivity) && !(mActivity instanceof BaseSlidingActivity)) {
                                mActivity.finish();
                            }
                        } catch (NoClassDefFoundError e) {
                            //apk包内无BaseSlidingActivity等class;
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops paging on every registered SlideImageView when the screen turns off and restarts it
     * when the screen turns on; its filter admits only these two actions.
     */
    public class ScreenBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                for (SlideImageView mSlideImageView : Variable.SLIDE_LAYOUT_LIST) {
                    if (mSlideImageView != null) {
                        mSlideImageView.setPageStop();
                    }
                }
            } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
                for (SlideImageView mSlideImageView : Variable.SLIDE_LAYOUT_LIST) {
                    if (mSlideImageView != null) {
                        mSlideImageView.setPageStart();
                    }
                }
            }
        }

    }

    /**
     * Copies the libs.apk asset to files/dlibs/libs.apk and builds a DexClassLoader for it, with
     * the cache dir for optimized output. It then makes that loader the parent of the app's class
     * loader. The new loader's own parent is the old parent, so lookups go to the old parent
     * first, then libs.apk, then the app's own classes.
     */
    private void dexTool() {
        File dexInternalStoragePath = new File(getFilesDir(), "dlibs");
        dexInternalStoragePath.mkdir();
        File cacheFile = new File(dexInternalStoragePath, "libs.apk");

        File dexOpt = getCacheDir();

        try {
            InputStream ins = getAssets().open("libs.apk");
            // A size match counts as already copied. For example, a 120000-byte file against an
            // asset reporting 120000 available bytes skips the copy; any difference rewrites the
            // whole file.
            if (cacheFile.length() != ins.available()) {
                FileOutputStream fos = new FileOutputStream(cacheFile);
                byte[] buf = new byte[4096];

                int l;
                while ((l = ins.read(buf)) != -1) {
                    fos.write(buf, 0, l);
                }

                fos.close();
            }
            ins.close();
        } catch (Exception e) {
            //系统出错
            throw new RuntimeException(e);
        }

        ClassLoader cl = this.getClassLoader();
        ApplicationInfo ai = this.getApplicationInfo();

        String nativeLibraryDir;
        // ApplicationInfo has no nativeLibraryDir before API 9, so the per-package lib path is
        // built by hand on those versions.
        if (Build.VERSION.SDK_INT > 8)
            nativeLibraryDir = ai.nativeLibraryDir;
        else
            nativeLibraryDir = "/data/data/" + ai.packageName + "/lib/";

        DexClassLoader dcl = new DexClassLoader(cacheFile.getAbsolutePath(), dexOpt.getAbsolutePath(), nativeLibraryDir, cl.getParent());
        try {
            // Replaces the private parent field of java.lang.ClassLoader by reflection. This needs
            // the runtime's ClassLoader to declare a field named parent; any failure is rethrown,
            // and onCreate then ignores it.
            Field f = ClassLoader.class.getDeclaredField("parent");

            f.setAccessible(true);
            f.set(cl, dcl);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
