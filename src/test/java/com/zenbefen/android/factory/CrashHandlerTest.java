/*
 * Checks the app's handling of an exception that nothing catches, run under Robolectric. The app
 * is launched and the test waits until the welcome screen has set Variable.LOG_PATH, because
 * before that there is no directory for the log to go into. A worker thread then dies with an
 * IllegalStateException. The test expects exactly one log file holding the crash header and the
 * exception text, and a prompt dialog. It then quits that dialog's looper so the dialog's timed
 * close never runs.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.zenbefen.android.factory.variable.Variable;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * 未捕获的异常交给 CrashHandler，写出崩溃日志并弹出提示框。
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionWritesLogAndShowsDialog() throws Exception {
        // Storage is reported as mounted before launch, so the app has external storage to write
        // the crash log to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppRunner runner = new AppRunner();
        runner.launch();
        // 日志目录在欢迎页初始化时设定
        runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                // An empty path means the welcome screen has not run its setup yet.
                return Variable.LOG_PATH.length() > 0;
            }
        }, 5000);

        Thread worker = new Thread() {
            @Override
            public void run() {
                throw new IllegalStateException("boom");
            }
        };
        // The exception is thrown on a plain thread, so it goes to the default uncaught-exception
        // handler.
        worker.start();
        // join returns once the thread has died, so the log must already be written when the file
        // checks run.
        worker.join();

        File[] logs = new File(Variable.LOG_PATH).listFiles();
        assertNotNull(logs);
        // Exactly one file is expected, so a single crash writes a single log.
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("崩溃日志"));
        assertTrue(log.contains("IllegalStateException: boom"));

        long end = System.currentTimeMillis() + 5000;
        // The dialog may appear later on another thread, so the test polls every 20 ms for up to 5
        // s.
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(AppRunner.texts(dialog.getWindow().getDecorView()).contains("提示信息"));
        // 结束对话框所在线程的消息循环，30 秒后的自动关闭（会重启应用）不再发生
        dialog.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // This runs on the dialog's own looper, and quitting that looper drops the delayed
                // close along with everything else queued on it.
                Looper.myLooper().quit();
            }
        });
    }
}
