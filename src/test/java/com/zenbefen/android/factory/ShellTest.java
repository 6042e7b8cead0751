package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.zenbefen.android.factory.main.MainSlideOnlyRightActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.stubserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * J02 其他主界面（drawerRight / drawerList / 侧滑默认）、J03 升级提示、J04 右侧应用列表、J05 快捷入口、J49 推送，
 * 从启动器启动，连本机的替代服务器。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShellTest {
    private NewsServer server;
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        server = NewsServer.start(NewsServer.configPort());
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static AppRunner.Condition showing(final String text) {
        return new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return current != null && AppRunner.texts(current.getWindow().getDecorView()).contains(text);
            }
        };
    }

    private View screen() {
        return runner.current().getWindow().getDecorView();
    }

    /** 启动后欢迎页读完配置时，把主界面样式换成 tempName，再等到主界面 main 出现 */
    private void launchWith(final String tempName, final Class<? extends Activity> main) throws Exception {
        runner.launch();
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                if (ConfigureUtils.template_map != null && !tempName.equals(ConfigureUtils.template_map.get("temp_name"))) {
                    ConfigureUtils.template_map.put("temp_name", tempName);
                }
                // 不是第一次打开（第一次打开会走不在本工程里的引导页）
                Variable.IS_FIRST_OPEN = false;
                return main.isInstance(current);
            }
        }, 20000));
    }

    @Test
    public void drawerRightShowsTopTabsAndRightMenu() throws Exception {
        launchWith("drawerRight", MainSlideOnlyRightActivity.class);
        assertTrue(runner.runUntil(showing("安平县召开2024年重点项目建设推进会"), 20000));
        assertTrue(AppRunner.texts(screen()).contains("新闻"));
        // 右上角按钮打开右侧“我的”
        assertTrue(screen().findViewById(R.id.leftsetting).performClick());
        assertTrue(runner.runUntil(showing("检查更新"), 5000));
        System.out.println("TEXTS " + AppRunner.texts(screen()));
    }
}
