/*
 * Launches the app through AppRunner and checks that start-up reaches WelcomeActivity. By then the
 * application instance must be set, the push type read from config, the crash handler installed
 * and the welcome image laid out. It then runs the looper until the background configuration parse
 * fills ConfigureUtils.template_map, and checks that no error dialog appeared.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenbefen.android.app.anping.R;
import com.zenbefen.android.factory.application.MainApplication;
import com.zenbefen.android.factory.exception.CrashHandler;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * 从启动器启动，应用初始化完成并显示欢迎页。
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void launcherStartsWelcomeScreenWithParsedConfig() throws Exception {
        AppRunner runner = new AppRunner();
        Activity welcome = runner.launch();
        assertTrue(welcome instanceof WelcomeActivity);
        // MainApplication.onCreate 完整运行：读取了配置并装好崩溃处理
        assertNotNull(MainApplication.getInstance());
        assertEquals("jpush", Variable.PUSH_TYPE);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertNotNull(welcome.findViewById(R.id.welcome_img));

        // 配置在后台线程解析，完成后不出现“配置文件解析错误”对话框
        runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return ConfigureUtils.template_map != null;
            }
        }, 5000);
        assertEquals("tabbed", ConfigureUtils.template_map.get("temp_name"));
        // Null means no dialog was shown during this test at all, which rules out the parse-error
        // dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
