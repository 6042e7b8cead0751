/*
 * Robolectric unit tests for the account rules the member screens rely on. They cover number and
 * email validation, and the screen ValidateHelper opens for a NOT_BIND_MOBILE reply under each
 * login style. They also cover how UserJsonUtil turns login options, their configuration and
 * member records into beans. The tests share static state through Variable and
 * ConfigureUtils.template_map, which tearDown resets.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.UserConfigBean;
import com.zenbefen.android.factory.util.CheckUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.UserJsonUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 会员功能所依的规则：号码与邮箱的校验、服务器要求绑定手机时打开的绑定页、会员数据的解析。
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    /**
     * The Robolectric application; its shadow records the activities started from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ConfigureUtils.init();
    }

    @After
    public void tearDown() {
        // Static fields outlive a single test, so the stored callback and the login style are
        // cleared here; otherwise a later test would inherit login2.0.
        Variable.LOGIIN_CALLBACK = null;
        if (ConfigureUtils.template_map != null) {
            ConfigureUtils.template_map.remove("userLoginType");
        }
    }

    @Test
    public void phoneTelAndEmailChecks() {
        assertTrue(CheckUtil.checkPHONE("13800000001"));
        // Surrounding spaces are tolerated, but a number must have 11 digits and an accepted
        // prefix: numbers starting 138 or 199 pass, while one starting 128 fails.
        assertTrue(CheckUtil.checkPHONE(" 19912345678 "));
        assertFalse(CheckUtil.checkPHONE("12800000001"));
        assertFalse(CheckUtil.checkPHONE("1380000000"));
        assertFalse(CheckUtil.checkPHONE("0318-7822333"));
        // null yields false rather than an exception.
        assertFalse(CheckUtil.checkPHONE(null));
        // 电话号码：手机或带区号的座机
        assertTrue(CheckUtil.checkTEL("13800000001"));
        assertTrue(CheckUtil.checkTEL("0318-7822333"));
        assertTrue(CheckUtil.checkTEL("7822333"));
        assertFalse(CheckUtil.checkTEL("abc"));
        assertTrue(CheckUtil.checkEMAIL("reader2@example.com"));
        assertTrue(CheckUtil.checkEMAIL("a.b-c@mail.example.cn"));
        assertFalse(CheckUtil.checkEMAIL("reader2@example"));
        assertFalse(CheckUtil.checkEMAIL("@example.com"));
        // A local part, an @ and a dotted domain are all required, and the empty string fails.
        assertFalse(CheckUtil.checkEMAIL(""));
    }

    private Intent nextStarted() {
        // Removes and returns the oldest recorded start, or null when none is left, so each call
        // sees a new one.
        return shadowOf(app).getNextStartedActivity();
    }

    /** NOT_BIND_MOBILE：留下回调并打开绑定手机页；2.0 登录样式用 RegisterForNew（opration_type 4），否则 MobileCheck */
    @Test
    public void notBindMobileOpensTheBindScreenOfTheLoginStyle() {
        String body = "{\"ErrorCode\":\"NOT_BIND_MOBILE\",\"ErrorText\":\"请先绑定手机号\"}";
        // A one-element array lets the anonymous listener set a flag that the test can read.
        final boolean[] next = {false};
        // Under the default style, getHogeValidData answers "bind" and keeps the listener in
        // Variable.LOGIIN_CALLBACK. It also starts MobileCheckActivity with IS_FROM_BIND set in
        // the "extra" bundle.
        assertEquals("bind", ValidateHelper.getHogeValidData(app, body, new ValidateHelper.IValidateListener() {
            @Override
            public void doNextAction() {
                next[0] = true;
            }
        }));
        Intent started = nextStarted();
        assertEquals(MobileCheckActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBundleExtra("extra").getBoolean(MobileCheckActivity.IS_FROM_BIND));
        assertNotNull(Variable.LOGIIN_CALLBACK);
        // bindCallBack must lead back to the saved doNextAction.
        Variable.LOGIIN_CALLBACK.bindCallBack(app);
        assertTrue(next[0]);

        // The same reply under login2.0 makes isHogeValidData return false and opens
        // RegisterForNewActivity with opration_type 4 instead.
        ConfigureUtils.template_map.put("userLoginType", "login2.0");
        assertFalse(ValidateHelper.isHogeValidData(app, body));
        started = nextStarted();
        assertEquals(RegisterForNewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getBundleExtra("extra").getInt("opration_type"));
    }

    @Test
    public void tokenErrorsAskToLogInAgain() {
        // A token error comes back as its own code rather than "bind", and a wrong password is
        // simply invalid; neither reply opens a screen.
        assertEquals("NO_ACCESS_TOKEN", ValidateHelper.getHogeValidData(app, "{\"ErrorCode\":\"NO_ACCESS_TOKEN\",\"ErrorText\":\"\"}"));
        assertFalse(ValidateHelper.isHogeValidData(app, "{\"ErrorCode\":\"PASSWORD_ERROR\",\"ErrorText\":\"密码错误\"}"));
        assertNull(nextStarted());
    }

    @Test
    public void loginOptionsAndConfigAreParsed() throws Exception {
        // One payload carries both the plat array and the config object, and each parser reads
        // only its own part.
        String plant = "{\"plat\":[{\"name\":\"手机\",\"mark\":\"shouji\"},{\"name\":\"QQ\",\"mark\":\"qq\"}],"
                + "\"config\":{\"regConfig\":{\"url\":\"\",\"close\":\"1\",\"title\":\"免费注册\"},"
                + "\"loginConfig\":{\"url\":\"http://localhost:18089/sso\",\"close\":\"0\",\"title\":\"登录\","
                + "\"password_hint\":\"请输入密码\",\"member_name_hint\":\"手机号\"}}}";
        ArrayList<UserBean> plats = UserJsonUtil.getSettingList(plant);
        assertEquals(2, plats.size());
        assertEquals("shouji", plats.get(0).getMark());
        assertEquals("QQ", plats.get(1).getName());

        ArrayList<UserConfigBean> config = UserJsonUtil.getSettingConfigList(plant);
        assertEquals(2, config.size());
        // regConfig comes first with type "register" and loginConfig second with type "login". Its
        // "close" value is exposed by getOpened and its "title" by getText.
        assertEquals("register", config.get(0).getType());
        assertEquals("1", config.get(0).getOpened());
        assertEquals("免费注册", config.get(0).getText());
        assertEquals("login", config.get(1).getType());
        assertEquals("http://localhost:18089/sso", config.get(1).getUrl());
        assertEquals("手机号", config.get(1).getMember_name_hint());
        // 没有 config 时是 null，不是空表
        assertNull(UserJsonUtil.getSettingConfigList("{\"plat\":[]}"));
    }

    @Test
    public void memberDataIsParsed() throws Exception {
        // A member list in the server's shape, with nested credit, bind and avatar objects.
        String user = "[{\"member_id\":\"7\",\"member_name\":\"13800000001\",\"nick_name\":\"安平读者\","
                + "\"access_token\":\"tok-7\",\"mobile\":\"13800000001\",\"email\":\"\",\"is_bind_mobile\":\"1\","
                + "\"is_exist_password\":\"1\",\"credit\":{\"credit1\":\"20\",\"credit2\":\"3\"},"
                + "\"bind\":[{\"type\":\"qq\",\"third_name\":\"小安\",\"nick_name\":\"\",\"platform_id\":\"QQ-1\"}],"
                + "\"avatar\":{\"host\":\"http://localhost:18089/\",\"dir\":\"pics/\",\"filepath\":\"\",\"filename\":\"a.png\"}}]";
        UserBean bean = UserJsonUtil.getSettingList(user).get(0);
        assertEquals("7", bean.getMember_id());
        assertEquals("tok-7", bean.getAccess_token());
        assertEquals("安平读者", bean.getNick_name());
        assertEquals("1", bean.getIs_bind_mobile());
        assertEquals("20", bean.getCredit1());
        // The avatar is host, dir, filepath and filename joined in order, and the empty filepath
        // adds nothing.
        assertEquals("http://localhost:18089/pics/a.png", bean.getAvatar());
        assertEquals(1, bean.getBindPlats().size());
        assertEquals("qq", bean.getBindPlats().get(0).getType());
        assertEquals("小安", bean.getBindPlats().get(0).getThird_name());
        assertEquals("QQ-1", bean.getBindPlats().get(0).getPlatform_id());

        // 新浪与腾讯微博的用户资料
        UserBean sina = UserJsonUtil.getSettingBean("{\"name\":\"weibo\",\"screen_name\":\"微博名\",\"avatar_large\":\"http://x/a.jpg\"}");
        assertEquals("weibo", sina.getSina_name());
        assertEquals("http://x/a.jpg", sina.getSina_avatar_url());
        UserBean tencent = UserJsonUtil.getSettingBean("{\"data\":{\"nick\":\"腾讯\",\"head\":\"http://t/h\",\"openid\":\"OID\",\"name\":\"tx\"}}");
        assertEquals("腾讯", tencent.getTencent_nick());
        assertEquals("OID", tencent.getTencent_openid());
    }
}
