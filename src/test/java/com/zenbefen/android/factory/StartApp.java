package com.zenbefen.android.factory;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * 启动应用：mvn -q test -Dtest=StartApp
 * 按启动器 intent 启动，跟随应用打开的界面，打印屏幕文字并把画面写到 target/start.png。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        AppRunner runner = new AppRunner();
        runner.launch();
        runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return false;
            }
        }, 8000);
        Activity screen = runner.current();
        System.out.println("界面: " + screen.getClass().getName());
        for (String text : AppRunner.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        File png = new File("target/start.png");
        AppRunner.screenshot(screen, png);
        System.out.println("画面: " + png.getAbsolutePath());
    }
}
