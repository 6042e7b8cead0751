/*
 * Runs the vote module end to end through AppRunner against the stub server, whose VoteRoutes
 * keeps the live option totals and the last captcha it issued. Tests reach the detail through
 * "更多", a category and a vote, choose options, submit and then check both the toast and
 * VoteRoutes.optionTotal(vote, option). The helpers share the runner and the pinned activity:
 * screen reads the pinned screen when one is set, waitFor and clickText poll visible texts, choice
 * finds an option row's radio button or checkbox, submit clicks and lets callbacks run, and toast
 * polls the toasts shown. Login state lives in static Variable fields, so it is reset around every
 * test.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.AppRunner.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.stubserver.NewsServer;
import com.zenbefen.stubserver.VoteRoutes;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 投票：从"更多"进投票模块，分类 → 投票列表 → 投票详情，选择、提交并看到新的票数；
 * 以及单选/多选的个数限制、验证码、需登录的投票和重复投票。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoteTest {
    private NewsServer server;
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        // Variable fields are static and outlive a test in the same JVM, so token and login
        // callback are cleared before each test to start logged out.
        Variable.SETTING_USER_TOKEN = "";
        Variable.LOGIIN_CALLBACK = null;
        server = NewsServer.start(NewsServer.configPort());
        runner = new AppRunner();
        runner.launch();
        assertTrue(runner.runUntil(showing("安平县召开2024年重点项目建设推进会"), 20000));
    }

    @After
    public void tearDown() {
        // The login test sets a token, so it is cleared again on the way out.
        Variable.SETTING_USER_TOKEN = "";
        server.stop();
    }


    /** 设了它时操作这个界面（登录流程会在它上面再开别的界面） */
    private Activity pinned;

    private View screen() {
        // Pinning overrides the foreground activity because login opens other screens on top of
        // the vote detail.
        return (pinned != null ? pinned : runner.current()).getWindow().getDecorView();
    }

    private void waitFor(final String text) throws Exception {
        // The condition ignores its argument and reads screen(), so the wait respects pinning; on
        // timeout the message lists the activity and every text that was visible.
        boolean shown = runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return AppRunner.texts(screen()).contains(text);
            }
        }, 10000);
        assertTrue(text + " 不在 " + runner.current() + " " + AppRunner.texts(screen()), shown);
    }

    private void clickText(String text) throws Exception {
        // Waiting first keeps the click from racing the screen's network load.
        waitFor(text);
        assertTrue(text, AppRunner.click(screen(), text));
    }

    /** 主界面"更多" → 投票 → 分类 → 投票 → 详情 */
    private Activity openVote(String sort, String title) throws Exception {
        // Returns the vote list activity so a test can go back to it after finishing the detail
        // screen.
        clickText("更多");
        clickText("投票");
        clickText(sort);
        waitFor(title);
        Activity list = runner.current();
        clickText(title);
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                // The wait ends on any VoteDetailActivity in front; the "投票" text below confirms
                // its content has loaded.
                return current instanceof VoteDetailActivity;
            }
        }, 10000));
        waitFor("投票");
        return list;
    }

    /** 选项行里的单选钮或复选框 */
    private CompoundButton choice(String option) throws Exception {
        // Works in two steps: the whole option row containing the text, then the first visible
        // compound button inside it.
        waitFor(option);
        View row = row(screen(), option);
        assertNotNull(option, row);
        return button(row);
    }

    private static View row(View view, String text) {
        // At a ListView, the direct child row whose texts contain the text is returned, so the
        // caller gets the whole row, not the TextView; only rows laid out as children are
        // searched.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppRunner.texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        // If no row matched, or the view is another group, the search goes on depth-first and null
        // means not found.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static CompoundButton button(View view) {
        // Only a VISIBLE button matches; a hidden one is passed over and the search moves on to
        // later siblings.
        if (view instanceof CompoundButton && view.getVisibility() == View.VISIBLE) {
            return (CompoundButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CompoundButton found = button(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void submit() throws Exception {
        // The click must be handled; then the runner is driven for 300 ms with a condition that is
        // never met, so validation toasts, requests and callbacks get time to run, and the false
        // result is ignored.
        assertTrue(screen().findViewById(R.id.voteSubmit).performClick());
        runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return false;
            }
        }, 300);
    }

    private void toast(final String text) throws Exception {
        // showedToast matches any toast shown during the test, not only the latest, so an earlier
        // toast with the same text also satisfies it; the message shows the latest toast for
        // diagnosis.
        boolean shown = runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return ShadowToast.showedToast(text);
            }
        }, 10000);
        assertTrue(text + "，最近的提示：" + ShadowToast.getTextOfLatestToast(), shown);
    }

    @Test
    public void chooseVoteAndSeeNewCounts() throws Exception {
        // This test navigates by hand instead of openVote, so it can take a screenshot and check
        // the category list first.
        clickText("更多");
        clickText("投票");
        waitFor("评选活动");
        AppRunner.screenshot(runner.current(), new File("target/vote.png"));
        clickText("民生调查");
        waitFor("2024年安平十件实事评选");
        clickText("您最希望县城新建哪类公共设施？");
        waitFor("城市公园");
        assertTrue(AppRunner.texts(screen()).contains("单选"));

        // 什么都没选：用代码里的提示拒绝
        submit();
        // An empty submission is refused on the device before any request is sent.
        toast("没有选中任何一项");

        // 选项的图片：展开后显示第一张和张数，点图片把全部图片交给看图
        assertTrue(row(screen(), "图书馆").findViewById(R.id.option_p_more).performClick());
        // Expanding the row shows the first picture with a counter of the two.
        waitFor("1/2");
        assertTrue(row(screen(), "图书馆").findViewById(R.id.option_pics_layout).performClick());
        // Idling the main looper lets the click's startActivity run so the shadow application
        // records the started intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pics = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The viewer gets all picture addresses as a String array under "urls" inside the "extra"
        // bundle: two for this option.
        assertEquals(2, ((String[]) pics.getBundleExtra("extra").getSerializable("urls")).length);

        // 单选：先点城市公园再点图书馆，只投图书馆
        choice("城市公园").performClick();
        choice("图书馆").performClick();
        // The buttons act as a single group: checking the second unchecks the first, so only
        // option 12 is sent.
        assertFalse(choice("城市公园").isChecked());
        submit();
        toast("投票成功");
        // Option 12 rose from 20 to 21 while option 11 stayed at 30, so only the last choice was
        // counted.
        assertEquals(21, VoteRoutes.optionTotal("1", "12"));
        assertEquals(30, VoteRoutes.optionTotal("1", "11"));
        // 投票后换成结果：图书馆 21 / 61 票
        waitFor("34.43%");
        // After voting the result view shows 21 of 61 votes, 21 / 61 = 0.3443, printed as 34.43%,
        // and the submit row is GONE.
        assertEquals(View.GONE, screen().findViewById(R.id.votesubmitLl).getVisibility());
    }

    /** 投票列表里的条数（不含表头表尾） */
    private static int rows(ListView list) {
        // The adapter count includes header and footer views, so both are subtracted to count
        // votes only.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** 滚到列表底部，等列表有 n 条 */
    private void scrollToEndFor(final ListView list, final int n) throws Exception {
        // Selecting the last position scrolls to the end, which makes the list load its next page;
        // the test then waits for exactly n rows.
        list.setSelection(list.getCount() - 1);
        assertTrue("列表有 " + rows(list) + " 条", runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return rows(list) == n;
            }
        }, 10000));
    }

    /** 多于 20 条的分类滚到底加载第 21 条；下拉刷新后再加载，第二页不重复 */
    @Test
    public void categoryOfMoreThanTwentyVotesLoadsTheRestOnce() throws Exception {
        // Page size is 20: the first load shows 20 rows and the end of the list adds the single
        // remaining vote.
        clickText("更多");
        clickText("投票");
        clickText("往期调查");
        waitFor("往期调查第1期");
        final ListView list = (ListView) runner.current().findViewById(R.id.xlistview);
        assertEquals(20, rows(list));
        scrollToEndFor(list, 21);

        // Back at the top, the pull-down refresh must reset the list to the first 20 rows instead
        // of appending to it.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        UserTest.pullDown(list);
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return rows(list) == 20;
            }
        }, 10000));
        // 等刷新的网络回答也到了
        runner.runUntil(new AppRunner.Condition() {
            // A wait whose condition is never met, only to let the refresh's own late answer land
            // before scrolling again.
            @Override
            public boolean met(Activity current) {
                return false;
            }
        }, 1500);
        // After the refresh, the next page must be appended exactly once: 20 + 1 = 21, and the 2 s
        // check below fails if another copy pushes the count above 21.
        scrollToEndFor(list, 21);
        assertFalse("第二页加了两次", runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return rows(list) > 21;
            }
        }, 2000));
    }

    @Test
    public void secondVoteIsRefusedByTheServer() throws Exception {
        // openVote hands back the list activity so the test can reopen the same vote after
        // finishing the detail.
        Activity list = openVote("民生调查", "您最希望县城新建哪类公共设施？");
        choice("城市公园").performClick();
        submit();
        toast("投票成功");
        runner.current().finish();

        // 回到投票列表再进详情
        assertTrue(AppRunner.click(list.getWindow().getDecorView(), "您最希望县城新建哪类公共设施？"));
        // The finished detail may still be the foreground activity for a while, so the wait skips
        // an activity that is finishing.
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return current instanceof VoteDetailActivity && !current.isFinishing();
            }
        }, 10000));
        choice("体育馆").performClick();
        submit();
        // The server refuses the second vote: option 11 keeps the 31 from the first vote and
        // option 13 stays at 10.
        toast("您已经投过票了");
        assertEquals(31, VoteRoutes.optionTotal("1", "11"));
        assertEquals(10, VoteRoutes.optionTotal("1", "13"));
    }

    @Test
    public void multipleChoiceKeepsWithinLimitsAndAsksForTheCode() throws Exception {
        // Multiple choice between 2 and 3 options: one choice and four choices are each refused on
        // the device before any request is sent.
        openVote("民生调查", "2024年安平十件实事评选");
        waitFor("多选");

        choice("道路改造").performClick();
        submit();
        toast("至少选择2项");

        choice("老旧小区供暖").performClick();
        choice("农村饮水安全").performClick();
        choice("学校扩建").performClick();
        submit();
        toast("至多选择3项");

        // Unchecking one leaves three, within the limit, so this submit reaches the captcha step.
        choice("学校扩建").performClick();
        submit();
        // 需要验证码：弹框显示服务器发的验证码图片，输入后才投出
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        }, 10000));
        // The captcha dialog is read through ShadowDialog, since it is not part of the activity's
        // window.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText code = find(dialog, EditText.class);
        // Enters a code that differs from the one just issued, "1111" when it was "0000" and
        // "0000" otherwise, so the server must refuse it.
        code.setText("0000".equals(VoteRoutes.lastVerifyCode()) ? "1111" : "0000");
        assertTrue(AppRunner.click(dialog, "确定"));
        toast("验证码错误");
        // The refused code leaves option 21 at 5.
        assertEquals(5, VoteRoutes.optionTotal("2", "21"));

        // Submitting again brings up a fresh dialog, and the code VoteRoutes issued last is
        // entered.
        submit();
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return ShadowDialog.getLatestDialog().isShowing();
            }
        }, 10000));
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, EditText.class).setText(VoteRoutes.lastVerifyCode());
        assertTrue(AppRunner.click(dialog, "确定"));
        toast("投票成功");
        // Each of the three checked options rose by one, e.g. option 21 from 5 to 6.
        assertEquals(6, VoteRoutes.optionTotal("2", "21"));
        assertEquals(9, VoteRoutes.optionTotal("2", "22"));
        assertEquals(4, VoteRoutes.optionTotal("2", "23"));
        assertEquals(4, VoteRoutes.optionTotal("2", "24"));
    }

    @Test
    public void loginGatedVoteWaitsForLogin() throws Exception {
        // A category whose list entry is marked as needing login.
        clickText("更多");
        clickText("投票");
        clickText("评选活动");
        // 列表里标了要登录：未登录时先去登录，登录回调里才打开详情
        clickText("最美乡村教师评选");
        // Logged out, the click sets the static login callback instead of opening the detail; the
        // test waits for it.
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return Variable.LOGIIN_CALLBACK != null;
            }
        }, 5000));
        // Simulates a successful login by setting a token and calling the callback, which is what
        // opens the detail screen.
        Variable.SETTING_USER_TOKEN = "tok-reader-0001";
        Variable.LOGIIN_CALLBACK.loginCallBack(runner.current());
        // The detail is pinned as soon as it appears, so later lookups stay on it while login
        // screens open on top.
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                if (current instanceof VoteDetailActivity) {
                    pinned = current;
                }
                return pinned != null;
            }
        }, 10000));
        waitFor("张老师（大何庄乡）");
        assertTrue(AppRunner.texts(screen()).contains("评选进行中"));

        // 选项的音频：展开后显示时长，点一下交给音频服务播放
        assertTrue(row(screen(), "张老师（大何庄乡）").findViewById(R.id.option_p_more).performClick());
        // Expanding the teacher's row shows the audio duration.
        waitFor("45\"");
        assertTrue(row(screen(), "张老师（大何庄乡）").findViewById(R.id.community_audio_layout).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        // The audio is handed to a service whose intent carries state "play" and the audio
        // address.
        Intent audio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("play", audio.getStringExtra("state"));
        assertEquals("http://localhost:18089/vote/teacher1.mp3", audio.getStringExtra("url"));

        // 登录失效后再投：先提示登录，登录后投出同一票
        Variable.SETTING_USER_TOKEN = "";
        Variable.LOGIIN_CALLBACK = null;
        // The detail is kept so the login callback can be handed the screen that asked for login.
        final Activity detail = pinned;
        choice("李老师（程油子乡）").performClick();
        submit();
        toast("请先登录");
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return Variable.LOGIIN_CALLBACK != null;
            }
        }, 5000));
        // Nothing is counted before login: option 32 is still 9.
        assertEquals(9, VoteRoutes.optionTotal("3", "32"));
        Variable.SETTING_USER_TOKEN = "tok-reader-0001";
        // After login the callback resends the same choice: option 32 rises to 10 and the callback
        // is cleared once used.
        Variable.LOGIIN_CALLBACK.loginCallBack(detail);
        toast("投票成功");
        assertEquals(10, VoteRoutes.optionTotal("3", "32"));
        assertEquals(null, Variable.LOGIIN_CALLBACK);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, parent before children, returning the first view of the type or null; the
        // cast is checked by isInstance first.
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
