/*
 * Exercises reading, liking and reporting comments, writing comments and replies, and the
 * my-comments screen, against the stub news server. Results are checked both on screen and in the
 * server state read through CommentRoutes and AccountRoutes. setUp clears the static login fields
 * and starts the server but does not launch the app. Each test calls launch, optionally saving a
 * logged-in UserBean first so the app starts as that member. Navigation goes home → article (ready
 * once its WebView has content) → comment count in the title bar → CommentListActivity. row and
 * offersReport find comment rows by their exact content text anywhere in the view tree.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.AppRunner.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.SupportBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.SupportUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.CommentListNewItemLayout;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.stubserver.AccountRoutes;
import com.zenbefen.stubserver.CommentRoutes;
import com.zenbefen.stubserver.NewsServer;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 看评论（热门与最新、翻页、点赞、举报）、写评论与回复、我的评论。
 * 从启动器启动，经主界面的文章进入详情页，再到评论；我的评论从“我的”页面的格子进入。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentTest {
    /** 有 25 条评论（够翻两页）的文章 */
    private static final String MANY = "全县丝网产业上半年出口额同比增长";
    /** 还没有评论的文章 */
    private static final String NONE = "安平新建城市书房正式向市民开放";
    /**
     * Started in setUp on the configured port and stopped in tearDown.
     */
    private NewsServer server;
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        // Static login fields persist between tests in one process, so they are emptied before
        // each test.
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_ID = "";
        Variable.LOGIIN_CALLBACK = null;
        server = NewsServer.start(NewsServer.configPort());
        // Created but not launched here; launch() decides whether a saved member exists first.
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        server.stop();
        Variable.LOGIIN_CALLBACK = null;
    }

    // ---------------------------------------------------------------- 帮手

    private void launch(boolean loggedIn) throws Exception {
        // The row is saved before the app starts, so the app finds an existing login at startup
        // and uses token tok-reader-0001.
        if (loggedIn) {
            // 像上次登录后那样存着的会员
            UserBean bean = new UserBean();
            bean.setMember_id("1");
            bean.setMember_name("13800000001");
            bean.setNick_name("安平读者");
            bean.setMobile("13800000001");
            bean.setAccess_token("tok-reader-0001");
            bean.setType("m2o");
            Util.getFinalDb().save(bean);
        }
        // Waits for the home headline so that later clicks find the article titles.
        runner.launch();
        waitFor(showing("安平县召开2024年重点项目建设推进会"));
    }

    /** 在主界面点文章，等详情载入（正文进了 WebView） */
    private Activity openArticle(Activity main, String title) throws Exception {
        // Ready only when the detail screen has handed content to its WebView. The shadow records
        // the last loadDataWithBaseURL call and returns null until one happens.
        assertTrue(AppRunner.click(main.getWindow().getDecorView(), title));
        waitFor(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return current instanceof NewsDetailActivity && !current.isFinishing()
                        && shadowOf(DetailTest.find(current.getWindow().getDecorView(), WebView.class)).getLastLoadDataWithBaseURL() != null;
            }
        });
        return runner.current();
    }

    /** 详情页标题栏的评论数 → 评论列表 */
    private void openCommentList(Activity detail, int count) throws Exception {
        // The label is built from the expected count, so a wrong count shows up as a timeout
        // rather than a wrong click.
        waitFor(showing(count + " 评论"));
        assertTrue(AppRunner.click(detail.getWindow().getDecorView(), count + " 评论"));
        waitFor(on(CommentListActivity.class));
    }

    /**
     * Matches subclasses and rejects finishing activities, as in AccountTest.
     */
    private static AppRunner.Condition on(final Class<? extends Activity> c) {
        return new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return c.isInstance(current) && !current.isFinishing();
            }
        };
    }

    /**
     * Compares only with the latest toast text.
     */
    private static AppRunner.Condition toast(final String text) {
        return new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    private View screen() {
        return runner.current().getWindow().getDecorView();
    }

    /**
     * Fifteen-second limit; on timeout, the message lists the current screen's texts and the
     * latest toast.
     */
    private void waitFor(AppRunner.Condition condition) throws Exception {
        assertTrue("等待超时，当前界面 " + runner.current().getClass().getSimpleName() + " " + AppRunner.texts(screen())
                + " 提示 " + ShadowToast.getTextOfLatestToast(), runner.runUntil(condition, 15000));
    }

    /**
     * Fails with the visible texts when nothing on screen shows the text.
     */
    private void click(String text) {
        assertTrue("找不到 " + text + " 于 " + AppRunner.texts(screen()), AppRunner.click(screen(), text));
    }

    /**
     * performClick must report that a listener ran.
     */
    private void press(int id) {
        assertTrue(runner.current().findViewById(id).performClick());
    }

    private void type(int id, String text) {
        ((EditText) runner.current().findViewById(id)).setText(text);
    }

    /** 像用户那样停一会儿（同一按钮两次有效点击有最小间隔） */
    private void pause() throws Exception {
        // The condition is never true, so this runs the app for the full 1200 ms.
        runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return false;
            }
        }, 1200);
    }

    /** 登录页上用会员 1 登录 */
    private void logIn() throws Exception {
        // Expects the default LoginActivity. It waits until the token is set and the login screen
        // has been left, which gives any resumed action time to start.
        waitFor(on(LoginActivity.class));
        type(R.id.login_name_et, "13800000001");
        type(R.id.login_pwd_et, "123456");
        press(R.id.login_btn);
        waitFor(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return "tok-reader-0001".equals(Variable.SETTING_USER_TOKEN) && !(current instanceof LoginActivity);
            }
        });
    }

    /** 界面上显示这段评论内容的一行 */
    private static CommentListNewItemLayout row(View view, String content) {
        // Depth-first search that returns the first shown row whose content text matches exactly.
        // Hidden rows are skipped even when their text matches.
        if (view instanceof CommentListNewItemLayout && view.isShown()
                && content.equals(((TextView) view.findViewById(R.id.comment_item_content)).getText().toString())) {
            return (CommentListNewItemLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CommentListNewItemLayout found = row(((ViewGroup) view).getChildAt(i), content);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * True once a matching visible row exists anywhere under the decor view.
     */
    private AppRunner.Condition rowShown(final String content) {
        return new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return row(current.getWindow().getDecorView(), content) != null;
            }
        };
    }

    /** 举报原因到了，行里的回复数藏起来，点行出回复/举报框 */
    private static AppRunner.Condition offersReport(final String content) {
        // The row's reply-count layout must be GONE before a row click opens the reply and report
        // dialog, so tests wait for this before clicking.
        return new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                View row = row(current.getWindow().getDecorView(), content);
                return row != null && row.findViewById(R.id.comment_item_layout).getVisibility() == View.GONE;
            }
        };
    }

    /**
     * XListView wraps its adapter with header and footer views. The wrapped adapter counts only
     * comments, for example 20 after the first page.
     */
    private static ListAdapter data(XListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }


    @Test
    public void listShowsHotAndLatestPagesLikesAfterLoginAndReports() throws Exception {
        // Logged out, so the later like must pass through login first.
        launch(false);
        Activity detail = openArticle(runner.current(), MANY);
        openCommentList(detail, 25);
        final CommentListActivity comments = (CommentListActivity) runner.current();
        final XListView list = (XListView) comments.findViewById(R.id.comment_list);
        waitFor(showing("热门评论"));
        waitFor(rowShown("说得对，我也在丝网厂上班。"));
        // 热门：有赞的前三条，按赞数
        ViewGroup hot = (ViewGroup) comments.findViewById(R.id.list_hot);
        // Three hot comments, ordered by likes; the first has 40.
        assertEquals(3, hot.getChildCount());
        assertEquals("出口增长不容易，点赞！", ((TextView) hot.getChildAt(0).findViewById(R.id.comment_item_content)).getText().toString());
        assertEquals("40", ((TextView) hot.getChildAt(0).findViewById(R.id.comment_zan_num)).getText().toString());
        // 回复带着原评论
        assertTrue(AppRunner.texts(screen()).contains("安平读者:我们厂今年也扩招了。"));
        // The first page holds 20 of the 25 comments.
        assertEquals(20, data(list).getCount());

        // 翻到底自动加载下一页：剩下的 5 条，之后不再加载
        list.setSelection(list.getCount() - 1);
        // Selecting the last position scrolls to the end, which loads page two: 20 + 5 = 25.
        waitFor(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return data(list).getCount() == 25;
            }
        });
        // A hidden footer means no further page will be loaded.
        assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_content).getVisibility());

        // 回到顶上；未登录点赞：先到登录页，登录后接着赞（本地记下，服务器赞数加一）
        list.setSelection(0);
        // Waits until the hot list is on screen again after scrolling back to the top.
        waitFor(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return comments.findViewById(R.id.list_hot).isShown();
            }
        });
        hot = (ViewGroup) comments.findViewById(R.id.list_hot);
        // A like while logged out opens login. After login the like is sent, so the server count
        // for 9101 goes from 40 to 41.
        hot.getChildAt(0).findViewById(R.id.comment_zan_img).performClick();
        logIn();
        waitFor(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return "41".equals(CommentRoutes.commentField("9101", "useful"));
            }
        });
        // The like is also stored locally as one SupportBean for comment 9101 and user 1, which
        // SupportUtil finds by sign, comment id and user id.
        List<SupportBean> liked = Util.getFinalDb().findAll(SupportBean.class);
        assertEquals(1, liked.size());
        assertEquals("9101", liked.get(0).getComment_id());
        assertEquals("1", liked.get(0).getUser_id());
        assertEquals(1, SupportUtil.getSupportDate(Util.getFinalDb(), liked.get(0).getSign(), "9101", "1").size());
        // 赞过的不能再赞
        waitFor(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                // The hot list is re-read on each poll because it may be rebuilt after the like.
                View first = ((ViewGroup) comments.findViewById(R.id.list_hot)).getChildAt(0);
                return !first.findViewById(R.id.comment_zan_img).isEnabled()
                        && "41".equals(((TextView) first.findViewById(R.id.comment_zan_num)).getText().toString());
            }
        });
        // Fetched again for the same reason before the row is clicked.
        hot = (ViewGroup) comments.findViewById(R.id.list_hot);

        // 举报（isExistReport=1）：点评论出回复/举报框，选举报理由
        waitFor(offersReport("出口增长不容易，点赞！"));
        // Clicking the row opens a choice dialog; its report entry opens an AlertDialog listing
        // the reasons.
        hot.getChildAt(0).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(choose.findViewById(R.id.report_layout).performClick());
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("广告", "色情低俗", "人身攻击", "其他"), items(reasons));
        // Index 2 is the third reason, which the server records as "3", counting from one.
        shadowOf(reasons).clickOnItem(2);
        // The wait's result is not asserted; the next line checks the toast.
        runner.runUntil(toast("举报成功"), 10000);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("3"), CommentRoutes.reportReasons("9101"));
        // Renders the list to a PNG under target.
        AppRunner.screenshot(comments, new File("target/comment-list.png"));
    }

    /** gd 样式的评论行：赞数一栏是这条评论的赞数 */
    @Test
    public void gdStyleRowShowsItsLikeCount() throws Exception {
        launch(false);
        // Set after launch but before the list opens, so the comment list uses the gd row layout.
        ConfigureUtils.template_map.put("commentStyle", "gd");
        openCommentList(openArticle(runner.current(), MANY), 25);
        final XListView list = (XListView) runner.current().findViewById(R.id.comment_list);
        waitFor(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return gdRow(list, "继续关注后续报道。") != null;
            }
        });
        // item_zan holds this row's own like count, 1 for this comment.
        assertEquals("1", ((TextView) gdRow(list, "继续关注后续报道。").findViewById(R.id.item_zan)).getText().toString());
    }

    /**
     * Searches only the list's attached child views, so a row scrolled out of view is not found.
     * Children without item_content are skipped.
     */
    private static View gdRow(XListView list, String content) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.item_content);
            if (text != null && content.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static List<String> items(AlertDialog dialog) {
        // Turns each list item into text with String.valueOf, keeping the dialog's order.
        String[] out = new String[dialog.getListView().getCount()];
        for (int i = 0; i < out.length; i++) {
            out[i] = String.valueOf(dialog.getListView().getItemAtPosition(i));
        }
        return Arrays.asList(out);
    }


    @Test
    public void footerWritesACommentAfterLoginAndARowReplies() throws Exception {
        launch(false);
        Activity main = runner.current();
        Activity detail = openArticle(main, NONE);
        // 详情页底部的写评论
        assertTrue(detail.findViewById(R.id.detail_footer_btn_02).performClick());
        // The detail footer button opens the write sheet as CreateCommentActivity.
        waitFor(on(CreateCommentActivity.class));
        Activity sheet = runner.current();
        // 没写内容：发送不出去，框还在，发送按钮是灰的，输入框提示要输入内容
        press(R.id.comment_submit_to_layout);
        // The pause gives a close time to happen before the test checks that the sheet stays open.
        pause();
        assertFalse(sheet.isFinishing());
        assertEquals("请输入评论内容", ((EditText) sheet.findViewById(R.id.comment_edit_input)).getHint().toString());
        // A grey submit text marks the button as inactive while the input is empty.
        assertEquals(Color.parseColor("#acacac"), ((TextView) sheet.findViewById(R.id.comment_submit_to)).getCurrentTextColor());
        // No comment may reach the server for article 10103.
        assertNull(CommentRoutes.latestField("10103", "id"));

        // 未登录时服务器回 USER_NOT_LOGIN：提示后打开登录页，登录后框关掉
        type(R.id.comment_edit_input, "书房环境很好，周末常去。");
        // The server answers USER_NOT_LOGIN, the app shows the toast and opens login.
        press(R.id.comment_submit_to_layout);
        waitFor(toast("需登录后才可评论"));
        logIn();
        // The sheet closed, and the comment was not stored.
        assertTrue(sheet.isFinishing());
        assertNull(CommentRoutes.latestField("10103", "id"));

        // 再写一次：发出，首次评论得积分
        assertTrue(detail.findViewById(R.id.detail_footer_btn_02).performClick());
        waitFor(on(CreateCommentActivity.class));
        sheet = runner.current();
        type(R.id.comment_edit_input, "书房环境很好，周末常去。");
        press(R.id.comment_submit_to_layout);
        // Waits until the server has stored the comment.
        waitFor(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return CommentRoutes.latestField("10103", "id") != null;
            }
        });
        // Gives the sheet up to 3 s to close and the detail screen to return; the result is not
        // asserted.
        runner.runUntil(on(NewsDetailActivity.class), 3000);
        assertTrue(sheet.isFinishing());
        // The score toast uses a custom view, so its text is read from score_toast_text.
        TextView score = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.score_toast_text);
        assertEquals("评论成功！积分+1", score.getText().toString());
        // After the +1 award, the member's server credit reads 21.
        assertEquals("21", AccountRoutes.userField("13800000001", "credit1"));
        // Kept to check that the later reply points at this comment.
        String first = CommentRoutes.latestField("10103", "id");
        assertEquals("1", CommentRoutes.latestField("10103", "member_id"));

        // 再打开这篇文章，评论数是 1；评论列表里有这条，点它回复
        detail.finish();
        // The article is opened again so the detail screen shows the new count, 1.
        detail = openArticle(main, NONE);
        openCommentList(detail, 1);
        waitFor(rowShown("书房环境很好，周末常去。"));
        assertTrue(AppRunner.texts(screen()).contains("安平读者"));
        waitFor(offersReport("书房环境很好，周末常去。"));
        row(screen(), "书房环境很好，周末常去。").performClick();
        // The reply entry of the row dialog opens the sheet in reply mode.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.replay_layout).performClick());
        waitFor(on(CreateCommentActivity.class));
        assertEquals("请输入回复内容", ((EditText) runner.current().findViewById(R.id.comment_edit_input)).getHint().toString());
        type(R.id.comment_edit_input, "欢迎常来！");
        press(R.id.comment_submit_to_layout);
        waitFor(toast("评论成功！"));
        // The reply's fid is the first comment's id, and cmid is the article id 10103.
        assertEquals(first, CommentRoutes.latestField("10103", "fid"));
        assertEquals("10103", CommentRoutes.latestField("10103", "cmid"));
    }


    @Test
    public void myCommentsListsRepliesToMeAndMyOwn() throws Exception {
        // Starts as a saved member, so the user centre shows the grid without logging in.
        launch(true);
        click("更多");
        waitFor(showing("我的"));
        click("我的");
        waitFor(on(ModuleActivity.class));
        waitFor(showing("我的评论"));
        GridView grid = (GridView) runner.current().findViewById(R.id.user_center_grid);
        // Finds the grid item by its title and clicks it. getView builds a row view, because
        // performItemClick takes a view.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("我的评论".equals(((ModuleBean) grid.getAdapter().getItem(i)).getTitle())) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
        waitFor(on(MyCommentActivity.class));
        // 收到的评论：别人回复我的（显示回复者、我的原评论和文章标题）
        waitFor(showing("说得对，我也在丝网厂上班。"));
        // Page 0 holds comments received: replies to this member, with the replier, the quoted
        // original and the article title, but not the member's own comment text.
        List<String> received = pageTexts(0);
        assertTrue(received.toString(), received.contains("滹沱河畔"));
        assertTrue(received.toString(), received.contains("安平读者:我们厂今年也扩招了。"));
        assertTrue(received.toString(), received.contains(MANY));
        assertFalse(received.toString(), received.contains("拾金不昧，点赞！"));

        // 发出的评论：我写的，带文章标题
        click("发出的评论");
        waitFor(showing("拾金不昧，点赞！"));
        // Page 1 holds the member's own comments with their article titles, and no replies from
        // others.
        List<String> sent = pageTexts(1);
        assertTrue(sent.toString(), sent.containsAll(Arrays.asList("拾金不昧，点赞！", "好人好事值得宣传。", "我们厂今年也扩招了。")));
        assertTrue(sent.toString(), sent.contains("热心市民拾金不昧 归还失主万元现金"));
        assertFalse(sent.toString(), sent.contains("说得对，我也在丝网厂上班。"));
    }

    /** 我的评论第 page 页（ViewPager 里的列表）上的文字 */
    private List<String> pageTexts(int page) {
        // Assumes the ViewPager's children are in page order; DetailTest.find returns the first
        // ViewPager in the tree.
        ViewPager pager = DetailTest.find(screen(), ViewPager.class);
        return AppRunner.texts(pager.getChildAt(page));
    }
}
