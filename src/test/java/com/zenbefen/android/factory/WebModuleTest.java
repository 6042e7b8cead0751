package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.jsbridge.MyBridgeWebView;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.stubserver.NewsServer;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J46 网页模块：从“更多”打开服务大厅，网页经 JS 桥调用原生（getUserInfo、makeCall…），
 * http 链接在 WebActivity 里打开，网页菜单 OutLinkMenuActivity。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebModuleTest {
    private NewsServer server;
    private AppRunner runner;
    private String host;

    @Before
    public void setUp() throws Exception {
        server = NewsServer.start(NewsServer.configPort());
        host = "http://localhost:" + NewsServer.configPort() + "/";
        runner = new AppRunner();
        runner.launch();
        assertTrue(runner.runUntil(showing("安平县召开2024年重点项目建设推进会"), 20000));
    }

    @After
    public void tearDown() {
        server.stop();
        Variable.SETTING_USER_TOKEN = "";
    }

    static AppRunner.Condition showing(final String text) {
        return new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return AppRunner.texts(current.getWindow().getDecorView()).contains(text);
            }
        };
    }

    static MyBridgeWebView webView(View view) {
        if (view instanceof MyBridgeWebView) {
            return (MyBridgeWebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MyBridgeWebView found = webView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 等到页面里的网页载入了 url */
    static boolean loads(AppRunner runner, final String url) throws Exception {
        return runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                MyBridgeWebView web = webView(current.getWindow().getDecorView());
                return web != null && url.equals(shadowOf(web).getLastLoadedUrl());
            }
        }, 10000);
    }

    /** 从“更多”打开服务大厅，等网页载入 */
    static MyBridgeWebView openWebModule(AppRunner runner, String host) throws Exception {
        assertTrue(AppRunner.click(runner.current().getWindow().getDecorView(), "更多"));
        assertTrue(runner.runUntil(showing("服务大厅"), 10000));
        assertTrue(AppRunner.click(runner.current().getWindow().getDecorView(), "服务大厅"));
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return current instanceof ModuleActivity;
            }
        }, 10000));
        assertTrue(loads(runner, host + "web/page?name=web"));
        MyBridgeWebView web = webView(runner.current().getWindow().getDecorView());
        pageFinished(web, host + "web/page?name=web");
        return web;
    }

    /** 网页引擎报告载入完成（只报一次；javascript: 链接不会再报） */
    static void pageFinished(MyBridgeWebView web, String url) {
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * 像网页那样调用：WebViewJavascriptBridge.callHandler(name, data, cb) 经 JS 接口 hogeBridge 到原生；
     * 返回原生回传给 cb 的数据（没有回传时为 null）。
     */
    static String callBridge(MyBridgeWebView web, String handler, String data) throws Exception {
        Object iface = shadowOf(web).getJavascriptInterface(MyBridgeWebView.JS_INTERFACE);
        Method m = iface.getClass().getMethod("callHandler", String.class, String.class, String.class);
        m.setAccessible(true);
        String id = "cb_" + handler + System.nanoTime();
        m.invoke(iface, handler, data, id);
        idle();
        String last = shadowOf(web).getLastLoadedUrl();
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(id) + ",";
        if (last == null || !last.startsWith(prefix)) {
            return null;
        }
        String quoted = last.substring(prefix.length(), last.length() - 1);
        return new org.json.JSONArray("[" + quoted + "]").getString(0);
    }

    static Intent nextStarted(Activity activity) {
        Intent i = shadowOf(activity).getNextStartedActivity();
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** 按隐式 action 找到清单里登记的界面并打开（AppRunner 只跟随指明了类的 intent） */
    static Activity startResolved(Intent intent) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, found.size());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    @Test
    public void webModuleLoadsItsPageAndAnswersThePage() throws Exception {
        MyBridgeWebView web = openWebModule(runner, host);
        AppRunner.screenshot(runner.current(), new File("target/web-module.png"));
        assertEquals("", callBridge(web, "getUserInfo", "{}"));

        Variable.SETTING_USER_TOKEN = "tok-reader-0001";
        Variable.SETTING_USER_ID = "1";
        Variable.SETTING_USER_NAME = "安平读者";
        Variable.SETTING_USER_MOBILE = "13800000001";
        JSONObject user = new JSONObject(callBridge(web, "getUserInfo", "{}")).getJSONObject("userInfo");
        assertEquals("安平读者", user.getString("username"));
        assertEquals("tok-reader-0001", user.getString("userTokenKey"));
        assertEquals("anping1", user.getString("m2ouid"));

        JSONObject device = new JSONObject(callBridge(web, "getSystemInfo", "{}")).getJSONObject("deviceInfo");
        assertEquals("android", device.getString("system"));
        assertEquals("anping", device.getString("appid"));
    }
}
