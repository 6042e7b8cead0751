/*
 * Checks the topic screens by driving the launched app through Robolectric against a local
 * NewsServer that is started before each test and stopped after it. Each test goes from the home
 * screen through "更多" to a topic module and opens a topic row. It then checks either the guide
 * text, columns and item detail; a reopen after the server stops; the columns after an edit and
 * pull-down refresh; or the empty layout. The helpers re-read the current activity's window on
 * every call and search it by visible text, polling through runner.runUntil until the text appears
 * or the time given runs out.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.view.BaseItemView;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.stubserver.NewsServer;
import com.zenbefen.stubserver.VoteRoutes;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * 专题：从"更多"进专题列表，点专题打开专题页（按 jumpIdentification 是 SpecialDetail 或 SpecialDetailTypeTwo），
 * 专题页有题图、导读或轮播，按栏目列出内容，点内容打开它的详情；没有内容的专题显示无数据。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SpecialTest {
    private NewsServer server;
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        server = NewsServer.start(NewsServer.configPort());
        runner = new AppRunner();
        runner.launch();
        // Waiting for the home headline makes sure the launch has finished loading before any test
        // clicks "更多".
        assertTrue(runner.runUntil(showing("安平县召开2024年重点项目建设推进会"), 20000));
    }

    @After
    public void tearDown() {
        server.stop();
    }


    /**
     * Read again on every call because the current activity changes after each navigation.
     */
    private View screen() {
        return runner.current().getWindow().getDecorView();
    }

    private void waitFor(String text) throws Exception {
        boolean shown = runner.runUntil(showing(text), 10000);
        // The failure message lists every text on screen, so a timeout shows what was displayed
        // instead.
        assertTrue(text + " 不在 " + AppRunner.texts(screen()), shown);
    }

    private void clickText(String text) throws Exception {
        // Waiting first keeps the click from racing the page's loading.
        waitFor(text);
        assertTrue(text, AppRunner.click(screen(), text));
    }

    /** 点列表里显示该文字的那一行（行视图本身响应点击） */
    private void clickRow(String text) throws Exception {
        waitFor(text);
        BaseItemView row = row(screen(), text);
        assertNotNull(text, row);
        assertTrue(row.performClick());
    }

    /**
     * Depth-first search that tests a view before its children, so the outermost BaseItemView
     * whose texts contain the text is returned; returns null when no row matches.
     */
    private static BaseItemView row(View view, String text) {
        if (view instanceof BaseItemView && AppRunner.texts(view).contains(text)) {
            return (BaseItemView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BaseItemView found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * isInstance also accepts subclasses; unlike UserTest's condition, this one does not skip an
     * activity that is finishing.
     */
    private void waitForActivity(final Class<? extends Activity> type) throws Exception {
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return type.isInstance(current);
            }
        }, 10000));
    }

    @Test
    public void topicListOpensTopicWithColumnsAndItemOpensDetail() throws Exception {
        clickText("更多");
        clickText("专题");
        waitFor("安平丝网产业发展");
        // Kept so its row can be clicked again after the detail page is finished and the server
        // has stopped.
        Activity topics = runner.current();
        clickRow("聚焦县城重点项目建设");

        waitForActivity(SpecialDetailActivity.class);
        waitFor("项目进展");
        // 专题本身：导读（标题与文字），与内容分别到
        waitFor("导读");
        List<String> texts = AppRunner.texts(screen());
        assertTrue(texts.toString(), texts.contains("政策解读"));
        assertTrue(texts.contains("安平新建城市书房正式向市民开放"));
        assertTrue(texts.contains("上半年全县重点项目进展顺利。"));
        assertEquals("导读", ((TextView) runner.current().findViewById(R.id.special_guide_title)).getText().toString());
        // With content loaded, the empty-data layout must stay hidden.
        assertFalse(runner.current().findViewById(R.id.list_empty_layout).isShown());

        final Activity detail = runner.current();
        assertTrue(AppRunner.click(screen(), "全县丝网产业上半年出口额同比增长"));
        // Only the recorded intent is checked: its "extra" bundle must carry "news" under "sign".
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("news", started.getBundleExtra("extra").getString("sign"));
        // The topic page stays current, so the click only started the detail intent.
        assertTrue(detail == runner.current());

        // 断网后再打开：存下的专题先到、内容后到，内容上不盖"暂无数据"
        detail.finish();
        // Stopping the server makes the reopened page rely on what the app has stored.
        server.stop();
        assertTrue(row(topics.getWindow().getDecorView(), "聚焦县城重点项目建设").performClick());
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                // Excluding the finished detail instance means only a newly opened page can
                // satisfy the wait.
                return current != detail && AppRunner.texts(current.getWindow().getDecorView()).contains("项目进展");
            }
        }, 10000));
        assertFalse(runner.current().findViewById(R.id.list_empty_layout).isShown());
    }

    @Test
    public void secondStyleTopicShowsSlidesAndRowStyles() throws Exception {
        clickText("更多");
        // This entry leads to the second topic style, asserted by the SpecialDetailTypeTwoActivity
        // wait below.
        clickText("专题精选");
        clickRow("安平丝网产业发展");

        waitForActivity(SpecialDetailTypeTwoActivity.class);
        waitFor("产业动态");
        // 专题页的轮播，和不分栏目（栏目名为空）的内容
        waitFor("丝网博览会开幕");
        assertTrue(AppRunner.texts(screen()).contains("安平县召开2024年重点项目建设推进会"));

        clickRow("全县丝网产业上半年出口额同比增长");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("news", started.getBundleExtra("extra").getString("sign"));

        // 没有轮播的专题显示导读：小标题在上，文字在下
        runner.current().finish();
        clickRow("聚焦县城重点项目建设");
        waitFor("导读");
        assertEquals("导读", ((TextView) runner.current().findViewById(R.id.special_guide_title)).getText().toString());
        assertEquals("上半年全县重点项目进展顺利。", ((TextView) runner.current().findViewById(R.id.special_guide_content)).getText().toString());
    }

    /** 编辑把一条内容改到新栏目后下拉刷新：专题页按新的栏目列出，旧栏目不再显示 */
    private void refreshedTopicShowsTheColumnsOfTheNewAnswer(String module, String topic, Class<? extends Activity> page, String oldColumn,
            String special, String content, String newColumn, String item) throws Exception {
        clickText("更多");
        clickText(module);
        clickRow(topic);
        waitForActivity(page);
        waitFor(oldColumn);
        // The server data changes only after the old column is showing, so only the pull-down
        // refresh can bring in the new column.
        VoteRoutes.moveSpecialContent(special, content, newColumn);
        // Reuses UserTest's drag gesture on the page's XListView.
        UserTest.pullDown(runner.current().findViewById(R.id.xlistview));
        waitFor(newColumn);
        assertTrue(AppRunner.texts(screen()).contains(item));
        // The old column must be gone entirely, not just joined by the new one.
        assertFalse(AppRunner.texts(screen()).contains(oldColumn));
    }

    @Test
    public void refreshedTopicShowsTheColumnsOfTheNewAnswer() throws Exception {
        refreshedTopicShowsTheColumnsOfTheNewAnswer("专题", "聚焦县城重点项目建设", SpecialDetailActivity.class, "政策解读",
                "1", "10103", "群众心声", "安平新建城市书房正式向市民开放");
    }

    @Test
    public void refreshedSecondStyleTopicShowsTheColumnsOfTheNewAnswer() throws Exception {
        refreshedTopicShowsTheColumnsOfTheNewAnswer("专题精选", "安平丝网产业发展", SpecialDetailTypeTwoActivity.class, "产业动态",
                "2", "10102", "展会快讯", "全县丝网产业上半年出口额同比增长");
    }

    @Test
    public void topicWithoutContentShowsNoData() throws Exception {
        clickText("更多");
        clickText("专题");
        waitFor("安平丝网产业发展");
        // 第三个专题在屏幕下方，滚到列表底部
        final XListView list = (XListView) runner.current().findViewById(R.id.xlistview);
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            // The field lives in the anonymous condition, so it persists across polls. Each poll
            // selects the next row and wraps with the modulo: with 5 rows the selections run
            // 0,1,2,3,4,0…
            int position;

            @Override
            public boolean met(Activity current) {
                list.setSelection(position++ % list.getCount());
                return AppRunner.texts(current.getWindow().getDecorView()).contains("防汛救灾在行动");
            }
        }, 10000));
        clickRow("防汛救灾在行动");
        waitForActivity(SpecialDetailActivity.class);
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                View empty = current.findViewById(R.id.list_empty_layout);
                // The null check covers polls made before the layout exists, and the test waits
                // until the layout turns visible.
                return empty != null && empty.getVisibility() == View.VISIBLE;
            }
        }, 10000));
    }
}
