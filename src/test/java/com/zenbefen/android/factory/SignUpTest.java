/*
 * Robolectric tests of the sign-up module, run through AppRunner against a local NewsServer stub
 * on the configured port. Each test launches the app, waits for the home headline, then goes "更多"
 * → "报名" and checks the full list, the web page a row opens, and both states of the "我的" tab. The
 * static Variable.SETTING_USER_TOKEN is shared state: it is cleared around every test, and one
 * test sets it to act as a stored logged-in user. The helpers always wait for a text before
 * clicking it, and page() finds the list that holds a given text.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.AppRunner.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.stubserver.NewsServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * 报名：从"更多"进报名，"全部"列出所有活动，点一行打开它的报名页（服务器给出该页）；"我的"要登录，
 * 未登录时是登录提示，已登录（存下的会员）时列出自己的报名。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignUpTest {
    private NewsServer server;
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        // Cleared before launch so the app starts logged out; a token left in this static field
        // would make "我的" skip its login prompt.
        Variable.SETTING_USER_TOKEN = "";
        // The server has to be up before launch because the app loads its home list from it while
        // starting.
        server = NewsServer.start(NewsServer.configPort());
        runner = new AppRunner();
        runner.launch();
        // The first load gets 20 s; the later waits in waitFor use 10 s.
        assertTrue(runner.runUntil(showing("安平县召开2024年重点项目建设推进会"), 20000));
    }

    @After
    public void tearDown() {
        // Cleared again because the static field outlives the test, and
        // mineListsTheStoredUsersOwnSignUps sets it.
        Variable.SETTING_USER_TOKEN = "";
        server.stop();
    }


    private View screen() {
        // Reads runner.current() on every call, so after a screen change it follows the new front
        // activity.
        return runner.current().getWindow().getDecorView();
    }

    private void waitFor(String text) throws Exception {
        boolean shown = runner.runUntil(showing(text), 10000);
        // On failure the message lists every visible text, which shows which screen was up
        // instead.
        assertTrue(text + " 不在 " + AppRunner.texts(screen()), shown);
    }

    private void clickText(String text) throws Exception {
        waitFor(text);
        // AppRunner.click gives false when nothing with that text can be clicked, and the text
        // itself is the failure message.
        assertTrue(text, AppRunner.click(screen(), text));
    }

    /**
     * Depth-first, parent before children, so the outermost ListViewLayout whose texts include the
     * text is returned; null when no list in the tree holds it.
     */
    private static ListViewLayout page(View view, String text) {
        if (view instanceof ListViewLayout && AppRunner.texts(view).contains(text)) {
            return (ListViewLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListViewLayout found = page(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void allEventsOpenTheirPageAndMineAsksForLogin() throws Exception {
        clickText("更多");
        clickText("报名");
        waitFor("安平县第三届全民健身运动会");
        assertTrue(AppRunner.texts(screen()).contains("暑期青少年书法培训班"));
        assertTrue(AppRunner.texts(screen()).contains("已审核"));
        // 标签页主界面：列表底部留出底部菜单的高度（menuHeight 56）
        assertEquals(20 + Util.toDip(56), page(screen(), "安平县第三届全民健身运动会").getPaddingBottom());

        // 点一行：打开它的报名页（网页）
        assertTrue(AppRunner.click(screen(), "“丝网之乡”摄影大赛"));
        // Runs the main looper's queued work so the start request from the click has been made
        // before the recorded intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the intent instead of starting the activity; this takes the next
        // recorded one, or null if no start was recorded.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(web);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".webview", web.getAction());
        String url = web.getBundleExtra("extra").getString("url");
        // The page address sits on the stub's port, so this holds only when the app's server
        // address and NewsServer.configPort agree.
        assertEquals("http://localhost:" + NewsServer.configPort() + "/signup/page?id=2", url);
        // 报名页打开这个地址，服务器答出这项活动的页面
        Activity page = WebModuleTest.startResolved(web);
        // Advances the main looper by one second so a delayed load gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(url, shadowOf(WebModuleTest.webView(page.getWindow().getDecorView())).getLastLoadedUrl());
        // The shadow web view only records the address, so the same URL is fetched directly to
        // prove the stub serves a page for this event.
        HttpURLConnection answer = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, answer.getResponseCode());
        assertTrue(new String(answer.getInputStream().readAllBytes(), "UTF-8").contains("“丝网之乡”摄影大赛"));

        // "我的"：未登录时是登录提示，点"登录"去登录
        clickText("我的");
        waitFor("登录后才能查看");
        // Kept so the check at the end can show that the module stays in front after "登录" is
        // tapped.
        Activity module = runner.current();
        assertTrue(AppRunner.click(screen(), "登录"));
        // The login intent is only recorded, not started, which is why runner.current() is still
        // the module afterwards.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(login);
        assertEquals("signup", login.getBundleExtra("extra").getString("sign"));
        assertTrue(module == runner.current());
    }

    @Test
    public void mineShowsTheRowsOnceTheUserLogsInFromItsPrompt() throws Exception {
        clickText("更多");
        clickText("报名");
        clickText("我的");
        waitFor("登录后才能查看");
        assertTrue(AppRunner.click(screen(), "登录"));
        // 手机号加密码登录后回到报名，"我的"换成这位用户的报名
        clickText("手机号登录");
        // Polls until the front activity is a MobileCheckActivity.
        assertTrue(runner.runUntil(DetailTest.is(MobileCheckActivity.class), 10000));
        ((EditText) runner.current().findViewById(R.id.tel_login_input_et)).setText("13800000001");
        clickText("下一步");
        assertTrue(runner.runUntil(DetailTest.is(MobileLoginActivity.class), 10000));
        ((EditText) runner.current().findViewById(R.id.login_tel_pwd_et)).setText("123456");
        // performClick is true only when the button has a click listener.
        assertTrue(runner.current().findViewById(R.id.login_tel_login_btn).performClick());
        // This award text appears only in the user's own rows, so seeing it means "我的" reloaded
        // after the login.
        waitFor("团体一等奖");
        assertFalse(AppRunner.texts(screen()).contains("登录后才能查看"));
    }

    @Test
    public void mineListsTheStoredUsersOwnSignUps() throws Exception {
        // Set after launch but before the sign-up screen opens, so that screen sees a logged-in
        // user without going through the login pages.
        Variable.SETTING_USER_TOKEN = "tok-reader-0001";
        clickText("更多");
        clickText("报名");
        waitFor("“丝网之乡”摄影大赛");
        clickText("我的");
        // Waits until one list holds both an award and the other event name, because the award can
        // be on screen before every row has arrived.
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                ListViewLayout mine = page(screen(), "团体一等奖");
                return mine != null && AppRunner.texts(mine).contains("暑期青少年书法培训班");
            }
        }, 10000));
        // Found again here because the list found inside the condition is local to it.
        ListViewLayout mine = page(screen(), "团体一等奖");
        // 我的报名：名称位置显示奖项，下一行是活动名；别人的报名不在其中
        assertTrue(AppRunner.texts(mine).contains("安平县第三届全民健身运动会"));
        assertFalse(AppRunner.texts(mine).contains("“丝网之乡”摄影大赛"));
    }
}
