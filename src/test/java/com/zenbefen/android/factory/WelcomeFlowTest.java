/*
 * Runs the app's start-up flow in Robolectric against a NewsServer that is started fresh before
 * each test and stopped after it. Each test makes its own AppRunner, launches the welcome screen,
 * and waits with runUntil on Conditions that check either the current activity or the text being
 * shown. The cases cover four paths: the ad appearing before the tabbed main screen, a tap on the
 * ad, a skip followed by opening a module, and a second launch that must replay the module names
 * after the server has been stopped.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.AppRunner.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.zenbefen.android.factory.main.MainTabActivity;
import com.zenbefen.android.factory.welcome.WelcomeActivity;
import com.zenbefen.stubserver.NewsServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 欢迎页从服务器取广告和模块列表，展示广告后进入标签页主界面；服务器不可用时用缓存。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WelcomeFlowTest {
    /**
     * Set in setUp for every test. The cache test stops it early and sets it to null, so tearDown
     * does not stop it a second time.
     */
    private NewsServer server;

    @Before
    public void setUp() throws Exception {
        server = NewsServer.start(NewsServer.configPort());
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Met while the activity handed in is an instance of the given class. For example,
     * on(MainTabActivity.class) holds once the tabbed main screen is in front.
     */
    private static AppRunner.Condition on(final Class<?> screen) {
        return new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return screen.isInstance(current);
            }
        };
    }


    /** 广告图下载后才展示 */
    private static AppRunner.Condition adShown(final Activity welcome) {
        // Reads the ad layout of the welcome activity captured at launch, not of whichever
        // activity is current, so the check stays tied to that screen.
        return new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return welcome.findViewById(com.zenbefen.android.factory.R.id.ad_layout).getVisibility() == View.VISIBLE;
            }
        };
    }

    @Test
    public void adThenTabbedMainScreenWithServerModules() throws Exception {
        AppRunner runner = new AppRunner();
        final Activity welcome = runner.launch();
        // 广告展示，时间到了再进入主界面
        assertTrue(runner.runUntil(adShown(welcome), 10000));
        // The ad must be seen on the welcome screen itself, before it has been left.
        assertTrue(welcome == runner.current());
        assertTrue(runner.runUntil(on(MainTabActivity.class), 10000));
        // 服务器给的模块名覆盖配置里的名字
        assertTrue(runner.runUntil(showing("安平本地"), 10000));
        List<String> texts = AppRunner.texts(runner.current().getWindow().getDecorView());
        assertTrue(texts.contains("新闻"));
        assertTrue(texts.contains("更多"));
        assertFalse(texts.contains("服务"));
        // This launch must have left exactly one device entry on the server.
        assertEquals(1, server.devices().size());
    }

    @Test
    public void tapOnAdOpensItsLinkAboveMainScreen() throws Exception {
        AppRunner runner = new AppRunner();
        final Activity welcome = runner.launch();
        // Looked up before waiting, so the click goes to the welcome screen's own ad view.
        final View ad = welcome.findViewById(com.zenbefen.android.factory.R.id.ad_layout);
        assertTrue(runner.runUntil(adShown(welcome), 10000));
        ad.performClick();
        // Tapping the ad must finish the welcome screen at once, before the main screen is waited
        // for.
        assertTrue(welcome.isFinishing());
        assertTrue(runner.runUntil(on(MainTabActivity.class), 10000));
    }

    @Test
    public void skipLeavesOnceAndTheScreenOpenedNextStays() throws Exception {
        AppRunner runner = new AppRunner();
        final Activity welcome = runner.launch();
        final View skip = welcome.findViewById(com.zenbefen.android.factory.R.id.ad_jump);
        assertTrue(runner.runUntil(adShown(welcome), 10000));
        assertTrue(skip.performClick());
        assertTrue(runner.runUntil(on(MainTabActivity.class), 10000));
        // 跳过后马上打开一个模块：广告时间到了也不能再回主界面
        assertTrue(runner.runUntil(showing("安平县召开2024年重点项目建设推进会"), 10000));
        assertTrue(AppRunner.click(runner.current().getWindow().getDecorView(), "更多"));
        assertTrue(runner.runUntil(showing("报名"), 10000));
        assertTrue(AppRunner.click(runner.current().getWindow().getDecorView(), "报名"));
        assertTrue(runner.runUntil(showing("安平县第三届全民健身运动会"), 10000));
        Activity module = runner.current();
        // The condition never holds, so this only lets up to 5000 pass. Its result is ignored. The
        // module screen must still be current afterwards, which shows that a late ad timer did not
        // bring the main screen back.
        runner.runUntil(showing("never"), 5000);
        assertTrue(module == runner.current());
    }

    @Test
    public void cachedModulesAreReplayedWhenServerIsDown() throws Exception {
        AppRunner first = new AppRunner();
        first.launch();
        // The first run must reach the server's module name, so that there is something for the
        // second run to replay.
        assertTrue(first.runUntil(showing("安平本地"), 15000));
        // With the server gone, the second launch can only show what the first run left behind.
        server.stop();
        server = null;

        AppRunner second = new AppRunner();
        assertTrue(second.launch() instanceof WelcomeActivity);
        assertTrue(second.runUntil(on(MainTabActivity.class), 15000));
        assertTrue(second.runUntil(showing("安平本地"), 10000));
    }
}
