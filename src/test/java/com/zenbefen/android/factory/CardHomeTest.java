/*
 * Drives the real app through AppRunner against a local NewsServer. Each test launches from the
 * launcher, waits for the home headline, then opens a card home module through the 更多 page.
 * Helpers scroll the shown XListView position by position, either collecting visible texts or
 * stopping at a given one, and walk the view tree to read or tap module grid titles. The tests
 * check that every card type renders and that tapping an item starts NewsDetailActivity and marks
 * it read. They also check that an edited channel order survives a broadcast and a relaunch, and
 * that cached cards still show once the server is stopped.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.AppRunner.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.bean.ChannelItem;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.util.ChannelManage;
import com.zenbefen.android.factory.util.ReadedUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.stubserver.NewsServer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * 卡片首页（Card / CardTypeTwo）：从启动器启动，经“更多”进入模块，连本机的替代服务器。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CardHomeTest {
    private NewsServer server;
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        // 频道管理是进程内单例，每个测试从新的数据库取
        ChannelManage.channelManage = null;
        // Each test gets a fresh stub server, and tearDown stops it.
        server = NewsServer.start(NewsServer.configPort());
        runner = new AppRunner();
        runner.launch();
        // runUntil takes a timeout in milliseconds and returns whether the condition was met; the
        // home headline shows the main screen has loaded its data.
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
     * Each step waits before the next one starts. The module name must be on screen before it is
     * clicked, the current activity must become a ModuleActivity, and 今日头条 must appear before
     * callers start scrolling its list.
     */
    private void open(String module) throws Exception {
        assertTrue(AppRunner.click(screen(), "更多"));
        assertTrue(runner.runUntil(showing(module), 10000));
        assertTrue(AppRunner.click(screen(), module));
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return current instanceof ModuleActivity;
            }
        }, 10000));
        assertTrue(runner.runUntil(showing("今日头条"), 10000));
    }

    /**
     * Depth-first search that returns the first XListView that is shown, or null when none is.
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
     * The condition is never met, so the call lasts until its timeout; the result is ignored and
     * this only lets ms milliseconds pass.
     */
    private void idle(long ms) throws Exception {
        runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return false;
            }
        }, ms);
    }

    /** 把列表从头滚到尾，收集滚过时屏幕上出现的文字 */
    private Set<String> scrollThrough() throws Exception {
        XListView list = shownList(screen());
        Set<String> seen = new LinkedHashSet<String>();
        // Positions come from the adapter count. Each one is selected in turn and given 300 ms to
        // lay out before its texts are read, and the LinkedHashSet drops repeats while keeping
        // first-seen order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.setSelection(i);
            idle(300);
            seen.addAll(AppRunner.texts(list));
        }
        return seen;
    }

    /** 滚到显示 text 的那一行 */
    private void scrollTo(String text) throws Exception {
        XListView list = shownList(screen());
        // Stops at the first position whose visible rows show text, and throws AssertionError
        // after the last position if the text never appears.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.setSelection(i);
            idle(200);
            if (AppRunner.texts(list).contains(text)) {
                return;
            }
        }
        throw new AssertionError("没有找到 " + text);
    }

    /** 模块宫格里各格的名称，按显示顺序 */
    private List<String> moduleGrid() throws Exception {
        // Grid titles are collected only while shown, so the list is first scrolled to the row
        // holding 安平本地.
        scrollTo("安平本地");
        List<String> names = new ArrayList<String>();
        collectGrid(screen(), names);
        return names;
    }

    private static void collectGrid(View view, List<String> out) {
        // The isShown check means only visible titles are counted.
        if (view.getId() == R.id.home_modulegrid_item_title && view.isShown()) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectGrid(group.getChildAt(i), out);
            }
        }
    }

    /** 点模块宫格里名为 name 的一格 */
    private static boolean tapModule(View view, String name) {
        // The title's parent is taken as the grid item and that item's parent as the GridView. The
        // position found from the item is passed as both position and id, and the recursion stops
        // at the first click that reports it was handled.
        if (view.getId() == R.id.home_modulegrid_item_title && view.isShown()
                && name.equals(((android.widget.TextView) view).getText().toString())) {
            View item = (View) view.getParent();
            android.widget.GridView grid = (android.widget.GridView) item.getParent();
            int position = grid.getPositionForView(item);
            return grid.performItemClick(item, position, position);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tapModule(group.getChildAt(i), name)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void assertEveryCardType(Set<String> texts) {
        // The whole set is the failure message of every assertion, so a miss shows everything that
        // was seen.
        String all = texts.toString();
        // 轮播、大图、标题栏
        assertTrue(all, texts.contains("今日头条"));
        // 天气：默认城市的今天
        assertTrue(all, texts.contains("南京"));
        assertTrue(all, texts.contains("3℃~12℃"));
        assertTrue(all, texts.contains("晴"));
        // 宫格
        assertTrue(all, texts.contains("便民服务"));
        assertTrue(all, texts.contains("服务"));
        // 股票：现价与“涨跌点 涨跌幅%”
        assertTrue(all, texts.contains("上证指数"));
        assertTrue(all, texts.contains("3052.9"));
        // Rises print with a plus sign and falls with a minus, on both the point change and the
        // percentage.
        assertTrue(all, texts.contains("+12.7 +0.42%"));
        assertTrue(all, texts.contains("-51.3 -0.54%"));
        // 模块宫格：固定和默认模块，最后是“更多”
        assertTrue(all, texts.contains("安平本地"));
        assertTrue(all, texts.contains("更多"));
        // 列表底部
        assertTrue(all, texts.contains("查看更多"));
    }

    private void opensArticle(String title, String id) throws Exception {
        scrollTo(title);
        // The module activity is captured before the click, because getNextStartedActivity is
        // asked of the activity that started the detail page.
        Activity module = runner.current();
        assertFalse(ReadedUtil.isReaded(Util.getFinalDb(), id));
        assertTrue(AppRunner.click(screen(), title));
        Intent started = shadowOf(module).getNextStartedActivity();
        // 按 module_go 打开新闻详情
        assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getBundleExtra("extra").getString("id"));
        idle(300);
        assertTrue(ReadedUtil.isReaded(Util.getFinalDb(), id));
    }

    @Test
    public void cardHomeShowsEveryCardTypeAndOpensItem() throws Exception {
        open("卡片首页");
        Set<String> texts = scrollThrough();
        assertEveryCardType(texts);
        // 大图、标题摘要图、三图、大图加摘要
        assertTrue(texts.toString(), texts.contains("县医院远程会诊中心投入使用"));
        assertTrue(texts.contains("滹沱河沿岸生态廊道建设加快推进"));
        assertTrue(texts.contains("安平县举办第十届丝网博览会筹备会"));
        assertTrue(texts.contains("夏粮收购工作全面展开 农民售粮更便捷"));
        assertTrue(texts.contains("县城新增三处口袋公园 居民休闲有去处"));
        assertTrue(texts.contains("安平县启动“一刻钟便民生活圈”建设"));
        opensArticle("滹沱河沿岸生态廊道建设加快推进", "10105");
    }

    @Test
    public void cardTypeTwoHomeShowsEveryCardTypeAndOpensItem() throws Exception {
        open("卡片首页二");
        Set<String> texts = scrollThrough();
        assertEveryCardType(texts);
        assertTrue(texts.toString(), texts.contains("县人社局举办夏季专场招聘会 提供岗位两千余个"));
        assertTrue(texts.contains("全县中小学开展防溺水安全教育"));
        assertTrue(texts.contains("县图书馆暑期阅读活动开始报名"));
        // 没有样式号的新闻条按标题摘要图显示
        assertTrue(texts.contains("县消防救援大队走进社区开展消防宣传"));
        // 分页模块宫格、中大图宫格
        assertTrue(texts.contains("直播"));
        assertTrue(texts.contains("热心市民拾金不昧 归还失主万元现金"));
        assertTrue(texts.contains("小区停车难问题得到缓解"));
        // 广告的角标没有文字时写“推广”
        assertTrue(texts.contains("推广"));
        opensArticle("县图书馆暑期阅读活动开始报名", "10117");
    }

    @Test
    public void editedModuleGridKeepsItsOrder() throws Exception {
        open("卡片首页");
        // This is the default order read from the saved user channels, with 更多 after them.
        assertEquals("[新闻, 安平本地, 视频, 图片, 更多]", moduleGrid().toString());

        // 定制界面（“Apps”）按用户拖好的顺序存下频道，再发刷新广播
        ChannelManage manage = ChannelManage.getManage(Util.getFinalDb());
        List<ChannelItem> edited = new ArrayList<ChannelItem>(manage.getUserChannel());
        // Starting from 新闻, 安平本地, 视频, 图片, moving index 3 to the front gives 图片, 新闻, 安平本地, 视频.
        // Removing index 1 then drops 新闻, leaving the order asserted below.
        edited.add(0, edited.remove(3));
        edited.remove(1);
        // Deleting every row before saving makes the stored channels exactly the edited list.
        manage.deleteAllChannel();
        manage.saveUserChannel(edited);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Constants.REFRESH_MODULE_LIST));
        // Gives the receiver of the refresh broadcast time to rebuild the grid before it is read.
        idle(1500);
        assertEquals("[图片, 安平本地, 视频, 更多]", moduleGrid().toString());

        // 重新启动应用再进卡片首页，顺序还是存下的
        ChannelManage.channelManage = null;
        runner.launch();
        assertTrue(runner.runUntil(showing("安平县召开2024年重点项目建设推进会"), 20000));
        open("卡片首页二");
        assertEquals("[图片, 安平本地, 视频, 更多]", moduleGrid().toString());

        // 点宫格里的模块打开它
        Activity module = runner.current();
        assertTrue(tapModule(screen(), "视频"));
        Intent started = shadowOf(module).getNextStartedActivity();
        assertEquals("video", started.getBundleExtra("extra").getString("sign"));
    }

    @Test
    public void cachedCardsShowWhenServerIsDownAndFooterOpensMoreLink() throws Exception {
        open("卡片首页");
        // Waiting for a card title makes sure the first visit finished loading, which gives the
        // later offline visit something to show.
        assertTrue(runner.runUntil(showing("县医院远程会诊中心投入使用"), 10000));

        // 重新启动到主界面后服务器停了，卡片首页先显示上次存下的卡片
        runner.launch();
        assertTrue(runner.runUntil(showing("安平县召开2024年重点项目建设推进会"), 20000));
        // The server stops only after the main screen has loaded, so the home page works but the
        // card home can only show what it stored earlier.
        server.stop();
        open("卡片首页");
        assertTrue(runner.runUntil(showing("县医院远程会诊中心投入使用"), 10000));

        // 列表底部的“查看更多”按模块的 moreLink 打开新闻模块
        scrollTo("查看更多");
        // The footer sits at the end of the list, so it had to be scrolled into view first; the
        // module activity is kept so the test can ask what it started.
        Activity module = runner.current();
        assertTrue(AppRunner.click(screen(), "查看更多"));
        Intent started = shadowOf(module).getNextStartedActivity();
        assertEquals("news", started.getBundleExtra("extra").getString("sign"));
    }
}
