package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J39 投票：从"更多"进投票模块，分类 → 投票列表 → 投票详情，选择、提交并看到新的票数；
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
        Variable.SETTING_USER_TOKEN = "";
        Variable.LOGIIN_CALLBACK = null;
        server = NewsServer.start(NewsServer.configPort());
        runner = new AppRunner();
        runner.launch();
        assertTrue(runner.runUntil(showing("安平县召开2024年重点项目建设推进会"), 20000));
    }

    @After
    public void tearDown() {
        Variable.SETTING_USER_TOKEN = "";
        server.stop();
    }

    private static AppRunner.Condition showing(final String text) {
        return new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return AppRunner.texts(current.getWindow().getDecorView()).contains(text);
            }
        };
    }

    private View screen() {
        return runner.current().getWindow().getDecorView();
    }

    private void waitFor(String text) throws Exception {
        assertTrue(text + " 不在 " + AppRunner.texts(screen()), runner.runUntil(showing(text), 10000));
    }

    private void clickText(String text) throws Exception {
        waitFor(text);
        assertTrue(text, AppRunner.click(screen(), text));
    }

    /** 主界面"更多" → 投票 → 分类 → 投票 → 详情 */
    private void openVote(String sort, String title) throws Exception {
        clickText("更多");
        clickText("投票");
        clickText(sort);
        clickText(title);
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return current instanceof VoteDetailActivity;
            }
        }, 10000));
        waitFor("投票");
    }

    /** 选项行里的单选钮或复选框 */
    private CompoundButton choice(String option) throws Exception {
        waitFor(option);
        View row = row(screen(), option);
        assertNotNull(option, row);
        return button(row);
    }

    private static View row(View view, String text) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppRunner.texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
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
        assertTrue(screen().findViewById(R.id.voteSubmit).performClick());
        runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return false;
            }
        }, 300);
    }

    private void toast(final String text) throws Exception {
        assertTrue(ShadowToast.getTextOfLatestToast() + "", runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        }, 10000));
    }

    @Test
    public void chooseVoteAndSeeNewCounts() throws Exception {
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
        toast("没有选中任何一项");

        choice("图书馆").performClick();
        submit();
        toast("投票成功");
        assertEquals(21, VoteRoutes.optionTotal("1", "12"));
        // 投票后换成结果：图书馆 21 / 61 票
        waitFor("34.43%");
        assertEquals(View.GONE, screen().findViewById(R.id.votesubmitLl).getVisibility());
    }
}
