/*
 * Drives the app's video-on-demand screens end to end under Robolectric, against a local stub news
 * server. Each test starts a fresh server, launches the app through AppRunner and waits for the
 * home feed before opening a module from the "更多" menu. It then taps through list, detail and
 * player activities and checks which address the player's MyVideoView was given. The private
 * helpers share the runner: openModule and tap navigate, reach waits for an activity class, plays
 * polls the video view's recorded path, and tagged finds a view by the type of its tag. The last
 * test calls VodUtil.goVodPlayDetail directly to cover the player's branches with and without a
 * column id.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.ui.views.MyVideoView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.stubserver.NewsServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * 点播：五种点播列表（从“更多”进入，显示栏目与节目，点开进详情/播放页），各个播放页。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VodTest {
    /**
     * Base of the stub server's video addresses; every expected player path is this plus a file
     * name, e.g. VIDEOS + "news1012.mp4".
     */
    private static final String VIDEOS = "http://localhost:18089/videos/";
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server on the configured
     * port.
     */
    private NewsServer server;
    private AppRunner runner;
    /**
     * Home activity captured right after launch; openModule always clicks inside its window, so
     * modules are opened from the home screen even after other screens were pushed.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // The server must be up before launch so the app's first requests reach it; the 20 s wait
        // for a feed headline gates every test on the home screen having loaded.
        server = NewsServer.start(NewsServer.configPort());
        runner = new AppRunner();
        runner.launch();
        assertTrue(runner.runUntil(AppRunner.showing("安平县召开2024年重点项目建设推进会"), 20000));
        main = runner.current();
    }

    @After
    public void tearDown() {
        // Frees the port so the next test's setUp can start the server on the same configured
        // port.
        server.stop();
    }

    /**
     * Follows navigation: it always reads the foreground activity, unlike main, which stays fixed
     * on the home screen.
     */
    private View screen() {
        return runner.current().getWindow().getDecorView();
    }

    /** 主界面“更多”里点模块，等列表里出现 item */
    private void openModule(String module, String item) throws Exception {
        // Each step is asserted, so a missing menu label or a timed-out wait fails the test at
        // once; the menu entries are polled because they can appear only after the click is
        // processed.
        assertTrue(AppRunner.click(main.getWindow().getDecorView(), "更多"));
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return AppRunner.texts(main.getWindow().getDecorView()).contains(module);
            }
        }, 10000));
        assertTrue(AppRunner.click(main.getWindow().getDecorView(), module));
        assertTrue(runner.runUntil(AppRunner.showing(item), 10000));
    }

    /** 点显示该文字的那一行/格：往上找第一个可点的视图或列表项 */
    private void tap(String text) throws Exception {
        // The text must be found first; a list or grid item click through DetailTest.clickItem is
        // preferred, and only when that fails does the walk up the parents begin.
        View view = DetailTest.findText(screen(), text);
        assertNotNull(text, view);
        if (DetailTest.clickItem(screen(), text)) {
            return;
        }
        // Stops at the first ancestor with a click listener; if none has one, it ends at the top
        // view, whose parent is not a View, and performClick there then returns false and fails
        // with the text as message.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue(text, view.performClick());
    }

    /** 等播放器开始放该地址 */
    private boolean plays(final String url) throws Exception {
        // Returns the result instead of asserting so callers wrap it in assertTrue; the check
        // reads the current activity on every poll, so it still works when a new player screen
        // opens during the wait.
        return runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                MyVideoView video = DetailTest.find(current.getWindow().getDecorView(), MyVideoView.class);
                // The null check covers screens that have not inflated a video view yet;
                // getVideoPath is what the Robolectric VideoView shadow recorded from the last
                // path set, and it stays null until playback is requested.
                return video != null && url.equals(shadowOf(video).getVideoPath());
            }
        }, 10000);
    }

    /** 等到某个界面在前台 */
    private void reach(Class<?> c) throws Exception {
        // The message names the activity actually in front, so a timeout shows where navigation
        // stopped.
        assertTrue(c.getSimpleName() + " " + runner.current(), runner.runUntil(DetailTest.is(c), 10000));
    }

    /** 视图树里 tag 是某类对象的第一个视图 */
    private static View tagged(View v, Class<?> c) {
        // Depth-first, parent before children, returning the first match; isInstance is false for
        // a null tag, so untagged views are passed over, and null comes back when nothing matches.
        if (c.isInstance(v.getTag())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = tagged(((ViewGroup) v).getChildAt(i), c);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    @Test
    public void typeOneGridAndHeaderOpenVideoPlayerAfterPreRollAd() throws Exception {
        // Type one: the module shows column names, an update label and programme titles from the
        // stub server; the screenshot is written under target for inspection only.
        openModule("点播一", "安平新闻联播");
        AppRunner.screenshot(runner.current(), new File("target/vod_type_one.png"));
        assertTrue(AppRunner.texts(screen()).contains("丝网之乡"));
        assertTrue(AppRunner.texts(screen()).contains("更新至2024-10-12"));
        assertTrue(AppRunner.texts(screen()).contains("《安平新闻联播 10月12日》"));

        // 轮播图第一张是最新节目：先放片头广告（3 秒），再放节目
        assertTrue(tagged(screen(), com.zenbefen.android.factory.bean.VodDetailBean.class).performClick());
        // The banner view tagged with a VodDetailBean is clicked directly because the banner has
        // no text for tap to find.
        reach(VideoPlayerActivity.class);
        // Waits up to 5 s for the pre-roll ad layout to be VISIBLE; findViewById can return null
        // before the player layout is inflated, hence the null check.
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return current.findViewById(R.id.ad_layout) != null && current.findViewById(R.id.ad_layout).getVisibility() == View.VISIBLE;
            }
        }, 5000));
        // While the ad is showing the video view has no path yet; the programme address is set
        // only after the ad, which plays then waits for.
        MyVideoView video = DetailTest.find(screen(), MyVideoView.class);
        assertEquals(null, shadowOf(video).getVideoPath());
        assertTrue(plays(VIDEOS + "news1012.mp4"));
    }

    @Test
    public void typeTwoColumnOpensTwoWayEpisodesAndDetailAndListPlayer() throws Exception {
        // Type two: a column list whose entry opens VodDetailsTypeTwoActivity; episode list and
        // brief come from separate requests, so each is awaited on its own.
        openModule("点播二", "丝网之乡");
        assertTrue(runner.runUntil(AppRunner.showing("乡村振兴"), 10000));
        assertTrue(AppRunner.texts(screen()).contains("安平新闻联播"));
        tap("乡村振兴");
        reach(VodDetailsTypeTwoActivity.class);
        assertTrue(runner.runUntil(AppRunner.showing("丝网工人的一天"), 10000));
        assertTrue(AppRunner.texts(screen()).contains("老手艺焕新生"));
        // 简介来自栏目请求，和节目列表分两次回来
        assertTrue(runner.runUntil(AppRunner.showing("简介：乡村里的新变化。"), 10000));
        tap("丝网工人的一天");
        // Tapping an episode opens VodPlayDetailInfoActivity, which plays it at once and lists
        // related programmes below.
        reach(VodPlayDetailInfoActivity.class);
        assertTrue(plays(VIDEOS + "worker.mp4"));
        // 相关节目：同栏目的其他 11 期，一页 10 期，滚到底再取下一页
        assertTrue(runner.runUntil(AppRunner.showing("老手艺焕新生"), 10000));
        assertTrue(AppRunner.texts(screen()).contains("相关节目"));
        final com.zenbefen.android.factory.views.xlistview.XListView list =
                DetailTest.find(screen(), com.zenbefen.android.factory.views.xlistview.XListView.class);
        // XListView wraps its adapter in a HeaderViewListAdapter because of its header and footer,
        // so the inner adapter is counted to get programme rows only: 10 on the first page.
        assertEquals(10, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // Clicking the footer content asks for the next page without scrolling; the wait succeeds
        // when the 11th and last related programme arrives.
        assertTrue(list.findViewById(R.id.xlistview_footer_content).performClick());
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 11;
            }
        }, 10000));
    }

    @Test
    public void typeFourRecommendOpensEpisodesAndPlayerWithTabs() throws Exception {
        // Type four: the recommended entry opens the episode screen, and an episode opens
        // VodDetailsTypeTwoPlayerActivity, which plays it and lists the other episodes.
        openModule("点播四", "安平新闻联播");
        tap("安平新闻联播");
        reach(VodDetailsTypeTwoActivity.class);
        assertTrue(runner.runUntil(AppRunner.showing("安平新闻联播 10月12日"), 10000));
        assertTrue(AppRunner.texts(screen()).contains("320"));
        tap("安平新闻联播 10月12日");
        reach(VodDetailsTypeTwoPlayerActivity.class);
        assertTrue(plays(VIDEOS + "news1012.mp4"));
        assertTrue(runner.runUntil(AppRunner.showing("安平新闻联播 10月11日"), 10000));
        // Switching to the details-and-comments tab must show the programme's type line.
        assertTrue(AppRunner.click(screen(), "详情·评论"));
        assertTrue(runner.runUntil(AppRunner.showing("类型：安平新闻联播"), 10000));
    }

    @Test
    public void typeSixCardOpensChatPlayer() throws Exception {
        // Type six: a card layout whose top player starts a live stream as soon as the module
        // opens.
        openModule("点播六", "点播六");
        // Cards arrive asynchronously, so the test waits until some view carries a VodBean tag
        // before it clicks the first one.
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return tagged(current.getWindow().getDecorView(), com.zenbefen.android.factory.bean.VodBean.class) != null;
            }
        }, 10000));
        assertTrue(plays("http://localhost:18089/live/anping1.m3u8"));
        assertTrue(tagged(screen(), com.zenbefen.android.factory.bean.VodBean.class).performClick());
        // The card opens VodChatDetailActivity, which shows the title and source and switches
        // playback to the programme's file.
        reach(VodChatDetailActivity.class);
        assertTrue(runner.runUntil(AppRunner.showing("安平新闻联播 10月12日"), 10000));
        assertTrue(AppRunner.texts(screen()).contains("来源：安平县融媒体中心"));
        assertTrue(plays(VIDEOS + "news1012.mp4"));
    }

    @Test
    public void typeSevenSubColumnOpensNewsVodDetail() throws Exception {
        // Type seven: programmes without a column bar.
        openModule("点播七", "视频新闻精选");
        // 不分栏目：没有栏目条，也就没有占位的 "NO" 栏目
        assertFalse(AppRunner.texts(screen()).contains("NO"));
        // The entry opens the same VodDetailsTypeTwoActivity, but its items lead to
        // NewsVodDetailActivity instead of a player screen.
        tap("视频新闻精选");
        reach(VodDetailsTypeTwoActivity.class);
        assertTrue(runner.runUntil(AppRunner.showing("安平县举行秋季运动会"), 10000));
        tap("安平县举行秋季运动会");
        reach(NewsVodDetailActivity.class);
        // The news detail shows its video area only after loading, and playback starts only when
        // the play image is clicked.
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return current.findViewById(R.id.video_layout).getVisibility() == View.VISIBLE;
            }
        }, 10000));
        assertTrue(runner.current().findViewById(R.id.video_play_img).performClick());
        assertTrue(plays(VIDEOS + "sports.mp4"));
    }

    // ---------------------------------------------------------------- 播放页的分支

    @Test
    public void playerWithoutColumnPlaysAtOnceAndClosesOnMissingItem() throws Exception {
        // A bean built by hand with id, title, video address and a 16:9 ratio but no column id;
        // goVodPlayDetail with the "vodone" module settings opens VideoPlayerActivity, which plays
        // the address it was given.
        com.zenbefen.android.factory.bean.VodDetailBean bean = new com.zenbefen.android.factory.bean.VodDetailBean();
        bean.setId("171002");
        bean.setTitle("安平新闻联播 10月11日");
        bean.setVideo(VIDEOS + "news1011.mp4");
        bean.setRatioWidth(16);
        bean.setRatioHeight(9);
        // 没有栏目：不取节目数据，直接放，没有片头广告
        com.zenbefen.android.factory.util.VodUtil.goVodPlayDetail(main, bean, ConfigureUtils.getModuleData("vodone"));
        reach(VideoPlayerActivity.class);
        assertTrue(plays(VIDEOS + "news1011.mp4"));
        // The first player is kept and finished so the second launch can be told apart from it.
        final Activity first = runner.current();
        first.finish();

        // 有栏目但服务器没有这个节目：关掉播放页，不放
        bean.setId("999");
        // With a column id set, the player asks the server for the programme; id 999 is not
        // served, so the player finishes without playing.
        bean.setColumn_id("1711");
        com.zenbefen.android.factory.util.VodUtil.goVodPlayDetail(main, bean, ConfigureUtils.getModuleData("vodone"));
        // A one-element array lets the anonymous condition record the new activity, since locals
        // captured by it must be effectively final.
        final Activity[] second = new Activity[1];
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                // Any VideoPlayerActivity other than the first is latched; the wait ends once that
                // screen is finishing.
                if (current instanceof VideoPlayerActivity && current != first) {
                    second[0] = current;
                }
                return second[0] != null && second[0].isFinishing();
            }
        }, 10000));
        // The closed player never received a video path.
        assertEquals(null, shadowOf(DetailTest.find(second[0].getWindow().getDecorView(), MyVideoView.class)).getVideoPath());
    }
}
