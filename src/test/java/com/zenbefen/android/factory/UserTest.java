package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.stubserver.NewsServer;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * J25–J33 用户中心、我的页面、签到、退出登录、排行、关于、设置、意见反馈。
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
        Variable.SETTING_USER_TOKEN = "";
        server = NewsServer.start(NewsServer.configPort());
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---------------------------------------------------------------- 帮手

    /** 已登录的会员（像上次登录后那样存着的一行 UserBean），再从启动器启动 */
    private void launchLoggedIn() throws Exception {
        UserBean bean = new UserBean();
        bean.setMember_id("1");
        bean.setMember_name("13800000001");
        bean.setNick_name("安平读者");
        bean.setMobile("13800000001");
        bean.setAccess_token("tok-reader-0001");
        bean.setType("m2o");
        Util.getFinalDb().save(bean);
        launch();
    }

    private void launch() throws Exception {
        runner.launch();
        waitFor(showing("安平县召开2024年重点项目建设推进会"));
    }

    private static AppRunner.Condition showing(final String text) {
        return new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return AppRunner.texts(current.getWindow().getDecorView()).contains(text);
            }
        };
    }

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
        assertTrue("等待超时，当前界面 " + runner.current().getClass().getSimpleName() + " " + AppRunner.texts(screen())
                + " 提示 " + ShadowToast.getTextOfLatestToast(), runner.runUntil(condition, 10000));
    }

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

    private static UserBean storedUser() {
        List<UserBean> rows = Util.getFinalDb().findAll(UserBean.class);
        return rows.size() == 1 ? rows.get(0) : null;
    }

    // ---------------------------------------------------------------- J26

    @Test
    public void j26MineForWXShowsMemberCardServerRowsAndMessageDot() throws Exception {
        launchLoggedIn();
        openModule("我的");
        waitFor(showing("安平读者"));
        waitFor(showing("积分排行"));
        AppRunner.screenshot(runner.current(), new File("target/user-minewx.png"));
        System.out.println("TEXTS " + AppRunner.texts(screen()));
    }
}
