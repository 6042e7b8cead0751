/*
 * Runs the app by hand instead of asserting anything: it starts the stub news server, launches the
 * app, and follows it to MainTabActivity. It then gives the list a few seconds to load, prints the
 * front screen's class and texts, and writes a screenshot. NATIVE graphics mode lets the
 * screenshot contain real drawing.
 */
package com.zenbefen.android.factory;

import android.app.Activity;

import com.zenbefen.android.factory.main.MainTabActivity;
import com.zenbefen.stubserver.NewsServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * 启动应用：mvn -q test -Dtest=StartApp
 * 先在本机启动替代的新闻服务器，再按启动器 intent 启动，跟随应用打开的界面到主界面，
 * 等新闻列表载入后打印屏幕文字，并把画面写到 target/start.png。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        NewsServer server = NewsServer.start(NewsServer.configPort());
        AppRunner runner = new AppRunner();
        runner.launch();
        // The result is ignored: if the main tab never comes up, the run goes on after 20 s with
        // whatever screen is in front.
        runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return current instanceof MainTabActivity;
            }
        }, 20000);
        // 等列表载入
        runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return false;
            }
        }, 4000);
        Activity screen = runner.current();
        System.out.println("界面: " + screen.getClass().getName());
        for (String text : AppRunner.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        File png = new File("target/start.png");
        // The file is written relative to the working directory, which is the project root under
        // mvn.
        AppRunner.screenshot(screen, png);
        System.out.println("画面: " + png.getAbsolutePath());
        server.stop();
    }
}
