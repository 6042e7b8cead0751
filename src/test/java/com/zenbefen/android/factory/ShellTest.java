/*
 * Robolectric tests for the app's other main-screen layouts, the upgrade prompts, the right-side
 * link list, the shortcut popup, the push switch and push messages, each started from the launcher
 * against a local stub news server. For a layout other than the default tabbed one, install()
 * rewrites the bundled main.json template, packs it into an assets-only zip added to the app's
 * AssetManager, and restarts the stub server with the same file so the app and server agree. Tests
 * then wait on AppRunner conditions, search the view tree with small recursive finders (textViews,
 * moduleCell, image) and read dialogs, toasts, popups and notifications through Robolectric
 * shadows. forceUpgrade changes the running server's upgrade info in place by reflection. The push
 * test swaps a static push type and puts it back in finally. Native graphics mode is used because
 * the tests measure text, count lines and draw frames.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.AppRunner.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;
import com.alibaba.fastjson.JSONObject;

import com.zenbefen.android.factory.main.MainDrawerActivity;
import com.zenbefen.android.factory.main.MainSlideActivity;
import com.zenbefen.android.factory.main.MainSlideOnlyRightActivity;
import com.zenbefen.android.factory.main.MainTabActivity;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.stubserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * 其他主界面（drawerRight / drawerList / 侧滑默认）、升级提示、右侧应用列表、快捷入口、推送，
 * 从启动器启动，连本机的替代服务器。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellTest {
    private NewsServer server;
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test; install() and forceUpgrade() change this instance, so tearDown
        // stops whichever one is current.
        server = NewsServer.start(NewsServer.configPort());
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 等新闻列表出现；等不到时说出当前界面、文字和卡在网络上的线程 */
    private void waitForNews() throws Exception {
        // Returns at once when the home headline appears within 20 s; otherwise it builds a
        // failure message.
        if (runner.runUntil(showing("安平县召开2024年重点项目建设推进会"), 20000)) {
            return;
        }
        StringBuilder stuck = new StringBuilder();
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            String trace = java.util.Arrays.toString(t.getValue());
            // Keeps only threads whose stacks mention networking, volley or AsyncTask, cut to 600
            // characters each, to show where a load is stuck.
            if (trace.contains("java.net") || trace.contains("volley") || trace.contains("AsyncTask")) {
                stuck.append("\n").append(t.getKey().getName()).append(' ').append(t.getKey().getState()).append(' ').append(trace.length() > 600 ? trace.substring(0, 600) : trace);
            }
        }
        org.junit.Assert.fail(runner.current() + " " + AppRunner.texts(screen()) + stuck);
    }

    /** v 里显示着的文字控件 */
    private static void textViews(View v, List<android.widget.TextView> out) {
        // isShown is true only when the view and all of its ancestors are visible and attached, so
        // hidden tabs and pages are left out.
        if (v instanceof android.widget.TextView && v.isShown()) {
            out.add((android.widget.TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                textViews(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private View screen() {
        return runner.current().getWindow().getDecorView();
    }

    /**
     * 装上主界面样式为 tempName 的应用：main.json 的 template 换成它（主模块新闻，抽屉主界面在内容区显示它），
     * 放进一个只有 assets 的包叠在应用的 assets 上，应用照常用 AssetManager 读到它；替代服务器按同一份 main.json 作答
     */
    private void install(String tempName) throws Exception {
        JSONObject config = com.alibaba.fastjson.JSON.parseObject(new String(java.nio.file.Files.readAllBytes(
                new java.io.File("src/main/assets/android/main.json").toPath()), "UTF-8"), com.alibaba.fastjson.parser.Feature.OrderedField);
        config.getJSONObject("template").put("temp_name", tempName);
        config.getJSONObject("template").put("mainModule", "news");
        // The same bytes go to the server's file and into the zip, so both read an identical
        // config.
        byte[] bytes = config.toJSONString().getBytes("UTF-8");
        java.io.File dir = new java.io.File("target/shell-" + tempName);
        dir.mkdirs();
        java.io.File mainJson = new java.io.File(dir, "main.json");
        java.nio.file.Files.write(mainJson.toPath(), bytes);
        java.io.File apk = new java.io.File(dir, "assets.apk");
        java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(apk));
        // The entry path mirrors where the app reads main.json under assets.
        zip.putNextEntry(new java.util.zip.ZipEntry("assets/android/main.json"));
        zip.write(bytes);
        zip.close();
        // addAssetPath is not public API, so it is called by reflection; the added package is
        // layered over the app's own assets.
        android.content.res.AssetManager.class.getMethod("addAssetPath", String.class)
                .invoke(RuntimeEnvironment.getApplication().getAssets(), apk.getAbsolutePath());
        server.stop();
        // Restarted with the rewritten file so that the server's answers match the new template.
        server = NewsServer.start(NewsServer.configPort(), mainJson);
    }

    /** 装上主界面样式为 tempName 的应用，从启动器启动（新装的应用，第一次打开），等到主界面 main 出现 */
    private void launchWith(final String tempName, final Class<? extends Activity> main) throws Exception {
        // "tabbed" runs on the bundled main.json as it is, with no install step.
        if (!"tabbed".equals(tempName)) {
            install(tempName);
        }
        runner.launch();
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return main.isInstance(current);
            }
        }, 20000));
    }

    @Test
    public void drawerRightShowsTopTabsAndRightMenu() throws Exception {
        launchWith("drawerRight", MainSlideOnlyRightActivity.class);
        waitForNews();
        assertTrue(AppRunner.texts(screen()).contains("新闻"));
        // 顶部标签：每个模块名一行写全；模块内容（栏目条）紧接在标签条下，没有一条标题栏高的空白
        View bar = null;
        // The tab bar is found among the siblings of the settings button's parent by its
        // tab_layout id; if none is there, bar stays null and textViews fails.
        ViewGroup top = (ViewGroup) screen().findViewById(R.id.leftsetting).getParent();
        for (int i = 0; i < top.getChildCount(); i++) {
            bar = top.getChildAt(i).getId() == R.id.tab_layout ? top.getChildAt(i) : bar;
        }
        List<android.widget.TextView> names = new ArrayList<android.widget.TextView>();
        textViews(bar, names);
        // Five visible tabs, the fifth being "更多".
        assertEquals(5, names.size());
        for (android.widget.TextView name : names) {
            assertEquals(name.getText().toString(), 1, name.getLineCount());
            // Each name must fit its own width on one line, which needs native text measurement.
            assertTrue(name.getText().toString(), name.getPaint().measureText(name.getText().toString()) <= name.getWidth());
        }
        int[] barAt = new int[2];
        int[] columnsAt = new int[2];
        bar.getLocationOnScreen(barAt);
        List<android.widget.TextView> texts = new ArrayList<android.widget.TextView>();
        textViews(screen(), texts);
        for (android.widget.TextView t : texts) {
            if ("要闻".equals(t.getText().toString())) {
                t.getLocationOnScreen(columnsAt);
            }
        }
        // Column "要闻" must sit below the screen top, with less than half a bar height between the
        // bar's bottom and its top. For example, a bar at y 100 with height 48 ends at 148, so 要闻
        // must start before 172.
        assertTrue(columnsAt[1] + " " + barAt[1], columnsAt[1] > 0 && columnsAt[1] - barAt[1] - bar.getHeight() < bar.getHeight() / 2);
        // 第五个标签“更多”：列出其余模块
        assertTrue(AppRunner.click(bar, "更多"));
        assertTrue(runner.runUntil(showing("生活服务"), 5000));
        // 右上角按钮打开右侧“我的”
        assertTrue(screen().findViewById(R.id.leftsetting).performClick());
        assertTrue(runner.runUntil(showing("检查更新"), 5000));
    }

    private static boolean exitDialogShown() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppRunner.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("退出");
    }

    private void back() {
        // Calls onKeyDown directly, so only the activity's own key handling runs.
        runner.current().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void defaultSlideOpensLeftMenuAndAsksBeforeExit() throws Exception {
        launchWith("drawer2", MainSlideActivity.class);
        // The left menu is closed at launch, so the module name is not on screen yet.
        assertFalse(AppRunner.texts(screen()).contains("安平本地"));
        // 菜单键打开左菜单，里面是模块
        runner.current().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(runner.runUntil(showing("安平本地"), 15000));
        // The menu key must open the menu as well as load its items.
        assertTrue(((MainSlideActivity) runner.current()).getSlidingMenu().isMenuShowing());
        // 菜单开着时返回键按 exitType（other）弹出退出确认
        back();
        assertTrue(exitDialogShown());
    }

    /** 侧滑默认：打开时是第一个模块（新闻），左菜单里点“安平本地”换成它的内容 */
    @Test
    public void slideMenuSwitchesModules() throws Exception {
        launchWith("drawer2", MainSlideActivity.class);
        waitForNews();
        runner.current().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(runner.runUntil(showing("安平本地"), 15000));
        assertTrue(AppRunner.click(screen(), "安平本地"));
        // Switching to 安平本地 must replace the news content and close the menu.
        assertTrue(runner.runUntil(showing("大何庄乡开展人居环境整治行动"), 20000));
        assertFalse(AppRunner.texts(screen()).contains("安平县召开2024年重点项目建设推进会"));
        assertFalse(((MainSlideActivity) runner.current()).getSlidingMenu().isMenuShowing());
    }

    @Test
    public void drawerListHoldsMineInRightDrawerAndAsksBeforeExit() throws Exception {
        launchWith("drawerList", MainDrawerActivity.class);
        MainDrawerActivity main = (MainDrawerActivity) runner.current();
        android.support.v4.widget.DrawerLayout drawer = (android.support.v4.widget.DrawerLayout) main.findViewById(R.id.drawer_layout);
        View end = main.findViewById(R.id.end_drawer);
        // 右抽屉里放的是“我的”（MineForGZ）
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                // The right drawer is filled after launch, so the test waits for it to have
                // children.
                return ((ViewGroup) current.findViewById(R.id.end_drawer)).getChildCount() > 0;
            }
        }, 5000));
        // Back with both drawers closed must go to the exit prompt, not a drawer.
        assertFalse(drawer.isDrawerOpen(end));
        // 抽屉都关着时返回键按 exitType（other）弹出退出确认
        back();
        assertTrue(exitDialogShown());
    }

    /** 画一秒钟的帧，让抽屉的滑动动画走完（动画在绘制时推进） */
    private static void frames(Activity activity) {
        // The bitmap takes the decor's size, so the decor must already be laid out; a zero width
        // or height makes createBitmap throw.
        View decor = activity.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms, about 960 ms, each followed by a draw that advances the drawer
        // animation.
        for (int i = 0; i < 60; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    /** 带着模块 sign 的菜单格子（抽屉菜单只有图标） */
    private static View moduleCell(View v, String sign) {
        // Matches views whose tag is a Map holding this sign, searching depth-first; the first
        // match wins.
        if (v.getTag() instanceof java.util.Map && sign.equals(((java.util.Map<?, ?>) v.getTag()).get("sign"))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = moduleCell(((ViewGroup) v).getChildAt(i), sign);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** drawerList：主模块（新闻）在内容区；左抽屉里点“安平本地”在模块界面打开它的内容，点“新闻”关上抽屉 */
    @Test
    public void drawerListMenuSwitchesModules() throws Exception {
        launchWith("drawerList", MainDrawerActivity.class);
        waitForNews();
        final MainDrawerActivity main = (MainDrawerActivity) runner.current();
        android.support.v4.widget.DrawerLayout drawer = (android.support.v4.widget.DrawerLayout) main.findViewById(R.id.drawer_layout);
        View start = main.findViewById(R.id.start_drawer);
        // toHome opens the start drawer, as the next assertion checks.
        main.toHome();
        frames(main);
        assertTrue(drawer.isDrawerOpen(start));
        // Tapping the main module (news) only closes the drawer and leaves the news list in place.
        assertTrue(moduleCell(start, "news").performClick());
        frames(main);
        assertFalse(drawer.isDrawerOpen(start));
        assertTrue(AppRunner.texts(screen()).contains("安平县召开2024年重点项目建设推进会"));
        main.toHome();
        frames(main);
        // Any other module opens in a ModuleActivity instead of the content area.
        assertTrue(moduleCell(start, "local").performClick());
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return current instanceof com.zenbefen.android.factory.base.ModuleActivity
                        && AppRunner.texts(current.getWindow().getDecorView()).contains("大何庄乡开展人居环境整治行动");
            }
        }, 20000));
    }

    /** 服务器发布了必须升级的新版本 */
    private void forceUpgrade() throws Exception {
        java.lang.reflect.Field f = NewsServer.class.getDeclaredField("upInfo");
        f.setAccessible(true);
        // Edits the server's private upInfo object in place, so later update checks see force_up
        // "1" without a restart.
        JSONObject up = (JSONObject) f.get(server);
        up.put("force_up", "1");
        up.put("up_url", "http://localhost:18089/shell/app.apk");
    }

    @Test
    public void forcedUpgradeShowsPrompt() throws Exception {
        forceUpgrade();
        runner.launch();
        // Checks the plain launch path on the default template.
        assertTrue(runner.runUntil(upgradePrompt(), 20000));
    }

    /** drawerList 的应用从广告接口的三段答复里也拿到启动广告（下次启动显示的图）和升级信息 */
    @Test
    public void drawerListGetsAdAndForcedUpgrade() throws Exception {
        // Installed directly, not through launchWith, because the upgrade dialog appears before
        // any wait for the main screen.
        install("drawerList");
        forceUpgrade();
        runner.launch();
        assertTrue(runner.runUntil(upgradePrompt(), 20000));
        assertTrue(runner.current() instanceof MainDrawerActivity);
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                // The launch ad comes from the same ad response and is saved to a file for the
                // next start.
                return com.zenbefen.android.factory.util.file.FileHelper.fileExist(Variable.AD_PATH, Variable.AD_NAME);
            }
        }, 10000));
    }

    private static AppRunner.Condition upgradePrompt() {
        return new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                // Matches the latest dialog only while it is showing and contains "发现新版本".
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && AppRunner.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本");
            }
        };
    }

    private static AppRunner.Condition toast(final String text) {
        return new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                // Compares against the latest toast only, so an earlier toast with the same text
                // also counts.
                return text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /**
     * 右侧“我的”里的检查更新：不强制升级时告诉用户已是最新版本，服务器改成 force_up 1 后弹出升级提示，
     * 连不上服务器时告诉用户检查失败
     */
    @Test
    public void checkForUpdateInSettingsShowsPrompt() throws Exception {
        launchWith("drawerRight", MainSlideOnlyRightActivity.class);
        waitForNews();
        assertTrue(screen().findViewById(R.id.leftsetting).performClick());
        assertTrue(runner.runUntil(showing("检查更新"), 5000));
        assertTrue(AppRunner.click(screen(), "检查更新"));
        // First check, without a forced upgrade: a toast and no dialog.
        assertTrue(runner.runUntil(toast("当前已是最新版本"), 5000));
        assertFalse(upgradePrompt().met(runner.current()));
        forceUpgrade();
        assertTrue(AppRunner.click(screen(), "检查更新"));
        assertTrue(runner.runUntil(upgradePrompt(), 10000));
        // With the server stopped, the third check fails to connect and must report failure.
        server.stop();
        assertTrue(AppRunner.click(screen(), "检查更新"));
        assertTrue(runner.runUntil(toast("检查更新失败，请稍后重试"), 10000));
    }

    @Test
    public void rightSlideListOpensItsLinks() throws Exception {
        launchWith("tabbed", MainTabActivity.class);
        waitForNews();
        // Opens the right-side list the way the app does elsewhere: by action, with no explicit
        // component.
        Go2Util.goTo(runner.current(), "", "RightSlideList", "", null);
        // 按 action 启动：由清单里的 intent-filter 找到界面
        Intent open = shadowOf(runner.current()).getNextStartedActivity();
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".rightslide", open.getAction());
        // The recorded intent is resolved through the package manager to a component and then
        // started explicitly.
        open.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0).getComponentInfo().getComponentName());
        runner.current().startActivity(open);
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                if (!(current instanceof RightSlideListActivity)) {
                    return false;
                }
                ListView list = (ListView) current.findViewById(R.id.right_slid_layout_list);
                // The stub server's list holds two links.
                return list.getAdapter().getCount() == 2;
            }
        }, 20000));
        // 面板上摆出的第一行（列表量出的高度为 0 时一行也不摆）
        final ListView list = (ListView) runner.current().findViewById(R.id.right_slid_layout_list);
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                // A row is tappable only after layout gives it a non-zero height.
                return list.getChildCount() > 0 && list.getChildAt(0).isShown() && list.getChildAt(0).getHeight() > 0;
            }
        }, 5000));
        assertTrue(list.getChildAt(0).performClick());
        // 点一行打开它的链接（网页模块）
        Intent next = shadowOf(runner.current()).peekNextStartedActivity();
        assertEquals("http://localhost:18089/shell/gov", next.getBundleExtra("extra").getString("url"));
    }

    @Test
    public void pushMessageShowsNotificationThatOpensTheItem() throws Exception {
        launchWith("tabbed", MainTabActivity.class);
        waitForNews();
        // Saved so that the finally block can restore it.
        String pushType = Variable.PUSH_TYPE;
        // static，配置只在第一次启动时读，下一个测试还在用：测完放回
        Variable.PUSH_TYPE = "avos";
        try {
            com.avos.avoscloud.AVOSCloud.initialize(runner.current(), "", "");
            Context app = RuntimeEnvironment.getApplication();
            JSONObject data = new JSONObject();
            data.put("packagename", app.getPackageName());
            data.put("title", "安平新闻");
            data.put("alert", "安平县召开2024年重点项目建设推进会");
            data.put("module_id", "news");
            data.put("id", "10101");
            // LeanCloud 按推送内容里的 action 广播
            Intent push = new Intent("com.avos.UPDATE_STATUS");
            push.putExtra("com.avos.avoscloud.Data", data.toJSONString());
            app.sendBroadcast(push);
            final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertTrue(runner.runUntil(new AppRunner.Condition() {
                @Override
                public boolean met(Activity current) {
                    // The push notification is posted under id 110.
                    return shadowOf(nm).getNotification(110) != null;
                }
            }, 5000));
            // Sending the content intent stands in for the user tapping the notification.
            shadowOf(nm).getNotification(110).contentIntent.send();
            assertTrue(runner.runUntil(new AppRunner.Condition() {
                @Override
                public boolean met(Activity current) {
                    return current instanceof NewsDetailActivity;
                }
            }, 10000));
            // 个推的透传消息按 com.igexin.sdk.action.<个推 app id> 广播，直接打开消息里的文章
            final Activity first = runner.current();
            Intent getui = new Intent("com.igexin.sdk.action.anping");
            getui.putExtra("action", 10001);
            // The payload is sent as UTF-8 bytes, with module_id and id under "aps".
            getui.putExtra("payload", "{\"aps\":{\"module_id\":\"news\",\"id\":\"10102\"}}".getBytes("UTF-8"));
            app.sendBroadcast(getui);
            assertTrue(runner.runUntil(new AppRunner.Condition() {
                @Override
                public boolean met(Activity current) {
                    return current instanceof NewsDetailActivity && current != first;
                }
            }, 10000));
        } finally {
            Variable.PUSH_TYPE = pushType;
        }
    }

    /** 显示着图 resId 的图片控件 */
    private static View image(View v, int resId) {
        // Matches by the resource id the drawable was created from, which needs a shown ImageView
        // with a drawable; depth-first, first match wins.
        if (v instanceof android.widget.ImageView && v.isShown() && ((android.widget.ImageView) v).getDrawable() != null
                && shadowOf(((android.widget.ImageView) v).getDrawable()).getCreatedFromResId() == resId) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = image(((ViewGroup) v).getChildAt(i), resId);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static View shortcutIcon(View v) {
        return image(v, R.drawable.nav_icon_shortcut);
    }

    /** 设置里的推送开关：关掉时停掉配置的推送（push_type jpush）并记下，再点打开 */
    @Test
    public void settingsSwitchTurnsPushOffAndOn() throws Exception {
        launchWith("tabbed", MainTabActivity.class);
        waitForNews();
        assertTrue(AppRunner.click(screen(), "更多"));
        assertTrue(runner.runUntil(showing("我的"), 10000));
        assertTrue(AppRunner.click(screen(), "我的"));
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                // The settings icon appears only once the 我的 page has loaded.
                return image(current.getWindow().getDecorView(), R.drawable.icon_wx_setting) != null;
            }
        }, 15000));
        assertTrue(image(screen(), R.drawable.icon_wx_setting).performClick());
        assertTrue(runner.runUntil(showing("推送通知"), 10000));
        Context app = RuntimeEnvironment.getApplication();
        com.zenbefen.android.factory.util.file.SharedPreferenceService prefs =
                com.zenbefen.android.factory.util.file.SharedPreferenceService.getInstance(app);
        assertEquals("jpush", Variable.PUSH_TYPE);
        assertTrue(Variable.IS_RECEIVE_NOTIFY);
        // Push starts on, with jpush configured, before the switch is touched.
        assertFalse(cn.jpush.android.api.JPushInterface.isPushStopped(app));

        assertTrue(AppRunner.click(screen(), "推送通知"));
        assertFalse(Variable.IS_RECEIVE_NOTIFY);
        // The switch state is kept in preferences under is_receive_notify as well as in the static
        // flag.
        assertFalse(prefs.get("is_receive_notify", true));
        assertTrue(cn.jpush.android.api.JPushInterface.isPushStopped(app));

        // 隔开防重复点击的间隔再点
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue(AppRunner.click(screen(), "推送通知"));
        assertTrue(Variable.IS_RECEIVE_NOTIFY);
        assertTrue(prefs.get("is_receive_notify", false));
        assertFalse(cn.jpush.android.api.JPushInterface.isPushStopped(app));
    }

    @Test
    public void shortcutPopupListsItsModules() throws Exception {
        launchWith("tabbed", MainTabActivity.class);
        waitForNews();
        assertTrue(AppRunner.click(screen(), "安平本地"));
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return shortcutIcon(current.getWindow().getDecorView()) != null;
            }
        }, 15000));
        // 快捷入口的数据在模块打开时取回，点图标弹出
        runner.runUntil(showing("大何庄乡开展人居环境整治行动"), 5000);
        View icon = shortcutIcon(screen());
        View clickable = icon;
        // Climbs from the icon to its first clickable ancestor, since the image itself may not
        // take clicks.
        while (clickable != null && !clickable.isClickable()) {
            clickable = (View) clickable.getParent();
        }
        assertTrue(clickable.performClick());
        // The popup is found as the latest one shown by the application.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        View content = popup.getContentView();
        assertTrue(AppRunner.texts(content).contains("新闻"));
        assertTrue(AppRunner.click(content, "视频"));
        // 点“视频”切到主界面的视频标签，主界面的模块列表载入后也停在那里
        assertTrue(runner.runUntil(showing("【视频】丝网博览会筹备工作现场"), 20000));
        // Must stay on the video tab for 3 s even after the main module list loads.
        assertFalse(runner.runUntil(showing("安平县召开2024年重点项目建设推进会"), 3000));
        assertTrue(AppRunner.texts(screen()).contains("【视频】丝网博览会筹备工作现场"));
    }
}
