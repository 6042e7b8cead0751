/*
 * Robolectric tests drive the app's main tabbed screen against a local stub news server. Each test
 * starts the server in setUp, launches the app and waits for the first headline, so every test
 * body begins on a loaded news list. Tests click views by their visible text and pump the runner
 * until a condition holds. They then check the current activity, the latest dialog or toast, or
 * the shown list's row count. tearDown stops the server so the next test starts a fresh one.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.AppRunner.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.main.MainTabActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ReadedUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.stubserver.NewsServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 标签页主界面与新闻列表，从启动器启动，连本机的替代服务器。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {
    /**
     * Started before the app is launched, so the app's first requests already reach it.
     */
    private NewsServer server;
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        server = NewsServer.start(NewsServer.configPort());
        runner = new AppRunner();
        runner.launch();
        // The first page has loaded before any test body runs; this wait is longer than the later
        // ones because it also covers the app launch.
        assertTrue(runner.runUntil(showing("安平县召开2024年重点项目建设推进会"), 20000));
    }

    @After
    public void tearDown() {
        server.stop();
    }


    private View screen() {
        return runner.current().getWindow().getDecorView();
    }

    /**
     * Depth-first search that returns the first XListView that is actually shown, so lists
     * attached for hidden tabs are skipped; returns null if none is visible.
     */
    private static XListView shownList(View view) {
        if (view instanceof XListView && view.isShown()) {
            return (XListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                XListView found = shownList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Declared to return boolean so it can follow || inside assertTrue; it only runs when the
     * condition failed, and it throws with a message describing the current state.
     */
    private static boolean fail(String s) {
        throw new AssertionError(s);
    }

    private int rows(XListView list) {
        // The adapter count includes header and footer views, so they are subtracted; e.g. 22
        // adapter items with one header and one footer give 20 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void tabsSwitchModulesAndMoreOpensTheRest() throws Exception {
        assertTrue(AppRunner.click(screen(), "安平本地"));
        assertTrue(runner.runUntil(showing("乡镇动态"), 10000));
        assertTrue(runner.current() instanceof MainTabActivity);

        assertTrue(AppRunner.click(screen(), "更多"));
        assertTrue(runner.runUntil(showing("服务"), 10000));
        assertTrue(AppRunner.texts(screen()).contains("直播"));
        assertTrue(AppRunner.click(screen(), "服务"));
        // Passes only once the foreground activity has become a ModuleActivity started from the
        // tab.
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return current instanceof ModuleActivity;
            }
        }, 10000));
        assertTrue(runner.runUntil(showing("便民信息"), 10000));
    }

    private static void back(Activity activity) {
        // Calls onKeyDown directly with a single ACTION_DOWN event, so the activity's own back
        // handling runs without real key dispatch.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backAsksBeforeExit() throws Exception {
        Activity main = runner.current();
        back(main);
        // The back press is expected to open a confirmation dialog; its decor view is searched for
        // the button text.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppRunner.click(dialog, "取消"));
        assertFalse(main.isFinishing());
        back(main);
        // A second back press opens a new dialog, so getLatestDialog is fetched again instead of
        // reusing the first one.
        assertTrue(AppRunner.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void pressTwoExitsOnSecondBack() throws Exception {
        // template_map is static and shared, so the finally block removes the key; otherwise later
        // tests would also get the press-twice exit.
        ConfigureUtils.template_map.put("exitType", "pressTwo");
        try {
            Activity main = runner.current();
            back(main);
            assertEquals("再按一次退出安平", ShadowToast.getTextOfLatestToast());
            assertFalse(main.isFinishing());
            back(main);
            assertTrue(main.isFinishing());
        } finally {
            ConfigureUtils.template_map.remove("exitType");
        }
    }

    @Test
    public void listPagesRefreshesSwitchesColumnAndOpensItem() throws Exception {
        assertTrue(AppRunner.texts(screen()).contains("要闻"));
        final XListView list = shownList(screen());
        assertEquals(20, rows(list));

        // 滚到底加载下一页（offset=20）
        int total = list.getAdapter().getCount();
        // Reporting the last childCount items as visible makes the list see it has reached the
        // bottom and request the next page; the stub serves 6 more, so 20 becomes 26.
        list.onScroll(list, total - list.getChildCount(), list.getChildCount(), total);
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return rows(list) == 26;
            }
        }, 10000) || fail(rows(list) + " " + AppRunner.texts(list)));

        // 下拉刷新从第一页重新取
        long now = SystemClock.uptimeMillis();
        // Down at y=100, then moves to 300 and 600, pulls the header 500 pixels down; the release
        // triggers a refresh that reloads page one, dropping the count back to 20.
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return rows(list) == 20;
            }
        }, 10000));

        // 换栏目载入该栏目的文章
        assertTrue(AppRunner.click(screen(), "社会"));
        assertTrue(runner.runUntil(showing("热心市民拾金不昧 归还失主万元现金"), 10000));

        // 点文章：按 module_go 找到 news/NewsDetail，打开文章详情页，文章记为已读
        Activity main = runner.current();
        // Checked first so the later assertion proves the click itself marked the article read.
        assertFalse(ReadedUtil.isReaded(Util.getFinalDb(), "10201"));
        assertTrue(AppRunner.click(screen(), "热心市民拾金不昧 归还失主万元现金"));
        // Pops the intent the click recorded on the main activity's shadow.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("news", started.getBundleExtra("extra").getString("sign"));
        assertEquals("10201", started.getBundleExtra("extra").getString("id"));
        assertTrue(ReadedUtil.isReaded(Util.getFinalDb(), "10201"));
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", "10201");
        // The route built from sign news and an id parameter must match the module_go lookup the
        // click relies on.
        assertEquals("news/NewsDetail?id=10201", Go2Util.join("news", "", params));
    }
}
