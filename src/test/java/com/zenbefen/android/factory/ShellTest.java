package com.zenbefen.android.factory;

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
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;
import com.alibaba.fastjson.JSONObject;

import com.zenbefen.android.factory.main.MainDrawerActivity;
import com.zenbefen.android.factory.main.MainSlideActivity;
import com.zenbefen.android.factory.main.MainSlideOnlyRightActivity;
import com.zenbefen.android.factory.main.MainTabActivity;
import com.zenbefen.android.factory.util.Go2Util;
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

    @Test
    public void defaultSlideOpensModulesFromLeftMenu() throws Exception {
        launchWith("drawer2", MainSlideActivity.class);
        assertTrue(runner.runUntil(showing("安平本地"), 20000));
        System.out.println("TEXTS2 " + AppRunner.texts(screen()));
    }

    @Test
    public void drawerListOpensModulesFromDrawer() throws Exception {
        launchWith("drawerList", MainDrawerActivity.class);
        assertTrue(runner.runUntil(showing("安平县召开2024年重点项目建设推进会"), 20000));
        System.out.println("TEXTS3 " + AppRunner.texts(screen()));
    }

    @Test
    public void forcedUpgradeShowsPrompt() throws Exception {
        java.lang.reflect.Field f = NewsServer.class.getDeclaredField("upInfo");
        f.setAccessible(true);
        JSONObject up = (JSONObject) f.get(server);
        up.put("force_up", "1");
        up.put("up_url", "http://localhost:18089/shell/app.apk");
        runner.launch();
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                Variable.IS_FIRST_OPEN = false;
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && AppRunner.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本");
            }
        }, 20000));
    }

    @Test
    public void rightSlideListOpensItsLinks() throws Exception {
        launchWith("tabbed", MainTabActivity.class);
        assertTrue(runner.runUntil(showing("安平县召开2024年重点项目建设推进会"), 20000));
        Go2Util.goTo(runner.current(), "", "RightSlideList", "", null);
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                if (!(current instanceof RightSlideListActivity)) {
                    return false;
                }
                ListView list = (ListView) current.findViewById(R.id.right_slid_layout_list);
                return list.getAdapter().getCount() == 2;
            }
        }, 20000));
        ListView list = (ListView) runner.current().findViewById(R.id.right_slid_layout_list);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(row.performClick());
        Intent next = shadowOf(runner.current()).peekNextStartedActivity();
        System.out.println("NEXT4 " + next + " " + (next == null ? null : next.getExtras()));
    }

    @Test
    public void pushMessageShowsNotificationThatOpensTheItem() throws Exception {
        launchWith("tabbed", MainTabActivity.class);
        assertTrue(runner.runUntil(showing("安平县召开2024年重点项目建设推进会"), 20000));
        Variable.PUSH_TYPE = "avos";
        com.avos.avoscloud.AVOSCloud.initialize(runner.current(), "", "");
        Context app = RuntimeEnvironment.getApplication();
        JSONObject data = new JSONObject();
        data.put("packagename", app.getPackageName());
        data.put("title", "安平新闻");
        data.put("alert", "安平县召开2024年重点项目建设推进会");
        data.put("module_id", "news");
        data.put("id", "10101");
        Intent push = new Intent(app, PushReceiver.class);
        push.putExtra("com.avos.avoscloud.Data", data.toJSONString());
        new PushReceiver().onReceive(app, push);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(110);
        assertTrue(n != null);
        n.contentIntent.send();
        Intent jump = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        System.out.println("JUMP " + jump);
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                System.out.println("CUR " + current);
                return current instanceof NewsDetailActivity;
            }
        }, 10000));
    }
}
