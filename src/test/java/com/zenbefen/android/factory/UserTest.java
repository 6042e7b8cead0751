/*
 * Exercises the member features: login, user center, profile and avatar edits, the "mine" pages,
 * check-in, logout, ranking, about pages, settings and feedback. Each test runs in Robolectric
 * against a NewsServer started in setUp with the user token cleared, and each test launches the
 * app itself. The helpers find views by text, action-bar tag, drawable resource or grid title.
 * Conditions such as on, toast and aboutLoaded are polled through runner.runUntil. Results are
 * checked three ways: on the server through AccountRoutes and UserRoutes, in the local database
 * through FinalDb rows such as the single stored UserBean, and in SharedPreferenceService values.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.AppRunner.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.ModuleBean;

import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBReadedBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.main.MainTabActivity;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.stubserver.AccountRoutes;
import com.zenbefen.stubserver.NewsServer;
import com.zenbefen.stubserver.UserRoutes;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 用户中心、我的页面、签到、退出登录、排行、关于、设置、意见反馈。
 * 从启动器启动，经“更多”→ 我的页面模块进入，连本机的替代服务器。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserTest {
    private NewsServer server;
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        // The static token is cleared so each test starts logged out until it logs in itself.
        Variable.SETTING_USER_TOKEN = "";
        server = NewsServer.start(NewsServer.configPort());
        // Only created here; each test launches through launch or launchLoggedIn.
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---------------------------------------------------------------- 帮手

    /** 从启动器启动，在 更多 → 会员 的登录页登录，看到会员中心后回到主界面 */
    private void launchLoggedIn() throws Exception {
        // Logs in through the "会员" module, finishes the member page, waits for MainTabActivity and
        // switches to the "新闻" tab, ending on the home news list.
        launch();
        openModule("会员");
        waitFor(showing("忘记密码"));
        type(R.id.login_user_name, "13800000001");
        type(R.id.login_pwd, "123456");
        click("登录");
        waitFor(showing("退出登录"));
        runner.current().finish();
        waitFor(on(MainTabActivity.class));
        click("新闻");
        waitFor(showing("安平县召开2024年重点项目建设推进会"));
    }

    private void launch() throws Exception {
        runner.launch();
        waitFor(showing("安平县召开2024年重点项目建设推进会"));
    }


    /**
     * Skips activities that are finishing, so a wait right after finish() does not match the page
     * being closed.
     */
    private static AppRunner.Condition on(final Class<? extends Activity> c) {
        return new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return c.isInstance(current) && !current.isFinishing();
            }
        };
    }

    private View screen() {
        return runner.current().getWindow().getDecorView();
    }

    private void waitFor(AppRunner.Condition condition) throws Exception {
        // On timeout the message names the current activity, its texts and the latest toast.
        assertTrue("等待超时，当前界面 " + runner.current().getClass().getSimpleName() + " " + AppRunner.texts(screen())
                + " 提示 " + ShadowToast.getTextOfLatestToast(), runner.runUntil(condition, 20000));
    }

    /**
     * Does not wait; callers wait for the text first.
     */
    private void click(String text) {
        assertTrue("找不到 " + text + " 于 " + AppRunner.texts(screen()), AppRunner.click(screen(), text));
    }

    /** 主界面 → 更多 → 模块 */
    private void openModule(String name) throws Exception {
        click("更多");
        waitFor(showing(name));
        click(name);
        waitFor(on(ModuleActivity.class));
    }

    /**
     * Returns null unless the table holds exactly one row, so both "no user" and duplicate rows
     * give null.
     */
    private static UserBean storedUser() {
        List<UserBean> rows = Util.getFinalDb().findAll(UserBean.class);
        return rows.size() == 1 ? rows.get(0) : null;
    }

    /** 点对话框的“确定” */
    private void confirmDialog() {
        // Assumes the latest dialog is an AlertDialog; the cast fails otherwise.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
    }

    private void pressId(int id) {
        assertTrue(runner.current().findViewById(id).performClick());
    }

    /** 点标题栏上编号为 tag 的按钮 */
    private void pressTag(int tag) {
        View menu = menu(screen(), tag);
        assertTrue("标题栏没有按钮 " + tag, menu != null && menu.isShown() && menu.performClick());
    }

    private static View menu(View view, int tag) {
        // Matches only an Integer tag equal to tag; a null tag or a String "1" does not match.
        if (Integer.valueOf(tag).equals(view.getTag())) {
            // A tagged view counts only under a shown HogeActionBar; otherwise the search goes on
            // into its children and siblings.
            for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
                if (p instanceof HogeActionBar && ((View) p).isShown()) {
                    return view;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = menu(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 点显示 resId 这张图的控件（如标题栏左上角的设置按钮） */
    private void pressImage(int resId) {
        View image = image(screen(), resId);
        assertTrue("找不到图 " + resId, image != null && image.performClick());
    }

    /**
     * Depth-first search for a shown ImageView whose drawable Robolectric records as created from
     * resId; an ImageView without a drawable is skipped.
     */
    private static View image(View view, int resId) {
        if (view instanceof ImageView && view.isShown() && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == resId) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = image(((ViewGroup) view).getChildAt(i), resId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 点我的页面格子里标题为 title 的一项 */
    private void clickGridItem(String title) {
        GridView grid = (GridView) runner.current().findViewById(R.id.user_center_grid);
        // Goes by the adapter's ModuleBean titles rather than on-screen text, so items not yet
        // drawn can still be found.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (title.equals(((ModuleBean) grid.getAdapter().getItem(i)).getTitle())) {
                // A fresh item view is built for the click, and the position doubles as the id.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError("格子里没有 " + title);
    }

    private void type(int id, String text) {
        ((EditText) runner.current().findViewById(id)).setText(text);
    }

    private static AppRunner.Condition toast(final String text) {
        return new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                // Compares only the latest toast, so a matching toast left over from an earlier
                // step satisfies the wait at once.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** 像用户那样停一会儿（同一按钮两次有效点击至少相隔 OnClickEffectiveListener.MIN_INTERVAL） */
    private void pause() throws Exception {
        // The condition is never met, so runUntil simply runs the app for 1500 ms; its result is
        // ignored.
        runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return false;
            }
        }, 1500);
    }

    /** 在列表上往下拉再松手 */
    static void pullDown(View list) {
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 200; y <= 1000; y += 100) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1100, android.view.MotionEvent.ACTION_UP, 100, 1000, 0));
    }

    private SharedPreferenceService prefs() {
        return SharedPreferenceService.getInstance(runner.current());
    }


    /** 主界面右上角 → 用户中心显示 m_member 的资料；修改资料把昵称、邮箱、密码交给 m_update_baseinfo（密码在请求体里，不进地址） */
    @Test
    public void userCentreShowsProfileAndSendsEdits() throws Exception {
        launchLoggedIn();
        // Tag 1 is the main screen's right action-bar button.
        pressTag(1);
        waitFor(on(UserCenterActivity.class));
        waitFor(showing("安平读者"));

        pressId(R.id.user_center_update_info_btn);
        waitFor(on(UpdateInfoActivity.class));
        type(R.id.update_nick_et, "滹沱新读者");
        type(R.id.update_email_et, "reader1@example.com");
        type(R.id.update_old_pwd_et, "000000");
        type(R.id.update_pwd_et, "654321");
        type(R.id.update_repwd_et, "654321");
        // Tag 3 submits the edit form.
        pressTag(3);
        waitFor(toast("原密码错误"));
        // A wrong old password must leave the server's password unchanged.
        assertEquals("123456", AccountRoutes.userField("13800000001", "password"));

        type(R.id.update_old_pwd_et, "123456");
        type(R.id.update_pwd_et, "654321");
        type(R.id.update_repwd_et, "654321");
        pressTag(3);
        waitFor(toast("修改成功"));
        assertEquals("滹沱新读者", AccountRoutes.userField("13800000001", "nick_name"));
        assertEquals("reader1@example.com", AccountRoutes.userField("13800000001", "email"));
        assertEquals("654321", AccountRoutes.userField("13800000001", "password"));
        // The local user row must pick up the new nickname as well as the server.
        assertEquals("滹沱新读者", storedUser().getNick_name());
        AccountTest.passwordsStayOutOfAddresses(server);
    }

    /** 我的页面点头像 → 修改资料 → 拍照：新头像以 multipart 传到 m_update_avatar，服务器存下并显示 */
    @Test
    public void newAvatarIsUploadedAndShown() throws Exception {
        // Set before launch so the app sees external storage mounted when it prepares the photo
        // file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        launchLoggedIn();
        openModule("我的");
        waitFor(showing("安平读者"));
        pressId(R.id.user_center_head_img);
        waitFor(on(UpdateInfoForWXActivity.class));
        pressId(R.id.update_head_layout);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The first chooser item must start the camera intent asserted below.
        shadowOf(dialog).clickOnItem(0);
        Intent camera = shadowOf(runner.current()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // 相机把照片写到它给的文件里
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 64×64 solid PNG is written to the app's own output path, and the result is returned
        // with null data, so the app must read the photo from that file.
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        new File(out.getPath()).getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(out.getPath());
        photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.close();
        shadowOf(runner.current()).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(toast("新头像已成功上传到服务器"));
        // The server stores the upload under a name starting "avatar_1_", and the local user row
        // must point to it.
        assertTrue(AccountRoutes.userField("13800000001", "avatar").startsWith("avatar_1_"));
        assertTrue(storedUser().getAvatar().contains("avatar_1_"));
    }


    /** 我的（MineForWX）：在这页点“登录”登录后，会员卡、solidify 打开的签到与等级、rmenu 的菜单、未读消息的红点 */
    @Test
    public void mineForWXShowsMemberCardRowsAndMessageDot() throws Exception {
        launch();
        openModule("我的");
        click("登录");
        waitFor(on(LoginActivity.class));
        type(R.id.login_name_et, "13800000001");
        type(R.id.login_pwd_et, "123456");
        pressId(R.id.login_btn);
        waitFor(on(ModuleActivity.class));
        waitFor(showing("安平读者"));
        waitFor(showing("积分排行"));
        List<String> texts = AppRunner.texts(screen());
        assertTrue(texts.toString(), texts.contains("签到"));
        assertTrue(texts.toString(), texts.contains("积分：20"));
        assertTrue(texts.toString(), texts.contains("等级：读者"));
        assertTrue(texts.toString(), texts.contains("意见反馈"));
        assertTrue(texts.toString(), texts.contains("退出登录"));
        // system_message_count 给会员 1 的是 2 条
        waitFor(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                // Polls the stored message count until it reaches the 2 the server reports.
                return prefs().get("MSGNUM", 0) == 2;
            }
        });
        // The red dot shows once there are unread messages.
        assertEquals(View.VISIBLE, screen().findViewById(R.id.menu_right_new_lab).getVisibility());
        AppRunner.screenshot(runner.current(), new File("target/user-minewx.png"));
    }

    /** 其余三个我的页面也显示会员卡 */
    @Test
    public void otherMinePagesShowTheMemberCard() throws Exception {
        launchLoggedIn();
        String[] pages = {"个人中心", "我的账户", "会员中心"};
        // Each page is finished and the main screen awaited, so the next openModule clicks "更多" on
        // the main screen.
        for (String page : pages) {
            openModule(page);
            waitFor(showing("安平读者"));
            runner.current().finish();
            waitFor(on(MainTabActivity.class));
        }
    }

    /** solidify 没有 checkin、jifen 时，我的页面不显示签到与等级积分 */
    @Test
    public void solidifySwitchesHideCheckInAndCredits() throws Exception {
        launchLoggedIn();
        // Removing the keys after login but before opening the page makes the page read the
        // changed switches.
        Variable.solidify.remove("checkin");
        Variable.solidify.remove("jifen");
        openModule("我的");
        waitFor(showing("退出登录"));
        assertEquals(View.GONE, screen().findViewById(R.id.user_center_check_tv).getVisibility());
        // The level area is INVISIBLE rather than GONE, so it still takes its space.
        assertEquals(View.INVISIBLE, screen().findViewById(R.id.user_level_layout).getVisibility());
    }


    /** 签到：m_membersign 加积分并显示所得积分；m_member 随后报今天已签，同一天再点只得到提示 */
    @Test
    public void checkInShowsCreditsAndTheSecondIsRefused() throws Exception {
        launchLoggedIn();
        openModule("我的");
        waitFor(showing("积分：20"));
        click("签到");
        waitFor(showing("已签到"));
        View toastView = ShadowToast.getLatestToast().getView();
        // The toast uses a custom view, so its texts are read from that view; the +5 takes credit
        // from 20 to 25.
        assertTrue(AppRunner.texts(toastView).toString(), AppRunner.texts(toastView).toString().contains("+5"));
        assertEquals("25", AccountRoutes.userField("13800000001", "credit1"));
        // Waits past the click-throttle interval so the second tap is handled and not dropped.
        pause();
        click("已签到");
        waitFor(toast("今天已经签到过了"));
        // The refused second check-in leaves the credit at 25.
        assertEquals("25", AccountRoutes.userField("13800000001", "credit1"));
    }


    /** 退出登录：清掉会员、消息标记，我的页面回到未登录 */
    @Test
    public void logOutClearsTheUserAndShowsLoggedOut() throws Exception {
        launchLoggedIn();
        openModule("我的");
        waitFor(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return prefs().get("MSGNUM", 0) == 2;
            }
        });
        waitFor(showing("安平读者"));
        // Set to false first, so finding true after logout proves logout wrote it.
        prefs().put("MSGCHECKED", false);
        click("退出登录");
        confirmDialog();
        waitFor(toast("退出成功"));
        assertEquals(null, storedUser());
        assertEquals("", Variable.SETTING_USER_TOKEN);
        // The default of -1 tells a stored 0 apart from a missing key.
        assertEquals(0, prefs().get("MSGNUM", -1));
        assertTrue(prefs().get("MSGCHECKED", false));
        List<String> texts = AppRunner.texts(screen());
        assertTrue(texts.toString(), texts.contains("登录"));
        assertFalse(texts.toString(), texts.contains("退出登录"));
        assertFalse(texts.toString(), texts.contains("安平读者"));
    }


    /** 积分排行：自己的名次与积分，会员按积分从高到低 */
    @Test
    public void userChartsShowsRankingInCreditOrder() throws Exception {
        launchLoggedIn();
        openModule("我的");
        waitFor(showing("积分排行"));
        clickGridItem("积分排行");
        waitFor(on(UserChartsActivity.class));
        waitFor(showing("滹沱河畔"));
        List<String> texts = AppRunner.texts(screen());
        assertTrue(texts.toString(), texts.contains("20分"));
        assertTrue(texts.toString(), texts.contains("13800000001"));
        int first = texts.indexOf("安平读者");
        int second = texts.indexOf("滹沱河畔");
        int third = texts.indexOf("平安用户");
        // first >= 0 together with the ordering also proves the other two names are present: first
        // < second < third.
        assertTrue(texts.toString(), first >= 0 && first < second && second < third);
    }


    /** 关于我们（设置里）、积分规则、会员等级（服务器菜单）都显示服务器给的页面 */
    @Test
    public void aboutShowsAboutUsAndRules() throws Exception {
        launchLoggedIn();
        openModule("我的");
        waitFor(showing("会员等级"));
        // Each pair holds a grid title and text expected in the loaded page.
        String[][] rows = {{"积分规则", "每日签到"}, {"会员等级", "达人：50 积分"}};
        for (String[] row : rows) {
            clickGridItem(row[0]);
            waitFor(on(AboutActivity.class));
            waitFor(aboutLoaded(row[1]));
            runner.current().finish();
            waitFor(on(ModuleActivity.class));
        }
        // The settings button has no text and is found by its drawable.
        pressImage(R.drawable.icon_wx_setting);
        waitFor(on(SettingForNewActivity.class));
        click("关于我们");
        waitFor(on(AboutActivity.class));
        waitFor(aboutLoaded("安平新闻客户端"));
    }

    /**
     * Stays false until web_view is a WebView whose last loadDataWithBaseURL call carried the
     * text; a page opened by URL does not count.
     */
    private static AppRunner.Condition aboutLoaded(final String text) {
        return new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                View web = current.findViewById(R.id.web_view);
                if (!(web instanceof WebView)) {
                    return false;
                }
                org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) web).getLastLoadDataWithBaseURL();
                return data != null && data.data.contains(text);
            }
        };
    }


    /** 积分商城在网页界面打开 */
    @Test
    public void creditsShopOpensInTheWebScreen() throws Exception {
        launchLoggedIn();
        openModule("会员中心");
        waitFor(showing("安平读者"));
        click("积分商城");
        Intent web = shadowOf(runner.current()).getNextStartedActivity();
        // The web screen is started by an action made of the package name plus ".webview", with
        // the address in the "extra" bundle.
        assertEquals(runner.current().getPackageName() + ".webview", web.getAction());
        Bundle extra = web.getBundleExtra("extra");
        assertTrue(extra.getString("url"), extra.getString("url").startsWith("http://localhost:18089/userInfo/creditsshopurl"));
    }


    /** 设置：清除缓存（文章、阅读标记、图片），无图模式与推送开关，打开关于 */
    @Test
    public void settingsClearCacheAndSwitches() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        launchLoggedIn();
        seedCache();
        openModule("我的");
        waitFor(showing("安平读者"));
        pressImage(R.drawable.icon_wx_setting);
        waitFor(on(SettingForNewActivity.class));

        click("清除缓存");
        waitFor(toast("清除完成"));
        assertCacheCleared();

        // Compared against the value read just before the click, so the check holds whatever the
        // starting state.
        boolean noPic = Variable.NO_WIFI_NO_PIC;
        click("无图模式");
        assertEquals(!noPic, Variable.NO_WIFI_NO_PIC);
        assertEquals(!noPic, prefs().get("No_Wifi_No_Pic", noPic));

        boolean push = Variable.IS_RECEIVE_NOTIFY;
        click("推送通知");
        assertEquals(!push, Variable.IS_RECEIVE_NOTIFY);
        assertEquals(!push, prefs().get("is_receive_notify", push));
    }

    /** 清除缓存的规则：deleteReadData 清掉它点名的表，会员那一行留着 */
    @Test
    public void deleteReadDataClearsWhatItNames() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        launchLoggedIn();
        seedCache();
        openModule("个人中心");
        waitFor(showing("安平读者"));
        click("设置");
        waitFor(on(SettingForCZActivity.class));
        click("清除缓存");
        waitFor(toast("清除完成"));
        assertCacheCleared();
        // The token shows the user row survives clearing the cache.
        assertEquals("tok-reader-0001", storedUser().getAccess_token());
    }

    /** userCenterType 为 SettingForTab 时，主界面右上角打开的设置页也清缓存、切换无图与推送（勾选框随之）、打开关于 */
    @Test
    public void settingForTabFromTheMainScreen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        launchLoggedIn();
        seedCache();
        // This map entry is what makes tag 1 open SettingForTabActivity.
        com.zenbefen.android.factory.util.ConfigureUtils.template_map.put("userCenterType", "SettingForTab");
        try {
            pressTag(1);
            waitFor(on(SettingForTabActivity.class));
            waitFor(showing("安平读者"));
            click("清除缓存");
            waitFor(toast("清除完成"));
            assertCacheCleared();

            boolean noPic = Variable.NO_WIFI_NO_PIC;
            click("无图模式");
            assertEquals(!noPic, Variable.NO_WIFI_NO_PIC);
            boolean push = Variable.IS_RECEIVE_NOTIFY;
            click("推送通知");
            assertEquals(!push, Variable.IS_RECEIVE_NOTIFY);
            // 勾选框跟着开关显示
            assertEquals(!push, ((android.widget.CheckBox) runner.current().findViewById(R.id.setting_push)).isChecked());

            click("关于我们");
            waitFor(on(AboutActivity.class));
            waitFor(aboutLoaded("安平新闻客户端"));
        } finally {
            // Always resets to "UserCenter", whatever the value was before.
            com.zenbefen.android.factory.util.ConfigureUtils.template_map.put("userCenterType", "UserCenter");
        }
    }

    /**
     * Set by seedCache and checked by assertCacheCleared, so seedCache must run first.
     */
    private File imageCache;

    /**
     * Seeds one article row, one read mark and a 2048-byte file in the image cache folder under
     * Util.getPath().
     */
    private void seedCache() throws Exception {
        DBDetailBean detail = new DBDetailBean();
        detail.setUrl("http://localhost:18089/news/detail?id=1");
        detail.setData("{}");
        Util.getFinalDb().save(detail);
        DBReadedBean read = new DBReadedBean();
        read.setDataId("1");
        Util.getFinalDb().save(read);
        imageCache = new File(Util.getPath() + "volley", "0123456789");
        imageCache.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(imageCache);
        out.write(new byte[2048]);
        out.close();
    }

    private void assertCacheCleared() {
        // Both tables must be empty and the cached file deleted.
        assertEquals(0, Util.getFinalDb().findAll(DBDetailBean.class).size());
        assertEquals(0, Util.getFinalDb().findAll(DBReadedBean.class).size());
        assertFalse(imageCache.exists());
    }


    /** 意见反馈：显示历史与回复，发出一条后服务器存下并显示在列表里 */
    @Test
    public void feedBackShowsHistoryAndSends() throws Exception {
        launchLoggedIn();
        openModule("我的");
        waitFor(showing("意见反馈"));
        clickGridItem("意见反馈");
        waitFor(on(FeedBackActivity.class));
        waitFor(showing("感谢建议，我们会尽快安排。"));
        assertTrue(AppRunner.texts(screen()).contains("希望增加夜间模式"));
        // The new entry is expected at index before, just after the existing ones.
        int before = UserRoutes.feedbackCount();
        type(R.id.et_msg, "字体可以再大一点");
        click("发送");
        waitFor(toast("反馈成功,感谢你的参与!"));
        assertEquals(before + 1, UserRoutes.feedbackCount());
        assertEquals("字体可以再大一点", UserRoutes.feedbackContent(before));
        // The sent message must also appear in the on-screen list.
        waitFor(showing("字体可以再大一点"));
    }
}
