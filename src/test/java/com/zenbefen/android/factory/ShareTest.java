/*
 * Drives the share flow end to end against the local NewsServer stub. setUp launches the app,
 * opens the column and the article, and waits for the comment count so the detail screen is ready.
 * Each step opens the share sheet from the footer with sheet(), taps a platform, and waits for a
 * toast with toast(), which only idles the main looper, so activities started for the system stay
 * queued where the test can inspect them. credit() reads the reader's points from the stub server
 * to see the award after a share. tearDown resets the static token and share style, which later
 * tests would otherwise inherit.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.utils.AccessTokenKeeper;
import com.zenbefen.android.factory.utils.share.ShareEditActivity;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.stubserver.NewsServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * 分享：文章底部的分享打开分享面板，列出 share_plant 的平台；微信、QQ 的客户端不在，
 * 短信和邮件交给系统，微博在编辑界面里写，分享成功后登录用户加积分。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareTest {
    /**
     * The title is used to find the article in the list and to check the mail subject.
     */
    private static final String ARTICLE = "热心市民拾金不昧 归还失主万元现金";
    private NewsServer server;
    private AppRunner runner;
    private NewsDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        server = NewsServer.start(NewsServer.configPort());
        runner = new AppRunner();
        runner.launch();
        // Up to 20 s is allowed because the first launch has to fetch the configuration and the
        // news list before this headline shows.
        assertTrue(runner.runUntil(AppRunner.showing("安平县召开2024年重点项目建设推进会"), 20000));
        assertTrue(AppRunner.click(runner.current().getWindow().getDecorView(), "社会"));
        assertTrue(runner.runUntil(AppRunner.showing(ARTICLE), 10000));
        assertTrue(AppRunner.click(runner.current().getWindow().getDecorView(), ARTICLE));
        // The comment count appears only after the detail data has loaded, so the detail screen is
        // ready for the share button.
        assertTrue(runner.runUntil(AppRunner.showing("4 评论"), 10000));
        detail = (NewsDetailActivity) runner.current();
    }

    @After
    public void tearDown() {
        server.stop();
        // Variable and ConfigureUtils fields are static and outlive this test instance.
        Variable.SETTING_USER_TOKEN = "";
        ConfigureUtils.template_map.put("shareTypeForNew", "old");
    }

    /** 底部分享，等分享面板出来 */
    private Activity sheet(Class<?> type) throws Exception {
        assertTrue(detail.findViewById(R.id.detail_footer_btn_01).performClick());
        // It waits for the expected sheet class first, then for the mail entry, so the platform
        // grid is filled before anything is tapped.
        assertTrue(runner.runUntil(DetailTest.is(type), 10000));
        assertTrue(runner.runUntil(AppRunner.showing("邮件"), 5000));
        return runner.current();
    }

    /** 等提示出现；只让主线程运行，不跟随新开的界面（交给系统的 intent 留给测试看） */
    private static boolean toast(String text) throws Exception {
        // The deadline is 10 s of wall time. Each pass advances the main looper by 100 ms of
        // simulated time, then sleeps 20 ms so background threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (text.equals(ShadowToast.getTextOfLatestToast())) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private static String credit() throws Exception {
        // Uses the same token that the SMS step sets. The stub answers with a JSON array whose
        // first element holds credit.credit1.
        InputStream in = new URL("http://localhost:18089/userInfo/m_member?access_token=tok-reader-0001").openStream();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        return JSON.parseArray(body).getJSONObject(0).getJSONObject("credit").getString("credit1");
    }

    @Test
    public void sheetListsPlatformsAndEachPlatformReports() throws Exception {
        Activity sheet = sheet(ShareOldActivity.class);
        List<String> texts = AppRunner.texts(sheet.getWindow().getDecorView());
        // All eight platforms from the share_plant configuration must be listed.
        assertTrue(texts.containsAll(Arrays.asList("微信好友", "微信朋友圈", "QQ好友", "QQ空间", "新浪微博", "腾讯微博", "短信", "邮件")));

        // 微信、QQ：客户端没装
        assertTrue(DetailTest.clickItem(sheet.getWindow().getDecorView(), "微信好友"));
        assertTrue(toast("请先安装微信客户端"));
        // Choosing WeChat without its client finishes the sheet, so the next step opens a new one.
        assertTrue(sheet.isFinishing());
        sheet = sheet(ShareOldActivity.class);
        assertTrue(DetailTest.clickItem(sheet.getWindow().getDecorView(), "QQ好友"));
        assertTrue(toast("分享失败"));

        // 短信：交给系统短信，登录用户分享后加积分
        Variable.SETTING_USER_TOKEN = "tok-reader-0001";
        // The reader starts with 20 points on the stub.
        assertEquals("20", credit());
        sheet = sheet(ShareOldActivity.class);
        assertTrue(DetailTest.clickItem(sheet.getWindow().getDecorView(), "短信"));
        assertTrue(toast("分享成功"));
        Intent sms = shadowOf(sheet).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // "smsto:" carries no number, so the user picks the recipient, while the body carries the
        // article link.
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("http://localhost:18089/news/10201.html"));
        // The award arrives asynchronously. The loop polls up to 50 times and runs the app for 100
        // ms each time with a condition that never matches, so it waits about 5 s at most. Going
        // from 20 to 22 means 2 points per share.
        for (int i = 0; i < 50 && !"22".equals(credit()); i++) {
            runner.runUntil(AppRunner.showing("never"), 100);
        }
        assertEquals("22", credit());

        // 邮件
        sheet = sheet(ShareOldActivity.class);
        assertTrue(DetailTest.clickItem(sheet.getWindow().getDecorView(), "邮件"));
        assertTrue(toast("分享成功"));
        // getNextStartedActivity removes each intent as it reads it, so the SMS and mail intents
        // are taken in order.
        Intent mail = shadowOf(sheet).getNextStartedActivity();
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(ARTICLE));
    }

    @Test
    public void weiboWritesInEditScreenAndNewSheetFollowsConfig() throws Exception {
        // 没有授权：SSO 授权以取消结束，不出编辑界面
        Activity sheet = sheet(ShareOldActivity.class);
        assertTrue(DetailTest.clickItem(sheet.getWindow().getDecorView(), "新浪微博"));
        assertTrue(toast("授权失败"));

        // 已授权：编辑界面带上分享文字，发送时客户端不在
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(bundle("access_token", "weibo-token"));
        AccessTokenKeeper.writeAccessToken(RuntimeEnvironment.getApplication(), token);
        // The same sheet is tapped again, because a failed authorization leaves it open.
        assertTrue(DetailTest.clickItem(sheet.getWindow().getDecorView(), "新浪微博"));
        assertTrue(runner.runUntil(DetailTest.is(ShareEditActivity.class), 10000));
        EditText text = DetailTest.find(runner.current().getWindow().getDecorView(), EditText.class);
        assertTrue(text.getText().toString().contains("http://localhost:18089/news/10201.html"));
        // The edited text is what gets sent. Without the Weibo client, sending ends with the
        // failure toast.
        text.setText("推荐一读 " + text.getText());
        assertTrue(AppRunner.click(runner.current().getWindow().getDecorView(), "发送"));
        assertTrue(toast("分享失败"));
        // Closes the edit screen so the next sheet opens from the detail screen.
        runner.current().finish();

        // shareTypeForNew=new 时是新样式的分享面板
        ConfigureUtils.template_map.put("shareTypeForNew", "new");
        sheet = sheet(ShareNewActivity.class);
        assertTrue(AppRunner.texts(sheet.getWindow().getDecorView()).containsAll(Arrays.asList("微信好友", "新浪微博", "短信")));
    }

    private static android.os.Bundle bundle(String key, String value) {
        android.os.Bundle b = new android.os.Bundle();
        b.putString(key, value);
        return b;
    }
}
