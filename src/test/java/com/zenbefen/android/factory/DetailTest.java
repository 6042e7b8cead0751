/*
 * Runs the app's reading screens end to end under Robolectric against a NewsServer on the
 * configured port: articles, photo sets, video news, the full-screen viewer, favourites and
 * today's picture. Each test starts from the main screen with the society tab loaded. It moves
 * around by clicking visible text and polling runner.runUntil with conditions. Page behaviour is
 * driven by hand: onPageFinished is fired, main-looper tasks are run one at a time while the
 * javascript: URLs given to the WebView are recorded, and the page's window.news object is called
 * by reflection. tearDown undoes the static ConfigureUtils.template_map entries that tests change,
 * so later tests start from the same settings.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.AppRunner.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.ui.views.MyVideoView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.NestViewPager;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.FileHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.MixFooterViewLayout;
import com.zenbefen.android.widget.fimg.zoom.PhotoView;
import com.zenbefen.stubserver.NewsServer;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * 阅读：文章、图集、视频新闻、看大图、收藏、今日美图，都从主界面的列表或自己的链接进入。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DetailTest {
    /**
     * The title of the society-tab article that most tests open. Its appearance also marks that
     * the tab's list has loaded.
     */
    private static final String ARTICLE = "热心市民拾金不昧 归还失主万元现金";
    private NewsServer server;
    private AppRunner runner;
    /**
     * The main activity captured in setUp. Helpers click on its decor view even after other
     * activities are on top.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // The server must be up before launch so the app's first requests get answers.
        server = NewsServer.start(NewsServer.configPort());
        runner = new AppRunner();
        runner.launch();
        // The long wait covers the welcome screen plus loading the first home list.
        assertTrue(runner.runUntil(showing("安平县召开2024年重点项目建设推进会"), 20000));
        assertTrue(AppRunner.click(screen(), "社会"));
        assertTrue(runner.runUntil(showing(ARTICLE), 10000));
        main = runner.current();
    }

    @After
    public void tearDown() {
        server.stop();
        // textDetailsDatabaseCacheTime is removed and contentDetailStyle set back to "2", the
        // values the other tests rely on.
        ConfigureUtils.template_map.remove("textDetailsDatabaseCacheTime");
        ConfigureUtils.template_map.put("contentDetailStyle", "2");
    }

    // ---------------------------------------------------------------- 小工具


    static AppRunner.Condition is(final Class<?> c) {
        return new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                // An activity that is already finishing does not count, so a closing screen cannot
                // satisfy the wait.
                return c.isInstance(current) && !current.isFinishing();
            }
        };
    }

    /**
     * Depth-first search that checks the root first and returns the first view of type c, or null.
     */
    static <T extends View> T find(View view, Class<T> c) {
        if (c.isInstance(view)) {
            return c.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), c);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View screen() {
        // The decor view of whatever activity is on top now, so its result changes as the tests
        // navigate.
        return runner.current().getWindow().getDecorView();
    }

    private WebView web() {
        return find(screen(), WebView.class);
    }

    /** 在主界面点文章，等模板填好载入 WebView，返回载入的 html */
    private String openArticle(String title) throws Exception {
        assertTrue(AppRunner.click(main.getWindow().getDecorView(), title));
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                // The detail activity counts as ready only once its WebView has received
                // loadDataWithBaseURL, which means the template was filled in.
                return current instanceof NewsDetailActivity && !current.isFinishing()
                        && shadowOf(find(current.getWindow().getDecorView(), WebView.class)).getLastLoadDataWithBaseURL() != null;
            }
        }, 10000));
        return shadowOf(web()).getLastLoadDataWithBaseURL().data;
    }

    /**
     * 页面载入完成后，逐个执行主线程任务，记下 WebView 执行过的脚本，直到每个前缀都出现过。
     */
    static List<String> pageLoaded(WebView web, String... wanted) throws Exception {
        // The shadow WebView never loads a page itself, so the page-finished callback is fired by
        // hand with the asset base URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/");
        return scripts(web, wanted);
    }

    /**
     * Runs main-looper tasks one at a time and records each new last-loaded URL, until every
     * wanted prefix has been seen or 10 s pass. Running one task per step lets each URL be read
     * before the next load replaces it. A URL equal to the last one recorded is not added again,
     * so a script loaded twice in a row shows up once.
     */
    static List<String> scripts(WebView web, String... wanted) throws Exception {
        List<String> seen = new ArrayList<String>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && (seen.isEmpty() || !url.equals(seen.get(seen.size() - 1)))) {
                seen.add(url);
            }
            boolean all = true;
            for (String w : wanted) {
                // all stays true only if every prefix has matched at least one recorded URL.
                all &= script(seen, w) != null;
            }
            if (all) {
                return seen;
            }
            // A task runs when the looper is busy or has one scheduled. Otherwise a short sleep
            // gives background downloads time to post their results.
            if (!looper.isIdle() || !Duration.ZERO.equals(looper.getNextScheduledTaskTime())) {
                looper.runOneTask();
            } else {
                Thread.sleep(5);
            }
        }
        // On timeout the message lists everything seen, which shows which script never arrived.
        throw new AssertionError("没等到脚本 " + java.util.Arrays.toString(wanted) + "，只有 " + seen);
    }

    /**
     * Returns the first recorded URL that starts with prefix, or null.
     */
    static String script(List<String> seen, String prefix) {
        for (String s : seen) {
            if (s.startsWith(prefix)) {
                return s;
            }
        }
        return null;
    }

    /** 页面脚本调用的 window.news 接口 */
    static Object js(WebView web, String method, Object... args) throws Exception {
        // Finds the object the page knows as window.news and calls the first public method that
        // matches the name and the number of arguments. Argument types are not checked.
        Object news = shadowOf(web).getJavascriptInterface("news");
        for (Method m : news.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                return m.invoke(news, args);
            }
        }
        throw new AssertionError("没有 " + method);
    }

    private void click(int id) {
        // performClick is true only when a click listener ran, so this also asserts that the
        // button is wired up.
        assertTrue(runner.current().findViewById(id).performClick());
    }

    /** 主界面“更多”里打开模块，点列表里的一条 */
    private Activity openFromMore(final String module, String item, Class<?> detail) throws Exception {
        // The module entry appears on the main activity after "更多" is tapped, so the wait reads
        // main's views and not the top screen.
        assertTrue(AppRunner.click(main.getWindow().getDecorView(), "更多"));
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return AppRunner.texts(main.getWindow().getDecorView()).contains(module);
            }
        }, 10000));
        assertTrue(AppRunner.click(main.getWindow().getDecorView(), module));
        assertTrue(runner.runUntil(showing(item), 10000));
        // The list activity is returned so a test can go back to it later, as the offline video
        // check does.
        Activity list = runner.current();
        assertTrue(AppRunner.click(screen(), item));
        assertTrue(runner.runUntil(is(detail), 10000));
        return list;
    }

    /** 点列表/网格里显示该文字的一项 */
    static boolean clickItem(View root, String text) {
        View view = findText(root, text);
        while (view != null && view.getParent() instanceof View) {
            View parent = (View) view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                return list.performItemClick(view, list.getPositionForView(view), 0);
            }
            view = parent;
        }
        return false;
    }

    private static String pic(String name) {
        // Pictures are saved under md5 of this URL, so tests rebuild the same URL to predict file
        // names.
        return "http://localhost:18089/pics/" + name + ".png";
    }


    @Test
    public void articleShowsPageRelatedHotCommentsFooterFontAndSlides() throws Exception {
        String html = openArticle(ARTICLE);
        assertTrue(html.contains("<div class=\"title\">" + ARTICLE + "</div>"));
        assertTrue(html.contains("失主送来锦旗表达感谢。"));
        // Three image blocks split the html into four pieces, so 4 minus 1 gives 3.
        assertEquals(3, html.split("class=\"medias-img\"").length - 1);
        // No template placeholder may be left unfilled.
        assertFalse(html.contains("{##"));
        assertTrue(html.contains("<span class=\"author\">王芳</span>"));
        // 没有关键词：带 keywords 的元素隐藏
        assertTrue(html.contains("<span class=\"keywords hide\"></span>"));

        NewsDetailActivity detail = (NewsDetailActivity) runner.current();
        List<String> js = pageLoaded(web(), "javascript:initaboutNews(", "javascript:getCommentlist(");
        assertTrue(script(js, "javascript:initaboutNews(").contains("社区志愿者为独居老人送上爱心午餐"));
        // The related list leaves out the article now open, whose id is 10201.
        assertFalse(script(js, "javascript:initaboutNews(").contains("\"id\":\"10201\""));
        String hot = script(js, "javascript:getCommentlist(");
        // Hot comments come in the server's order, and one comment is left out of the script.
        assertTrue(hot.indexOf("这样的市民真让人温暖。") < hot.indexOf("拾金不昧，点赞！"));
        assertFalse(hot.contains("社会需要正能量。"));
        assertTrue(runner.runUntil(showing("4 评论"), 5000));

        // 字号：底部字号按钮弹出选择，选“大”后页面换大字并记住
        click(R.id.detail_footer_btn_04);
        // The size picker is a popup window, so its content is reached through the application's
        // latest popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((RadioButton) popup.findViewById(R.id.font_big_rb)).performClick();
        assertEquals("javascript:showBigSize()", shadowOf(web()).getLastLoadedUrl());
        // The choice is stored in the database under "myFontUrl" as "1", and new detail pages read
        // it from there.
        assertEquals("1", Util.find(Util.getFinalDb(), DBDetailBean.class, "myFontUrl").getData());

        // 收藏
        click(R.id.detail_footer_btn_03);
        assertTrue(FavoriteUtil.isFavor(Util.getFinalDb(), "10201", "news"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // 分享打开分享面板，带文章标题
        click(R.id.detail_footer_btn_01);
        // getNextStartedActivity takes the intent off the queue, so each intent can be read only
        // once.
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShareOldActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(ARTICLE, share.getBundleExtra("extra").getString("title"));

        // 左滑到下一篇；新开的一篇按记住的字号显示
        detail.right2Left();
        assertTrue(detail.isFinishing());
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return current instanceof NewsDetailActivity && current != detail
                        && shadowOf(web()).getLastLoadDataWithBaseURL() != null;
            }
        }, 10000));
        assertTrue(shadowOf(web()).getLastLoadDataWithBaseURL().data.contains("志愿者每周两次上门送餐并陪老人聊天。"));
        pageLoaded(web(), "javascript:showBigSize()");
        // getTextSize returns 1 once the saved big size has been applied to the new page.
        assertEquals(1, js(web(), "getTextSize"));
    }

    @Test
    public void articleOfflineShowsCachedCopy() throws Exception {
        // A non-zero cache time makes the first open store the detail, so after the server stops
        // the second open is filled from that copy.
        ConfigureUtils.template_map.put("textDetailsDatabaseCacheTime", "600");
        openArticle(ARTICLE);
        runner.current().finish();
        server.stop();
        String html = openArticle(ARTICLE);
        assertTrue(html.contains("<div class=\"title\">" + ARTICLE + "</div>"));
    }


    @Test
    public void pictureOpensFullScreenPagesZoomsAndSaves() throws Exception {
        // 手机有存储卡（看大图要把图存下来）
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        openArticle(ARTICLE);
        // 正文图片下载完后，页面点图调 window.news.openImageUrl
        pageLoaded(web(), "javascript:showPic('" + Util.md5(pic("orange")) + "')");
        js(web(), "openImageUrl", pic("orange"));
        assertTrue(runner.runUntil(is(ImageViewerActivity.class), 10000));
        // "1/3" is the pager counter: the first of the article's three images.
        assertTrue(runner.runUntil(showing("1/3"), 5000));

        ViewPager pager = find(screen(), ViewPager.class);
        pager.setCurrentItem(1);
        assertTrue(runner.runUntil(showing("2/3"), 5000));

        // The save button appears only after the current image has loaded, so the test waits for
        // it before clicking.
        final View save = screen().findViewById(R.id.image_viewer_save_iv);
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return save.getVisibility() == View.VISIBLE;
            }
        }, 10000));
        PhotoView photo = visiblePhoto(screen());
        assertNotNull(photo);
        photo.setScale(3f);
        // Zoom is checked on a loaded page so it works on a real drawable.
        assertEquals(3f, photo.getScale(), 0.01f);

        assertTrue(save.performClick());
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                String t = ShadowToast.getTextOfLatestToast();
                return t != null && t.startsWith("图片保存成功");
            }
        }, 10000));
        // The second page holds the green picture, saved under FILE_PATH as md5 of its URL plus
        // ".png".
        assertTrue(new File(Variable.FILE_PATH + Util.md5(pic("green")) + ".png").length() > 0);
    }

    private static PhotoView visiblePhoto(View view) {
        // Picks the first visible PhotoView with a drawable and skips pages whose image has not
        // loaded yet.
        if (view instanceof PhotoView && view.getVisibility() == View.VISIBLE && ((PhotoView) view).getDrawable() != null) {
            return (PhotoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PhotoView found = visiblePhoto(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    @Test
    public void photoSetPagesCaptionsOpensRelatedAndSaves() throws Exception {
        openFromMore("图集", "滹沱河畔秋色浓", PhotosDetailActivity.class);
        assertTrue(runner.runUntil(showing("河畔的芦苇在风中摇曳。"), 10000));
        // The caption area shows a counter ending in "/3" for a set of three pictures.
        assertTrue(AppRunner.texts(screen()).contains("/3"));

        NestViewPager pager = find(screen(), NestViewPager.class);
        pager.setCurrentItem(1);
        assertTrue(runner.runUntil(showing("枫叶映红了河岸。"), 5000));
        assertTrue(AppRunner.texts(screen()).contains("2"));

        // 保存当前这张
        click(R.id.detail_footer_btn_04);
        // Page 2 shows the red picture. Saving happens off the main thread, so the test polls for
        // a non-empty file.
        final File saved = new File(Variable.FILE_PATH + Util.md5(pic("red")) + ".png");
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return saved.length() > 0;
            }
        }, 10000));

        // 翻到中间后载入关联图集，最后一页是它
        final NestViewPager p = pager;
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                // The adapter grows from 3 to 4 pages once the related photo sets are added as an
                // extra last page.
                return p.getAdapter().getCount() == 4;
            }
        }, 10000));
        pager.setCurrentItem(3);
        assertTrue(runner.runUntil(showing("丝网博览会开幕"), 5000));
        // The related sets are shown in a grid, so the item is clicked through its adapter view.
        assertTrue(clickItem(screen(), "丝网博览会开幕"));
        assertTrue(runner.runUntil(showing("展馆外景。"), 10000));
    }


    @Test
    public void videoNewsPlaysShowsTextSlidesAndReadsOfflineCache() throws Exception {
        Activity list = openFromMore("视频新闻", "安平县举行秋季运动会", VideoDetailActivity.class);
        assertTrue(runner.runUntil(showing("安平县秋季运动会在县体育场开幕，全县二十支代表队、八百余名运动员参加比赛。"), 10000));
        VideoDetailActivity detail = (VideoDetailActivity) runner.current();
        click(R.id.content_vod_play);
        MyVideoView video = find(screen(), MyVideoView.class);
        // Tapping play gives the player the video URL from the detail data.
        assertEquals("http://localhost:18089/videos/sports.mp4", shadowOf(video).getVideoPath());

        // 左滑到列表的下一条
        detail.right2Left();
        // The swipe opens the next video in the list; its text is the sign that it loaded.
        assertTrue(runner.runUntil(showing("进入四季度，县内丝网企业订单饱满，生产线满负荷运转。"), 10000));

        // 断网后再打开：读保存时的那份缓存
        runner.current().finish();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and the server stopped, the only source left is the copy stored
        // on the first visit.
        shadowOf(cm).setActiveNetworkInfo(null);
        server.stop();
        // The list activity returned by openFromMore is reused, so the video is opened from the
        // same list.
        assertTrue(AppRunner.click(list.getWindow().getDecorView(), "安平县举行秋季运动会"));
        assertTrue(runner.runUntil(showing("安平县秋季运动会在县体育场开幕，全县二十支代表队、八百余名运动员参加比赛。"), 10000));
    }


    @Test
    public void favouritesFromFootersListedOpenedAndDeleted() throws Exception {
        openArticle(ARTICLE);
        click(R.id.detail_footer_btn_03);
        runner.current().finish();
        openFromMore("视频新闻", "丝网企业订单饱满", VideoDetailActivity.class);
        assertTrue(runner.runUntil(showing("进入四季度，县内丝网企业订单饱满，生产线满负荷运转。"), 10000));
        click(R.id.detail_footer_btn_03);
        // Video favourites are stored under module "vod" with the video's id.
        assertTrue(FavoriteUtil.isFavor(Util.getFinalDb(), "82002", "vod"));
        runner.current().finish();
        // 图集用底部样式 4（混合底栏）的收藏按钮
        ConfigureUtils.template_map.put("contentDetailStyle", "4");
        openFromMore("图集", "丝网博览会开幕", PhotosDetailActivity.class);
        assertTrue(runner.runUntil(showing("展馆外景。"), 10000));
        // In the mixed footer the favourite button is reached through the layout's getFaver.
        View faver = ((MixFooterViewLayout) runner.current().findViewById(R.id.detail_footer4_layout)).getFaver();
        assertTrue(faver.performClick());
        assertTrue(FavoriteUtil.isFavor(Util.getFinalDb(), "81002", "tuji"));
        // 再点一次取消，再点收回
        assertTrue(faver.performClick());
        // The second tap removes the favourite and says so in a toast.
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(FavoriteUtil.isFavor(Util.getFinalDb(), "81002", "tuji"));
        // The third tap adds it back, so the picture favourites tab has a row to show.
        assertTrue(faver.performClick());
        runner.current().finish();
        // The style is set back before leaving, so the screens opened next use the default footer.
        ConfigureUtils.template_map.put("contentDetailStyle", "2");

        // Opens the favourites screen by module and page name, the same route path the app itself
        // uses.
        Go2Util.goTo(main, Go2Util.join("news", "Favorite", null), "", "", null);
        assertTrue(runner.runUntil(is(FavoriteActivity.class), 10000));
        assertTrue(runner.runUntil(showing(ARTICLE), 10000));
        assertTrue(AppRunner.click(screen(), "图片收藏"));
        assertTrue(runner.runUntil(showing("丝网博览会开幕"), 10000));
        // The picture favourite row shows its picture count followed by "图".
        assertTrue(AppRunner.texts(screen()).contains("2图"));
        assertTrue(AppRunner.click(screen(), "视频收藏"));
        assertTrue(runner.runUntil(showing("丝网企业订单饱满"), 10000));

        // 点开
        Activity favorites = runner.current();
        assertTrue(AppRunner.click(screen(), "丝网企业订单饱满"));
        assertTrue(runner.runUntil(is(VideoDetailActivity.class), 10000));
        runner.current().finish();

        // 长按删除
        deleteFavourite(favorites, "丝网企业订单饱满");
        assertFalse(FavoriteUtil.isFavor(Util.getFinalDb(), "82002", "vod"));
        // 看过别的栏目再回到文章收藏：删掉的是这一栏里的行
        assertTrue(AppRunner.click(favorites.getWindow().getDecorView(), "文章收藏"));
        // Runs the pending main-thread work so the article tab's rows are on screen before
        // searching them.
        shadowOf(Looper.getMainLooper()).idle();
        deleteFavourite(favorites, ARTICLE);
        assertFalse(FavoriteUtil.isFavor(Util.getFinalDb(), "10201", "news"));
    }

    /** 长按收藏的一行 → 确认，这一行从列表里消失 */
    private static void deleteFavourite(Activity favorites, String title) {
        View row = findText(favorites.getWindow().getDecorView(), title);
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        assertTrue(AppRunner.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppRunner.texts(favorites.getWindow().getDecorView()).contains(title));
    }

    static View findText(View view, String text) {
        // Needs an exact full-text match on a view that is shown, so copies on hidden tabs or
        // pages are skipped.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    @Test
    public void todaysPictureShowsSavesAndOpensLink() throws Exception {
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                // Today's picture comes from the ad image file, so the test waits until the app
                // has downloaded it.
                return FileHelper.fileExist(Variable.AD_PATH, Variable.AD_NAME);
            }
        }, 10000));
        Go2Util.goTo(main, Go2Util.join("news", "TodayImg", null), "", "", null);
        assertTrue(runner.runUntil(is(TodayImgActivity.class), 10000));
        Activity today = runner.current();
        assertNotNull(((android.widget.ImageView) today.findViewById(R.id.ad_img)).getDrawable());

        File dir = new File(Variable.FILE_PATH);
        // The folder may not exist yet, in which case list() is null and the count starts at 0.
        int before = dir.list() == null ? 0 : dir.list().length;
        click(R.id.ad_download);
        // Saving must add exactly one file.
        assertEquals(before + 1, dir.list().length);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存到" + Variable.FILE_PATH));

        click(R.id.ad_img);
        Intent link = shadowOf(today).getNextStartedActivity();
        // Tapping the picture opens its link with sign "local" and closes today's screen.
        assertEquals("local", link.getBundleExtra("extra").getString("sign"));
        assertTrue(today.isFinishing());
    }
}
