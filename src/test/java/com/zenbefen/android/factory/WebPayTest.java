/*
 * Checks the web bridge's payment handlers and the shop SDK's events, reusing WebModuleTest's
 * helpers to open the service hall and call handlers. The local NewsServer answers appALiPay order
 * ids in three ways: 18001 is payable and ends cancelled, 18002 goes straight to success, and
 * 18999 is refused. Each outcome is checked by waiting for WebActivity to load the expected page,
 * or by reading the toast. Signing is tested on its own, by verifying SignUtils output with
 * AlipayKeys.PUBLIC and by swapping in an unusable private key. With no client apps installed, the
 * remaining handlers and events answer by toast.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import com.zenbefen.android.factory.constants.AlipayKeys;
import com.zenbefen.android.factory.jsbridge.MyBridgeWebView;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.youzan.AppPayEvent;
import com.zenbefen.android.factory.util.youzan.ShareEvent;
import com.zenbefen.android.factory.util.youzan.UserEvent;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.stubserver.NewsServer;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.model.trade.WxPayModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * 网页里的支付：支付宝向服务器取订单、本地签名后交给支付宝（替代品答“取消”），页面转到取消页；
 * 微信支付、银联、有赞商城的事件走到各自的替代品和代码的回应。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebPayTest {
    private NewsServer server;
    private AppRunner runner;
    private String host;

    @Before
    public void setUp() throws Exception {
        server = NewsServer.start(NewsServer.configPort());
        host = "http://localhost:" + NewsServer.configPort() + "/";
        // AliPayUtil 是单例，留着第一次的界面；每个测试从新的界面开始
        ReflectionHelpers.setStaticField(AliPayUtil.class, "mInstance", null);
        runner = new AppRunner();
        runner.launch();
        assertTrue(runner.runUntil(AppRunner.showing("安平县召开2024年重点项目建设推进会"), 20000));
    }

    @After
    public void tearDown() {
        server.stop();
        // Only the token is reset; tests that set the user ID leave it for the next test.
        Variable.SETTING_USER_TOKEN = "";
    }

    private boolean inWebActivity() throws Exception {
        // Polls for up to 10 s until the current activity is a WebActivity.
        return runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return current instanceof WebActivity;
            }
        }, 10000);
    }

    @Test
    public void alipayOrderIsFetchedSignedAndTheCancelledPaymentOpensTheCancelPage() throws Exception {
        MyBridgeWebView web = WebModuleTest.openWebModule(runner, host);
        // The handler's reply is not read; its effect shows up in the next activity instead.
        WebModuleTest.callBridge(web, "appALiPay", "{\"params\":\"18001\"}");
        // The order id is appended to the cancel page URL, which is the page opened after the
        // payment answers cancel.
        String cancel = host + "web/page?name=pay_cancel&order_id=18001";
        assertTrue(inWebActivity());
        assertTrue(WebModuleTest.loads(runner, cancel));
        assertEquals("取消操作", ShadowToast.getTextOfLatestToast());
        SharedPreferenceService sp = SharedPreferenceService.getInstance(runner.current());
        // The success and error URLs for the order are still saved in shared preferences, each
        // with the order id appended, even though this payment ended cancelled.
        assertEquals(host + "web/page?name=pay_success&order_id=18001", sp.get("successUrl", ""));
        assertEquals(host + "web/page?name=pay_fail&order_id=18001", sp.get("errorUrl", ""));
    }

    @Test
    public void freeOrderGoesStraightToTheSuccessPageAndAnUnknownOrderIsRefused() throws Exception {
        MyBridgeWebView web = WebModuleTest.openWebModule(runner, host);
        Activity module = runner.current();
        WebModuleTest.callBridge(web, "appALiPay", "{\"params\":\"18999\"}");
        // The toast is polled for because the refusal arrives only after the server request
        // completes.
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return "订单不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 10000));
        // The current activity is still the module, so the refused order opened nothing.
        assertTrue(runner.current() == module);

        // The same web view can be reused after a refusal; order 18002 goes to the success page.
        WebModuleTest.callBridge(web, "appALiPay", "{\"params\":\"18002\"}");
        assertTrue(inWebActivity());
        assertTrue(WebModuleTest.loads(runner, host + "web/page?name=pay_success&order_id=18002"));
    }

    @Test
    public void orderIsSignedWithTheConfiguredKeyAndAMissingKeyStopsThePayment() throws Exception {
        String order = "partner=\"2088000000000181\"&out_trade_no=\"18001\"&subject=\"安平晚报全年订阅\"&total_fee=\"198.00\"";
        // The order string is signed exactly as given; the checks below use the same UTF-8 bytes.
        String sign = SignUtils.sign(order, AlipayKeys.PRIVATE);
        assertNotNull(sign);
        // PUBLIC is Base64 of an X.509 key. Verification uses SHA1WithRSA over the UTF-8 bytes, so
        // SignUtils must sign with the same algorithm and charset for this to pass.
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(AlipayKeys.PUBLIC, Base64.DEFAULT)));
        Signature verify = Signature.getInstance("SHA1WithRSA");
        verify.initVerify(key);
        verify.update(order.getBytes("UTF-8"));
        assertTrue(verify.verify(Base64.decode(sign, Base64.DEFAULT)));
        // Changing only the fee must fail verification, which shows the signature covers the
        // amount.
        verify.initVerify(key);
        verify.update(order.replace("198.00", "1.00").getBytes("UTF-8"));
        assertFalse(verify.verify(Base64.decode(sign, Base64.DEFAULT)));

        // 私钥不可用：签不出名，提示缺少参数，不去支付
        assertNull(SignUtils.sign(order, "bm90IGEga2V5"));
        // The static key is swapped in and restored in finally, so other tests keep the configured
        // key.
        String saved = AlipayKeys.PRIVATE;
        AlipayKeys.PRIVATE = "bm90IGEga2V5";
        try {
            // A one-element array lets the anonymous callback set a flag the test can read
            // afterwards.
            final boolean[] called = new boolean[1];
            AliPayUtil.getInstance(runner.current()).goAlipay("安平晚报全年订阅", "", "198.00", "18001",
                    host + "web/alipay_notify", new AliPayUtil.AlipayCallBack() {
                        @Override
                        public void paySuccessListener() {
                            called[0] = true;
                        }

                        @Override
                        public void payCancleListener() {
                            called[0] = true;
                        }

                        @Override
                        public void payFailListener() {
                            called[0] = true;
                        }
                    });
            // Half a second of looper time lets any posted work and its toast happen.
            WebModuleTest.idleFor(500);
            assertEquals("缺少支付宝参数", ShadowToast.getTextOfLatestToast());
            // When signing fails, no payment callback is called.
            assertFalse(called[0]);
        } finally {
            AlipayKeys.PRIVATE = saved;
        }
    }

    @Test
    public void wechatAndUnionPayFindNoClientInstalled() throws Exception {
        MyBridgeWebView web = WebModuleTest.openWebModule(runner, host);
        Activity module = runner.current();
        WebModuleTest.callBridge(web, "appWXPay", "{\"params\":\"appid=wx18&partnerid=1800&prepayid=wx18001&noncestr=n18&timestamp=1700000000&sign=S18\"}");
        // Full parameters with no client installed give the not-installed toast; empty parameters
        // give the missing-parameters toast instead.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        WebModuleTest.callBridge(web, "appWXPay", "{\"params\":\"\"}");
        assertEquals("缺少微信支付参数", ShadowToast.getTextOfLatestToast());

        WebModuleTest.callBridge(web, "appUnionPay", "{\"params\":\"201800000001\"}");
        assertEquals("未安装银联支付控件", ShadowToast.getTextOfLatestToast());
        WebModuleTest.callBridge(web, "appUnionPay", "{\"params\":\"\"}");
        assertEquals("缺少银联支付参数", ShadowToast.getTextOfLatestToast());

        // 网页里的微信 H5 支付链接交给微信打开
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx18001"));
        Intent wx = WebModuleTest.nextStarted(module);
        assertEquals(Intent.ACTION_VIEW, wx.getAction());
        assertEquals(Uri.parse("weixin://wap/pay?prepayid=wx18001"), wx.getData());
    }

    @Test
    public void youzanShopEventsAskForLoginSyncTheUserAndPayWithWechat() throws Exception {
        MyBridgeWebView web = WebModuleTest.openWebModule(runner, host);
        final Activity module = runner.current();
        WebFragment fragment = null;
        // The FragmentManager's active list is read through its internal fields mFragments and
        // mActive. getField throws if they are renamed, and the last WebFragment found is the one
        // kept.
        for (Object f : (List<?>) ReflectionHelpers.getField(ReflectionHelpers.getField(module, "mFragments"), "mActive")) {
            if (f instanceof WebFragment) {
                fragment = (WebFragment) f;
            }
        }
        assertNotNull(fragment);
        List<?> events = ReflectionHelpers.getField(ReflectionHelpers.getField(fragment, "bridge"), "events");
        // The bridge registers exactly three events. The casts below rely on their order: share at
        // 0, user at 1, pay at 2.
        assertEquals(3, events.size());
        final WebView page = web;
        // A minimal environment handing the events the module activity and the loaded page.
        IBridgeEnv env = new IBridgeEnv() {
            @Override
            public Activity getActivity() {
                return module;
            }

            @Override
            public WebView getWebView() {
                return page;
            }
        };

        // 商城要用户：没登录时先去登录，登录后的回调里同步用户
        UserEvent user = (UserEvent) events.get(1);
        Variable.LOGIIN_CALLBACK = null;
        // With no token, the user event stores a login callback instead of syncing; once a token
        // and ID are set, the second call syncs the user.
        user.call(env);
        assertNotNull(Variable.LOGIIN_CALLBACK);
        Variable.LOGIIN_CALLBACK = null;
        Variable.SETTING_USER_TOKEN = "tok-reader-0001";
        Variable.SETTING_USER_ID = "1";
        user.call(env);
        Object synced = ReflectionHelpers.getStaticField(YouzanSDK.class, "syncedUser");
        // The synced user id read from YouzanSDK matches the m2ouid value that getUserInfo
        // reports.
        assertEquals("anping1", ReflectionHelpers.getField(synced, "userId"));

        // 商城分享没拿到数据
        ((ShareEvent) events.get(0)).call(env, null);
        // Null share data gives the failure toast rather than opening a share screen.
        assertEquals("分享消息获取失败!", ShadowToast.getTextOfLatestToast());

        // 商城里的微信 App 支付：没有微信
        ((AppPayEvent) events.get(2)).call(env, new WxPayModel("wx18", "1800", "wx18002", "n18", 1700000000L, "Sign=WXPay"));
        // With no client installed, the shop's pay event gives the same toast as the bridge's
        // appWXPay handler.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}
