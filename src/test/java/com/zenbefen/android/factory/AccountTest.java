/*
 * Drives the app's member flows end to end under Robolectric. Each test launches the app against a
 * local stub news server, walks screens by clicking visible text or view ids, and checks results
 * in three places: toasts and screens, the single stored UserBean row, and the stub server's
 * account records read through AccountRoutes. setUp empties the static login fields in Variable
 * and starts the server before launching, then waits for the home headline, so each test starts
 * from the home screen with no token. tearDown removes the login-type template entry, drops the
 * static login callback and stops the server. The helpers build AppRunner conditions (current
 * activity, latest toast, platform rows listed) that waitFor polls for up to ten seconds.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.AppRunner.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import com.zenbefen.android.factory.base.LoginBaseActivity;
import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.stubserver.AccountRoutes;
import com.zenbefen.stubserver.NewsServer;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 会员：登录、第三方登录、手机验证码、注册与快捷登录、找回密码、帐号绑定。
 * 从启动器启动，经“更多”→“会员”进入，连本机的替代服务器。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
    /**
     * Started fresh in setUp and stopped in tearDown; passwordsStayOutOfAddresses reads the
     * request addresses it recorded during the test.
     */
    private NewsServer server;
    /**
     * Owns the launched app; its current() activity is what every helper below inspects and
     * clicks.
     */
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        // 静态的登录状态在同一进程的各个测试之间留存：每个测试从未登录开始
        Variable.SETTING_USER_TOKEN = "";
        // These fields are static, so without this reset a login from an earlier test in the same
        // process would carry over.
        Variable.SETTING_USER_MOBILE = "";
        Variable.IS_EXIST_PASSWORD = "";
        // This list is also static on MobileCheckActivity, so it is emptied here for the same
        // reason as the fields above.
        MobileCheckActivity.activityList.clear();
        // The server is started before launch so the app's first requests have something to answer
        // them. The launch counts as ready only once the home headline is visible, with a
        // 20-second limit that is longer than waitFor's.
        server = NewsServer.start(NewsServer.configPort());
        runner = new AppRunner();
        runner.launch();
        assertTrue(runner.runUntil(showing("安平县召开2024年重点项目建设推进会"), 20000));
    }

    @After
    public void tearDown() {
        // Some tests put userLoginType into the shared template map. Removing it here keeps the
        // next test from opening a different login screen.
        ConfigureUtils.template_map.remove("userLoginType");
        // Clears the static login callback so that a gated action from this test cannot resume in
        // the next one.
        Variable.LOGIIN_CALLBACK = null;
        server.stop();
    }

    // ---------------------------------------------------------------- 帮手


    private static AppRunner.Condition on(final Class<? extends Activity> c) {
        // isInstance also matches subclasses. An activity that is already finishing is rejected,
        // so a screen that is closing does not satisfy a wait for it.
        return new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return c.isInstance(current) && !current.isFinishing();
            }
        };
    }

    /**
     * Reads only the latest toast. An equal toast left over from an earlier step therefore
     * satisfies this at once.
     */
    private static AppRunner.Condition toast(final String text) {
        return new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** m_plant 的登录方式已列出 */
    private static AppRunner.Condition platsShown() {
        // Walks every text under the decor view and returns true at the first one that starts with
        // the given platform label; false if none does.
        return new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                for (String t : AppRunner.texts(current.getWindow().getDecorView())) {
                    if (t.startsWith("微信")) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Re-read on every call, because the foreground activity changes as a flow moves on.
     */
    private View screen() {
        return runner.current().getWindow().getDecorView();
    }

    /**
     * On timeout, the failure message names the current activity and lists its texts and the
     * latest toast, which shows where the flow stopped.
     */
    private void waitFor(AppRunner.Condition condition) throws Exception {
        assertTrue("等待超时，当前界面 " + runner.current().getClass().getSimpleName() + " " + AppRunner.texts(screen())
                + " 提示 " + ShadowToast.getTextOfLatestToast(), runner.runUntil(condition, 10000));
    }

    /**
     * AppRunner.click returns false when no view shows the text; the assertion message then lists
     * what was on screen.
     */
    private void click(String text) {
        assertTrue("找不到 " + text + " 于 " + AppRunner.texts(screen()), AppRunner.click(screen(), text));
    }

    /** 像用户那样停一会儿（同一按钮两次有效点击至少相隔 OnClickEffectiveListener.MIN_INTERVAL） */
    private void pause() throws Exception {
        // The condition never holds, so this runs the app's loopers for the full 1500 ms and then
        // returns.
        runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return false;
            }
        }, 1500);
    }

    /**
     * performClick returns true only when a click listener ran, so this also asserts that the view
     * is wired to a listener.
     */
    private void press(int id) {
        assertTrue(runner.current().findViewById(id).performClick());
    }

    /**
     * Sets the text directly without focus or key events; any text watchers still see the change.
     */
    private void type(int id, String text) {
        ((EditText) runner.current().findViewById(id)).setText(text);
    }

    /** 主界面 → 更多 → 会员：未登录时是嵌入的登录页 */
    private Activity openMember() throws Exception {
        // Each wait follows its click because the next label exists only after the previous screen
        // is drawn. The forgot-password label marks the embedded login page as loaded.
        click("更多");
        waitFor(showing("会员"));
        click("会员");
        waitFor(on(ModuleActivity.class));
        waitFor(showing("忘记密码"));
        return runner.current();
    }

    /** 会员页标题栏右侧的“绑定账号”入口，需要登录 */
    private void tapGatedAction(Activity member) {
        // findViewWithTag(1) autoboxes to Integer 1 and matches with equals, so a String tag "1"
        // would not match. When no one is logged in, the action opens the configured login screen;
        // after login it continues to the binding screen.
        assertTrue(member.getWindow().getDecorView().findViewWithTag(1).performClick());
    }

    private static UserBean storedUser() {
        // Returns the row only when exactly one UserBean is stored. Zero rows and more than one
        // row both give null.
        List<UserBean> rows = Util.getFinalDb().findAll(UserBean.class);
        return rows.size() == 1 ? rows.get(0) : null;
    }


    /** 会员模块的登录按钮是配置的颜色；登录后模块显示会员中心，资料、设置（意见反馈）、退出登录各行都能点 */
    @Test
    public void embeddedLoginChecksFieldsAndShowsTheMemberCentre() throws Exception {
        // 0xffc62f2f is the opaque ARGB colour the button should take from configuration. A
        // background that is not a ColorDrawable fails the cast.
        Activity member = openMember();
        assertEquals(0xffc62f2f, ((ColorDrawable) member.findViewById(R.id.login_btn).getBackground()).getColor());
        // The empty-name check runs before the password check, and both run locally, so their
        // toasts can be read straight after the click.
        click("登录");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(R.id.login_user_name, "13800000001");
        click("登录");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(R.id.login_pwd, "000000");
        click("登录");
        // A wrong password needs a server round trip, so the test waits for the toast instead of
        // reading it at once; nothing may be stored.
        waitFor(toast("密码错误"));
        assertEquals(null, storedUser());

        type(R.id.login_pwd, "123456");
        click("登录");
        // The user is saved asynchronously after the response. Polling the database tells the test
        // that the login response has been handled.
        waitFor(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return storedUser() != null;
            }
        });
        // Token and display name come from the stub account for this number and are also copied
        // into the static Variable fields.
        assertEquals("tok-reader-0001", storedUser().getAccess_token());
        assertEquals("tok-reader-0001", Variable.SETTING_USER_TOKEN);
        assertEquals("安平读者", Variable.SETTING_USER_NAME);

        // The member centre replaces the embedded login inside the same ModuleActivity, so the
        // exit button is looked up on the same member activity.
        waitFor(showing("退出登录"));
        assertEquals(0xffc62f2f, ((ColorDrawable) member.findViewById(R.id.ucenter_exit).getBackground()).getColor());
        // Each sub-screen is closed with finish(), and the next step waits for the screen
        // underneath to come back. This walks the back stack without key events.
        click("安平读者");
        waitFor(on(UpdateInfoActivity.class));
        runner.current().finish();
        waitFor(on(ModuleActivity.class));
        click("设置");
        waitFor(on(SettingForNewActivity.class));
        click("意见反馈");
        waitFor(on(FeedBackActivity.class));
        runner.current().finish();
        waitFor(on(SettingForNewActivity.class));
        runner.current().finish();
        waitFor(on(ModuleActivity.class));
        // Exit asks for confirmation first. The next line presses the positive button of the
        // latest AlertDialog, which carries out the logout.
        click("退出登录");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(toast("已退出登录"));
        // Logout deletes the stored row and resets the token to the empty string.
        assertEquals(null, storedUser());
        assertEquals("", Variable.SETTING_USER_TOKEN);
    }

    /** 各登录页（按 template.userLoginType）：空帐号提示、密码错时显示服务器的话，登录成功后接着做被拦下的事 */
    @Test
    public void eachLoginScreenResumesTheGatedAction() throws Exception {
        Activity member = openMember();
        // Each row holds the userLoginType template value, the expected login activity class name
        // and the expected empty-name toast. The empty value leads to the default LoginActivity.
        String[][] cases = {
                {"", LoginActivity.class.getName(), "用户名不能为空"},
                {"login_gz", LoginForGZActivity.class.getName(), "用户名不能为空"},
                {"login2.0", LoginForNewActivity.class.getName(), "用户名不能为空"},
        };
        for (String[] c : cases) {
            // Login state is reset inside the loop because the previous case ended logged in on
            // the binding screen.
            ConfigureUtils.template_map.put("userLoginType", c[0]);
            Variable.SETTING_USER_TOKEN = "";
            Util.getFinalDb().deleteByWhere(UserBean.class, null);
            tapGatedAction(member);
            waitFor(on(LoginBaseActivity.class));
            // on() accepts any LoginBaseActivity subclass, so the exact class is checked here by
            // name.
            assertEquals(c[1], runner.current().getClass().getName());
            // Waiting for the platform rows makes sure the screen has finished loading before its
            // fields are used.
            waitFor(platsShown());

            press(R.id.login_btn);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            type(R.id.login_name_et, "reader2@example.com");
            type(R.id.login_pwd_et, "wrong");
            press(R.id.login_btn);
            waitFor(toast("密码错误"));
            // A failed login must leave the login screen open and not finishing.
            assertTrue(on(LoginBaseActivity.class).met(runner.current()));

            type(R.id.login_pwd_et, "abc123");
            press(R.id.login_btn);
            // A successful login resumes the gated action, which lands on BindTypeTwoActivity with
            // the second reader's token stored.
            waitFor(on(BindTypeTwoActivity.class));
            assertEquals("tok-reader-0002", storedUser().getAccess_token());
        }
    }


    @Test
    public void thirdPartyRowsReportNotInstalledOrCancelled() throws Exception {
        // Opening the login screen through the gated entry uses the default login type, because
        // tearDown removed any template value.
        tapGatedAction(openMember());
        waitFor(on(LoginActivity.class));
        waitFor(showing("QQ登录"));
        Activity login = runner.current();

        // In the test environment the third-party rows end as cancelled, authorisation cancelled
        // or not installed. The first three toasts are read immediately; the last one arrives
        // later, so the test waits for it.
        click("QQ登录");
        assertEquals("已取消登录", ShadowToast.getTextOfLatestToast());
        click("新浪微博登录");
        assertEquals("已取消授权", ShadowToast.getTextOfLatestToast());
        click("微信登录");
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        click("腾讯微博登录");
        waitFor(toast("未安装腾讯微博"));

        // None of these attempts may close the login screen, store a user or set a token. A null
        // token counts as empty here.
        assertFalse(login.isFinishing());
        assertEquals(null, storedUser());
        assertEquals("", Variable.SETTING_USER_TOKEN == null ? "" : Variable.SETTING_USER_TOKEN);
        // Renders the login screen to a PNG under target; native graphics mode makes real drawing
        // possible.
        AppRunner.screenshot(login, new File("target/account-login.png"));
    }


    /** 会员页的登录入口 → 登录页 → 手机号登录 */
    private void openPhoneLogin(Activity member) throws Exception {
        // Starts from the member page, which must be in the logged-out state so the gated entry
        // leads to login.
        tapGatedAction(member);
        waitFor(on(LoginActivity.class));
        waitFor(showing("手机号登录"));
        click("手机号登录");
        waitFor(on(MobileCheckActivity.class));
    }

    /** 登录页的“手机号登录”：新号码 → 短信验证码 → 设密码（注册）；已注册的号码 → 输密码登录（断网时打开的验证码页，网络回来后能发送） */
    @Test
    public void phoneCodeRegistersAndPhonePasswordLogsIn() throws Exception {
        Activity member = openMember();
        openPhoneLogin(member);
        // Seven digits fail the local format check, so the toast is read without waiting.
        type(R.id.tel_login_input_et, "1390000");
        click("下一步");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        type(R.id.tel_login_input_et, "13900000009");
        click("下一步");
        // A number with no account goes to the code page. Polling AccountRoutes.sentCode confirms
        // that the server has issued a code.
        waitFor(on(MobileSendCodeActivity.class));
        waitFor(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return AccountRoutes.sentCode("13900000009") != null;
            }
        });
        // Picks a code that is certain to be wrong: 111111 if the real code is 000000, otherwise
        // 000000.
        type(R.id.tel_confirm_code_et, "000000".equals(AccountRoutes.sentCode("13900000009")) ? "111111" : "000000");
        click("下一步");
        waitFor(toast("验证码输入不正确"));
        type(R.id.tel_confirm_code_et, AccountRoutes.sentCode("13900000009"));
        click("下一步");
        waitFor(on(MobileSetPasswordActivity.class));
        type(R.id.set_pwd_et, "np2024");
        type(R.id.set_pwd_again_et, "np2024");
        click("确定");
        waitFor(on(BindTypeTwoActivity.class));
        // The password is checked on the server record, and the stored token must equal the token
        // the server issued.
        assertEquals("np2024", AccountRoutes.userField("13900000009", "password"));
        assertEquals(AccountRoutes.userField("13900000009", "access_token"), storedUser().getAccess_token());

        // 已注册的号码走密码登录
        Variable.SETTING_USER_TOKEN = "";
        // Removing the stored row lets storedUser find exactly one user after the next login.
        Util.getFinalDb().deleteByWhere(UserBean.class, null);
        openPhoneLogin(member);
        type(R.id.tel_login_input_et, "13800000001");
        click("下一步");
        // A registered number skips the code page and goes straight to password login.
        waitFor(on(MobileLoginActivity.class));
        // 断网时点“忘记密码”：验证码页说没有网络；网络回来后点“发送”照常发出验证码
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how the shadow reports that there is no connectivity.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        press(R.id.login_tel_forgte_layout);
        waitFor(on(MobileSendCodeActivity.class));
        // The code page still opens while offline and shows the no-network toast.
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, pressing send reaches the server and a code is recorded for the
        // number.
        press(R.id.tel_confirm_send_btn);
        waitForCode("13800000001");
        // Closing the code page returns to password login, where the existing password still
        // works.
        runner.current().finish();
        waitFor(on(MobileLoginActivity.class));
        type(R.id.login_tel_pwd_et, "123456");
        press(R.id.login_tel_login_btn);
        waitFor(on(BindTypeTwoActivity.class));
        assertEquals("tok-reader-0001", storedUser().getAccess_token());
        // Checked last because the server's address list holds every request from the whole test.
        passwordsStayOutOfAddresses(server);
    }

    @Test
    public void symbolsInThePasswordReachTheServerAsTyped() throws Exception {
        openPhoneLogin(openMember());
        type(R.id.tel_login_input_et, "13900000008");
        click("下一步");
        waitFor(on(MobileSendCodeActivity.class));
        waitForCode("13900000008");
        type(R.id.tel_confirm_code_et, AccountRoutes.sentCode("13900000008"));
        click("下一步");
        waitFor(on(MobileSetPasswordActivity.class));
        // The & and + would split or change the value if they were put unescaped into a form or
        // query. The server record must hold them exactly as typed.
        type(R.id.set_pwd_et, "np&2024+");
        type(R.id.set_pwd_again_et, "np&2024+");
        click("确定");
        waitFor(on(BindTypeTwoActivity.class));
        assertEquals("np&2024+", AccountRoutes.userField("13900000008", "password"));
    }

    /** 密码只在请求体里：服务器收到的地址都不带它 */
    static void passwordsStayOutOfAddresses(NewsServer server) {
        // Fails at the first recorded address that contains the word, using that address as the
        // message. Any parameter name containing it counts too.
        for (String address : server.addresses()) {
            assertFalse(address, address.contains("password"));
        }
    }


    private Activity openNewLogin() throws Exception {
        // Must be set before the member page is opened and the gated entry tapped, so that
        // login2.0 selects LoginForNewActivity.
        ConfigureUtils.template_map.put("userLoginType", "login2.0");
        Activity member = openMember();
        tapGatedAction(member);
        waitFor(on(LoginForNewActivity.class));
        waitFor(platsShown());
        return member;
    }

    /**
     * Returns as soon as any code exists for the account. A code left from an earlier send also
     * satisfies it, which is why the bindings test compares against the first code.
     */
    private void waitForCode(final String account) throws Exception {
        waitFor(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return AccountRoutes.sentCode(account) != null;
            }
        });
    }

    /** 2.0 登录页：手机号注册、邮箱注册、短信快捷登录 */
    @Test
    public void registerByPhoneOrEmailAndSmsQuickLogin() throws Exception {
        Activity member = openNewLogin();
        // The login2.0 screen links to registration; a new phone number gets a code before it is
        // given a password.
        click("注册");
        waitFor(on(RegisterForNewActivity.class));
        type(R.id.user_name_et, "13900000021");
        click("获取验证码");
        waitForCode("13900000021");
        // The code the server recorded is typed back, so the test does not depend on its value.
        type(R.id.user_code_et, AccountRoutes.sentCode("13900000021"));
        click("下一步");
        waitFor(on(PasswordSettingForNewActivity.class));
        type(R.id.set_pwd_et, "reg001");
        type(R.id.set_pwd_again_et, "reg001");
        click("完成");
        waitFor(on(BindTypeTwoActivity.class));
        assertEquals("reg001", AccountRoutes.userField("13900000021", "password"));
        assertEquals(AccountRoutes.userField("13900000021", "access_token"), storedUser().getAccess_token());

        // 邮箱注册
        Variable.SETTING_USER_TOKEN = "";
        // Only the token is cleared, so the gated entry treats the member as logged out and opens
        // login again.
        tapGatedAction(member);
        waitFor(on(LoginForNewActivity.class));
        click("注册");
        waitFor(on(RegisterForNewActivity.class));
        // Switching to email mode uses email_et, and the code is sent on the next step, not from a
        // send button.
        click("切换到邮箱注册");
        type(R.id.email_et, "new@example.com");
        click("下一步");
        waitFor(on(EmailConfirmForNewActivity.class));
        waitForCode("new@example.com");
        type(R.id.email_code_et, AccountRoutes.sentCode("new@example.com"));
        click("确定");
        waitFor(on(PasswordSettingForNewActivity.class));
        type(R.id.set_pwd_et, "mail01");
        type(R.id.set_pwd_again_et, "mail01");
        click("完成");
        waitFor(on(BindTypeTwoActivity.class));
        assertEquals("mail01", AccountRoutes.userField("new@example.com", "password"));
        // Covers the requests of both registrations made so far.
        passwordsStayOutOfAddresses(server);

        // 短信快捷登录：已注册的号码收码即登录
        Variable.SETTING_USER_TOKEN = "";
        tapGatedAction(member);
        waitFor(on(LoginForNewActivity.class));
        // Quick login reuses RegisterForNewActivity. For a registered number, the code alone logs
        // in, with no password step.
        click("手机快捷登录");
        waitFor(on(RegisterForNewActivity.class));
        type(R.id.user_name_et, "13800000001");
        click("获取验证码");
        waitForCode("13800000001");
        type(R.id.user_code_et, AccountRoutes.sentCode("13800000001"));
        click("验证并登录");
        waitFor(on(BindTypeTwoActivity.class));
        assertEquals("tok-reader-0001", storedUser().getAccess_token());
    }

    /** 已绑定的手机号和邮箱在绑定页上改绑：新号码、新邮箱各凭收到的验证码 */
    @Test
    public void rebindPhoneAndEmail() throws Exception {
        Activity member = openNewLogin();
        // An email login gives an account whose email row on the binding screen offers a change.
        type(R.id.login_name_et, "reader2@example.com");
        type(R.id.login_pwd_et, "abc123");
        press(R.id.login_btn);
        waitFor(on(BindTypeTwoActivity.class));
        waitFor(showing("修改邮箱"));
        assertTrue(runner.current().findViewById(R.id.bind_email_layout).performClick());
        waitFor(on(RegisterForNewActivity.class));
        waitFor(showing("修改邮箱"));
        type(R.id.email_et, "reader2@example.org");
        click("下一步");
        waitFor(on(EmailConfirmForNewActivity.class));
        waitForCode("reader2@example.org");
        type(R.id.email_code_et, AccountRoutes.sentCode("reader2@example.org"));
        click("确定");
        waitFor(toast("修改邮箱成功"));
        // The server record is still found under the old address, and its email field now holds
        // the new one.
        assertEquals("reader2@example.org", AccountRoutes.userField("reader2@example.com", "email"));

        // 先绑上手机，再改绑
        Variable.SETTING_USER_TOKEN = "";
        // Token and row are both cleared so the next login stores the mobile account by itself.
        Util.getFinalDb().deleteByWhere(UserBean.class, null);
        tapGatedAction(member);
        waitFor(on(LoginForNewActivity.class));
        type(R.id.login_name_et, "13800000001");
        type(R.id.login_pwd_et, "123456");
        press(R.id.login_btn);
        waitFor(on(BindTypeTwoActivity.class));
        waitFor(showing("修改手机号"));
        assertTrue(runner.current().findViewById(R.id.bind_mobile_layout).performClick());
        waitFor(on(RegisterForNewActivity.class));
        waitFor(showing("确认修改"));
        type(R.id.user_name_et, "13900000041");
        click("获取验证码");
        waitForCode("13900000041");
        type(R.id.user_code_et, AccountRoutes.sentCode("13900000041"));
        click("确认修改");
        waitFor(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                // Polled because the change finishes asynchronously; the record is found under the
                // new number.
                return "13900000041".equals(AccountRoutes.userField("13900000041", "mobile"));
            }
        });
        assertEquals("13900000041", AccountRoutes.userField("13900000041", "mobile"));
        // Member id 1 shows that the existing account was changed, not that a new one was created.
        assertEquals("1", AccountRoutes.userField("13900000041", "member_id"));
    }


    /** 忘记密码（登录页先关过一次）：选手机验证 → 收码 → 设新密码 → 用新密码登录 */
    @Test
    public void forgotPasswordByPhoneThenLogInWithTheNewOne() throws Exception {
        Activity member = openNewLogin();
        // The first login screen is closed before the second is opened; the later one must still
        // be on top once the reset flow ends.
        runner.current().finish();
        waitFor(on(ModuleActivity.class));
        tapGatedAction(member);
        waitFor(on(LoginForNewActivity.class));
        Activity login = runner.current();
        click("忘记密码？");
        waitFor(on(RetrievePasswordActivity.class));
        type(R.id.user_name_et, "13800000001");
        click("下一步");
        waitFor(on(RetrievePasswordNextStepActivity.class));
        waitFor(showing("通过手机验证"));
        // This account is offered phone verification only.
        assertFalse(AppRunner.texts(screen()).contains("通过邮箱验证"));
        click("通过手机验证");
        click("获取验证码");
        waitForCode("13800000001");
        type(R.id.user_code_et, AccountRoutes.sentCode("13800000001"));
        click("验证");
        waitFor(showing("确认提交"));
        // Lets time pass so the following clicks are not dropped by the minimum click interval.
        pause();
        type(R.id.pwd_et, "renew1");
        type(R.id.pwd_again_et, "renew1");
        click("确认提交");
        waitFor(toast("重置密码成功"));
        assertEquals("renew1", AccountRoutes.userField("13800000001", "password"));

        // 找回密码的几页关掉，回到登录页，用新密码登录
        assertSame(login, runner.current());
        // The reset screens must have closed themselves, leaving this login screen open.
        assertFalse(login.isFinishing());
        ((EditText) login.findViewById(R.id.login_name_et)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_pwd_et)).setText("123456");
        // The old password must now be rejected by the server.
        assertTrue(login.findViewById(R.id.login_btn).performClick());
        waitFor(toast("密码错误"));
        ((EditText) login.findViewById(R.id.login_pwd_et)).setText("renew1");
        assertTrue(login.findViewById(R.id.login_btn).performClick());
        waitFor(on(BindTypeTwoActivity.class));
        assertEquals("tok-reader-0001", storedUser().getAccess_token());
    }


    /** 绑定页：列出 m_plant 的平台；未绑手机时绑邮箱，服务器答 NOT_BIND_MOBILE，转去绑手机，之后再绑邮箱 */
    @Test
    public void bindingsListAndBindPhoneThenEmail() throws Exception {
        Activity member = openNewLogin();
        // This account starts with no mobile number bound.
        type(R.id.login_name_et, "pingan");
        type(R.id.login_pwd_et, "pa2024");
        press(R.id.login_btn);
        waitFor(on(BindTypeTwoActivity.class));
        final Activity bind = runner.current();
        waitFor(showing("腾讯微博"));
        List<String> texts = AppRunner.texts(screen());
        // Platform rows come from m_plant; the binding list must not include a phone row.
        assertTrue(texts.toString(), texts.contains("QQ") && texts.contains("微信") && texts.contains("新浪微博"));
        assertFalse(texts.contains("手机"));

        // 第三方平台：替代品回报“取消”
        click("QQ");
        assertEquals("已取消登录", ShadowToast.getTextOfLatestToast());
        // 腾讯微博这里绑不了：点它不转去微信
        click("腾讯微博");
        assertEquals("已取消登录", ShadowToast.getTextOfLatestToast());

        assertTrue(bind.findViewById(R.id.bind_email_layout).performClick());
        waitFor(on(RegisterForNewActivity.class));
        type(R.id.email_et, "pingan@example.com");
        click("下一步");
        waitFor(on(EmailConfirmForNewActivity.class));
        waitForCode("pingan@example.com");
        // Kept so that the second email bind can wait for a new code instead of accepting this
        // one.
        final String firstEmailCode = AccountRoutes.sentCode("pingan@example.com");
        type(R.id.email_code_et, firstEmailCode);
        click("确定");
        // 服务器要求先绑手机：打开绑定手机号（login2.0 → RegisterForNew，opration_type 4）
        waitFor(new AppRunner.Condition() {
            // opration_type 4 in the intent's extra bundle marks bind-mobile mode. The null check
            // keeps other RegisterForNew screens from causing a crash while they are on top.
            @Override
            public boolean met(Activity current) {
                return current instanceof RegisterForNewActivity && current.getIntent().getBundleExtra("extra") != null
                        && current.getIntent().getBundleExtra("extra").getInt("opration_type") == 4;
            }
        });
        waitFor(showing("确认绑定"));
        type(R.id.user_name_et, "13900000031");
        click("获取验证码");
        waitForCode("13900000031");
        type(R.id.user_code_et, AccountRoutes.sentCode("13900000031"));
        click("确认绑定");
        waitFor(toast("绑定成功"));
        // The bound number is now on the account's server record.
        assertEquals("13900000031", AccountRoutes.userField("pingan", "mobile"));

        // 再进绑定页：手机一栏变为“修改手机号”；这回邮箱绑得上
        tapGatedAction(member);
        waitFor(on(BindTypeTwoActivity.class));
        // A new binding activity, because the earlier one was left when the bind-mobile screen
        // opened.
        final Activity bind2 = runner.current();
        waitFor(showing("修改手机号"));
        assertTrue(bind2.findViewById(R.id.bind_email_layout).performClick());
        waitFor(on(RegisterForNewActivity.class));
        type(R.id.email_et, "pingan@example.com");
        click("下一步");
        waitFor(on(EmailConfirmForNewActivity.class));
        // Waits for a code that differs from the first. A send that produced the same code again
        // would time out here.
        waitFor(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                String code = AccountRoutes.sentCode("pingan@example.com");
                return code != null && !code.equals(firstEmailCode);
            }
        });
        type(R.id.email_code_et, AccountRoutes.sentCode("pingan@example.com"));
        click("确定");
        waitFor(toast("绑定邮箱成功"));
        // With a mobile bound, the email bind now succeeds on the server.
        assertEquals("pingan@example.com", AccountRoutes.userField("pingan", "email"));
    }
}
