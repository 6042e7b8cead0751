/*
 * Drives the launched app under Robolectric against a local NewsServer to check the web module end
 * to end. openWebModule walks from the "more" tab into the service hall and returns its loaded
 * MyBridgeWebView. callBridge then invokes bridge handlers the way page script would and reads
 * back the native reply from the javascript: URL the web view was last asked to load. Each test
 * checks started intents, dialogs, toasts and view state, using nextStarted and startResolved to
 * follow intents that AppRunner does not. WebPayTest reuses these static helpers, so their
 * behaviour is shared by both classes.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.AppRunner.showing;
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
 * 网页模块：从“更多”打开服务大厅，网页经 JS 桥调用原生（getUserInfo、makeCall…），
 * http 链接在 WebActivity 里打开，网页菜单 OutLinkMenuActivity。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebModuleTest {
    private NewsServer server;
    private AppRunner runner;
    /**
     * Base URL with a trailing slash; every page URL is built by appending a path such as
     * "web/page?name=web" to it.
     */
    private String host;

    @Before
    public void setUp() throws Exception {
        // The server starts before the app launches so the app's first feed request finds it;
        // start and host both read configPort, so they always agree.
        server = NewsServer.start(NewsServer.configPort());
        host = "http://localhost:" + NewsServer.configPort() + "/";
        runner = new AppRunner();
        runner.launch();
        // Waiting up to 20 s for a known headline proves the home feed came from the server before
        // any test navigates.
        assertTrue(runner.runUntil(showing("安平县召开2024年重点项目建设推进会"), 20000));
    }

    @After
    public void tearDown() {
        server.stop();
        // Variable fields are static and outlive a test in the same JVM. Clearing the token makes
        // the next test start logged out, which the empty getUserInfo and the goLogin checks rely
        // on.
        Variable.SETTING_USER_TOKEN = "";
    }


    /**
     * Depth-first search that returns the first MyBridgeWebView in child order, or null. The view
     * itself is checked before the ViewGroup branch because a WebView is itself a ViewGroup, so a
     * match returns at once without descending into it.
     */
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
        // The condition fetches the current activity on every poll rather than holding one,
        // because the page may live in an activity that is not started yet. A later javascript:
        // load replaces the recorded URL, so this only matches while the page URL is still the
        // last one loaded.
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
        // Each navigation step asserts on its own, so a missing label or a timeout fails at the
        // step that broke.
        assertTrue(AppRunner.click(runner.current().getWindow().getDecorView(), "更多"));
        assertTrue(runner.runUntil(showing("服务大厅"), 10000));
        assertTrue(AppRunner.click(runner.current().getWindow().getDecorView(), "服务大厅"));
        // The web view is searched only after ModuleActivity is current; otherwise webView would
        // search the previous screen and find nothing.
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return current instanceof ModuleActivity;
            }
        }, 10000));
        assertTrue(loads(runner, host + "web/page?name=web"));
        MyBridgeWebView web = webView(runner.current().getWindow().getDecorView());
        // The shadowed web view runs no page, so the client's start and finish callbacks are fired
        // by hand before any handler is called.
        pageFinished(web, host + "web/page?name=web");
        return web;
    }

    /** 网页引擎报告载入完成（只报一次；javascript: 链接不会再报） */
    static void pageFinished(MyBridgeWebView web, String url) {
        // Started is reported before finished, in the order a real engine uses; idle() then runs
        // whatever the client posted to the main looper.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        idle();
    }

    static void idle() {
        // Runs every task already due on the main looper without advancing the clock; delayed
        // tasks need idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * 像网页那样调用：WebViewJavascriptBridge.callHandler(name, data, cb) 经 JS 接口 hogeBridge 到原生；
     * 返回原生回传给 cb 的数据（没有回传时为 null）。
     */
    static String callBridge(MyBridgeWebView web, String handler, String data) throws Exception {
        // The interface object registered under JS_INTERFACE is called by reflection, and
        // setAccessible keeps a non-public declaring class from blocking the call.
        Object iface = shadowOf(web).getJavascriptInterface(MyBridgeWebView.JS_INTERFACE);
        Method m = iface.getClass().getMethod("callHandler", String.class, String.class, String.class);
        m.setAccessible(true);
        // The nanoTime suffix gives each call its own callback id, so the prefix check below
        // cannot match a reply that belongs to an earlier call.
        String id = "cb_" + handler + System.nanoTime();
        m.invoke(iface, handler, data, id);
        idle();
        // Native code replies by loading
        // javascript:WebViewJavascriptBridge._handleMessageFromNative("id",data). If the handler
        // sends nothing, or replies only later, the last URL is something else and null is
        // returned.
        String last = shadowOf(web).getLastLoadedUrl();
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(id) + ",";
        if (last == null || !last.startsWith(prefix)) {
            return null;
        }
        // Dropping the prefix and the closing parenthesis leaves one JSON value. Wrapping it in
        // brackets lets JSONArray parse it, and getString(0) returns the unquoted text. For
        // example, a URL ending in ,"{\"a\":1}") yields the string {"a":1}.
        String quoted = last.substring(prefix.length(), last.length() - 1);
        return new org.json.JSONArray("[" + quoted + "]").getString(0);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so every call consumes one intent. The
     * activity's record is tried first, then the application's, because either context may have
     * started it; null means neither has a pending intent.
     */
    static Intent nextStarted(Activity activity) {
        Intent i = shadowOf(activity).getNextStartedActivity();
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** 按隐式 action 找到清单里登记的界面并打开（AppRunner 只跟随指明了类的 intent） */
    static Activity startResolved(Intent intent) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        // Exactly one match is required, so the implicit action must resolve to a single activity
        // in the manifest. That activity is then built with the same intent, so it sees the same
        // extras.
        assertEquals(1, found.size());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when this returns.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    @Test
    public void webModuleLoadsItsPageAndAnswersThePage() throws Exception {
        MyBridgeWebView web = openWebModule(runner, host);
        AppRunner.screenshot(runner.current(), new File("target/web-module.png"));
        // With the token cleared in tearDown, getUserInfo answers with an empty string rather than
        // a user object.
        assertEquals("", callBridge(web, "getUserInfo", "{}"));

        Variable.SETTING_USER_TOKEN = "tok-reader-0001";
        Variable.SETTING_USER_ID = "1";
        Variable.SETTING_USER_NAME = "安平读者";
        Variable.SETTING_USER_MOBILE = "13800000001";
        JSONObject user = new JSONObject(callBridge(web, "getUserInfo", "{}")).getJSONObject("userInfo");
        assertEquals("安平读者", user.getString("username"));
        assertEquals("tok-reader-0001", user.getString("userTokenKey"));
        // m2ouid is not set by the test. It is checked as a fixed value alongside user ID 1, and
        // WebPayTest expects the same value from the shop user sync.
        assertEquals("anping1", user.getString("m2ouid"));

        JSONObject device = new JSONObject(callBridge(web, "getSystemInfo", "{}")).getJSONObject("deviceInfo");
        assertEquals("android", device.getString("system"));
        assertEquals("anping", device.getString("appid"));

        // Only the presence of the keys is checked; their values are not asserted.
        JSONObject place = new JSONObject(callBridge(web, "getLocation", "{}"));
        assertTrue(place.has("latitude") && place.has("longitude"));
    }

    @Test
    public void contactHandlersDialTextAndMail() throws Exception {
        MyBridgeWebView web = openWebModule(runner, host);
        // The module activity is kept because nextStarted reads that activity's record of started
        // intents.
        Activity module = runner.current();
        callBridge(web, "makeCall", "{\"tel\":\"0318-7654321\"}");
        // makeCall does not dial at once. It shows a dialog containing the number, and only the
        // confirm button starts ACTION_CALL.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppRunner.texts(dialog).contains("0318-7654321"));
        assertTrue(AppRunner.click(dialog, "拨打"));
        Intent call = nextStarted(module);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:0318-7654321"), call.getData());

        // sendSMS and sendMail start their SENDTO intents directly, with no confirmation dialog.
        callBridge(web, "sendSMS", "{\"sms\":\"10086\"}");
        Intent sms = nextStarted(module);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:10086"), sms.getData());

        callBridge(web, "sendMail", "{\"mailto\":\"news@anping.example\"}");
        Intent mail = nextStarted(module);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:news@anping.example"), mail.getData());

        // 分享：打开网页菜单，带着标题、简介和地址
        callBridge(web, "shareTo", "{\"title\":\"服务大厅\",\"contentURL\":\"" + host + "web/page?name=web\",\"brief\":\"安平便民服务\"}");
        Intent share = nextStarted(module);
        assertEquals(OutLinkMenuActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("服务大厅", share.getStringExtra("title"));
        // The share intent carries the page's brief under the extra name "content", not "brief".
        assertEquals("安平便民服务", share.getStringExtra("content"));
        assertEquals(host + "web/page?name=web", share.getStringExtra("content_url"));

        // 没登录时 goLogin 记下登录后的回调并去登录
        Variable.LOGIIN_CALLBACK = null;
        callBridge(web, "goLogin", "{}");
        assertNotNull(Variable.LOGIIN_CALLBACK);
        // Cleared again so the static callback does not leak into later tests.
        Variable.LOGIIN_CALLBACK = null;
    }

    @Test
    public void linksOpenInWebActivityWhereThePageGoesBackAndHidesTheTop() throws Exception {
        MyBridgeWebView web = openWebModule(runner, host);
        Activity module = runner.current();
        String link = host + "web/page?name=pay_success";
        callBridge(web, "linkTo", "{\"innerLink\":\"" + link + "\"}");
        // linkTo sends an implicit intent by action, with the URL inside the "extra" bundle rather
        // than as the intent data.
        Intent open = nextStarted(module);
        assertEquals("com.zenbefen.android.app.anping.webview", open.getAction());
        assertEquals(link, open.getBundleExtra("extra").getString("url"));

        Activity browser = startResolved(open);
        assertTrue(browser instanceof WebActivity);
        // Advancing the clock by 1 s lets delayed work in WebActivity, such as its first load, run
        // before the URL is read.
        idleFor(1000);
        MyBridgeWebView page = webView(browser.getWindow().getDecorView());
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
        // The new page gets its own finish report before its bridge is used, just as the module
        // page did.
        pageFinished(page, link);

        // 不存在的应用：回答 false，不打开任何界面
        assertEquals("false", callBridge(page, "openApp", "{\"packageName\":\"com.example.none\"}"));
        // A null intent shows openApp launched nothing, on either the activity or the application.
        assertNull(nextStarted(browser));

        // 点图：打开看图，带着图片地址
        callBridge(page, "clickImage", "{\"url\":\"" + host + "pics/a.png\"}");
        assertEquals(host + "pics/a.png", nextStarted(browser).getBundleExtra("extra").getString("url"));

        // The action bar is found again after each call instead of being cached, so the check
        // reads the view currently in the tree.
        View top = browser.findViewById(android.R.id.content);
        // isShow "0" sets the bar to GONE and "1" sets it back to VISIBLE.
        callBridge(page, "hideTopView", "{\"isShow\":\"0\"}");
        assertEquals(View.GONE, actionBar(top).getVisibility());
        callBridge(page, "hideTopView", "{\"isShow\":\"1\"}");
        assertEquals(View.VISIBLE, actionBar(top).getVisibility());

        // 网页退无可退时 goBack 关掉 WebActivity
        callBridge(page, "goBack", "{}");
        // The page has no history, so goBack finishes the whole WebActivity.
        assertTrue(browser.isFinishing());
    }

    @Test
    public void outLinkMenuCopiesOpensRefreshesAndSizesText() throws Exception {
        // template_map is shared static configuration. Setting webViewStyle to OutLink makes
        // WebActivity host an OutLinkFragment, which the cast below depends on; the finally block
        // removes the entry so other tests see the default.
        com.zenbefen.android.factory.util.ConfigureUtils.template_map.put("webViewStyle", "OutLink");
        try {
            MyBridgeWebView web = openWebModule(runner, host);
            String link = host + "web/page?name=pay_fail";
            callBridge(web, "linkTo", "{\"innerLink\":\"" + link + "\"}");
            WebActivity browser = (WebActivity) startResolved(nextStarted(runner.current()));
            idleFor(1000);
            OutLinkFragment fragment = (OutLinkFragment) browser.getSupportFragmentManager().findFragmentById(android.R.id.content);
            MyBridgeWebView page = webView(browser.getWindow().getDecorView());
            assertEquals(link, shadowOf(page).getLastLoadedUrl());
            pageFinished(page, link);

            // 点右上角菜单：页面把标题和地址交给 android.sharePlatsAction，打开网页菜单
            fragment.onMenuClick(0, null);
            assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:window.android.sharePlatsAction("));
            Object android = shadowOf(page).getJavascriptInterface("android");
            android.getClass().getMethod("sharePlatsAction", String.class, String.class, String.class)
                    .invoke(android, "支付失败", link, "");
            idle();
            Intent menuIntent = nextStarted(browser);
            assertEquals(OutLinkMenuActivity.class.getName(), menuIntent.getComponent().getClassName());

            // Each menu action finishes the menu, so a new menu is built from the same intent for
            // every step.
            Activity menu = Robolectric.buildActivity(OutLinkMenuActivity.class, menuIntent).setup().get();
            View screen = menu.getWindow().getDecorView();
            assertTrue(AppRunner.texts(screen).contains("微信好友"));
            AppRunner.screenshot(menu, new File("target/web-menu.png"));

            tapItem(menu, "复制链接");
            ClipboardManager cm = (ClipboardManager) menu.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(link, cm.getPrimaryClip().getItemAt(0).getText().toString());
            // Copying places the link as the first clip item and then finishes the menu.
            assertTrue(menu.isFinishing());

            menu = Robolectric.buildActivity(OutLinkMenuActivity.class, menuIntent).setup().get();
            tapItem(menu, "浏览器打开");
            Intent view = nextStarted(menu);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(link), view.getData());

            // 分享到微信：手机上没有微信
            menu = Robolectric.buildActivity(OutLinkMenuActivity.class, menuIntent).setup().get();
            tapItem(menu, "微信好友");
            idle();
            // With no client installed for that share target, tapping it shows a toast instead of
            // launching anything.
            assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());

            // 字体大小：选“大”后关掉菜单，网页字号变大
            menu = Robolectric.buildActivity(OutLinkMenuActivity.class, menuIntent).setup().get();
            tapItem(menu, "字体大小");
            menu.findViewById(R.id.changesize_large).performClick();
            assertTrue(AppRunner.click(menu.getWindow().getDecorView(), "取消"));
            // The text-size menu answers with result code 2, not RESULT_OK. The test hands that
            // result to the browser, as the framework would, and the large option becomes
            // TextSize.LARGER.
            assertEquals(2, shadowOf(menu).getResultCode());
            shadowOf(browser).receiveResult(menuIntent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
            assertEquals(WebSettings.TextSize.LARGER, page.getSettings().getTextSize());

            // 刷新：菜单答 RESULT_OK，网页重新载入当前地址
            menu = Robolectric.buildActivity(OutLinkMenuActivity.class, menuIntent).setup().get();
            tapItem(menu, "刷新");
            assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
            // A javascript: load first makes the recorded URL differ from the link, so only a real
            // reload after RESULT_OK can restore it.
            page.loadUrl("javascript:void(0)");
            shadowOf(browser).receiveResult(menuIntent, Activity.RESULT_OK, null);
            idleFor(200);
            assertEquals(link, shadowOf(page).getLastLoadedUrl());
        } finally {
            com.zenbefen.android.factory.util.ConfigureUtils.template_map.remove("webViewStyle");
        }
    }

    /** 菜单项的图标才接点击（图标的 id 换成了序号）：按文字找到那一项，点它的图标 */
    static void tapItem(Activity menu, String text) {
        View item = itemWithText(menu.getWindow().getDecorView(), text);
        // The label is the assertion message, so a failure names the missing menu item. The cast
        // below holds because itemWithText only ever returns groups.
        assertNotNull(text, item);
        assertTrue(((ViewGroup) item).getChildAt(0).performClick());
    }

    /**
     * A group matches only when shareitem_text is its direct child and has exactly this text.
     * findViewById also searches deeper, so the parent check stops an outer container from
     * matching and returns the innermost item row.
     */
    private static View itemWithText(View view, String text) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            View label = group.findViewById(R.id.shareitem_text);
            if (label != null && label.getParent() == group && text.equals(((android.widget.TextView) label).getText().toString())) {
                return group;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = itemWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /**
     * The same depth-first search as webView, here returning the first HogeActionBar or null.
     */
    static View actionBar(View root) {
        if (root instanceof com.zenbefen.android.factory.actionbar.HogeActionBar) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = actionBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
