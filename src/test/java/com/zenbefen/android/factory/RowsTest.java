/*
 * Robolectric tests cover list row styles, the second mixed list (MixTypeTwo), column sorting and
 * JSON parsing, all against a stub news server. setUp only starts the server and creates the
 * runner; each test launches the app itself, mostly through openModule, which goes through the
 * More tab to a named module. rowAt scrolls the list and forces a layout pass so the row view for
 * a data position exists. text, image and byId look views up by resource id name. drag simulates a
 * long press and move on a DragGridView. savedIds reads the per-module column order that
 * ColumnSortUtil keeps in the local database.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.AppRunner.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.ColumnSortUtil;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.NewsJsonUtil;
import com.zenbefen.android.factory.util.ReadedUtil;
import com.zenbefen.android.factory.util.ReflectUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.view.BaseItemView;
import com.zenbefen.android.factory.view.ItemView13;
import com.zenbefen.android.factory.view.ItemView22;
import com.zenbefen.android.factory.view.ItemView5;
import com.zenbefen.android.factory.view.ItemView9;
import com.zenbefen.android.factory.view.TDataAdapterTypeTwo;
import com.zenbefen.android.factory.views.drag.DragGridView;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.stubserver.NewsServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 列表行样式、第二种混排列表（MixTypeTwo）和栏目排序，从启动器启动，连本机的替代服务器。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RowsTest {
    /**
     * Appending a style number gives a row class name, e.g. 13 gives the ItemView13 class in the
     * view package.
     */
    private static final String ITEM_VIEW = "com.zenbefen.android.factory.view.ItemView";

    private NewsServer server;
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        server = NewsServer.start(NewsServer.configPort());
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        server.stop();
    }


    private View screen() {
        return runner.current().getWindow().getDecorView();
    }

    private static boolean fail(String s) {
        throw new AssertionError(s);
    }

    /** 从主界面的“更多”打开模块 */
    private void openModule(String name, String firstTitle) throws Exception {
        // Each call launches the app afresh, so a test can call this twice to reopen a module with
        // whatever was saved in between.
        runner.launch();
        assertTrue(runner.runUntil(showing("安平县召开2024年重点项目建设推进会"), 20000));
        assertTrue(AppRunner.click(screen(), "更多"));
        assertTrue(runner.runUntil(showing(name), 10000));
        assertTrue(AppRunner.click(screen(), name));
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return current instanceof ModuleActivity;
            }
        }, 10000));
        // On timeout the fail message lists every text on screen, to show what was loaded instead.
        assertTrue(runner.runUntil(showing(firstTitle), 10000) || fail(AppRunner.texts(screen()).toString()));
    }

    private static XListView shownList(View view) {
        if (view instanceof XListView && view.isShown()) {
            return (XListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                XListView found = shownList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** 滚到第 position 行（不含表头），返回画出来的行视图 */
    private static View rowAt(ListView list, int position) {
        // setSelection works in adapter positions, which count header views, so the data position
        // is offset by the header count.
        int at = list.getHeaderViewsCount() + position;
        list.setSelection(at);
        // Lets posted work from the selection run on the main looper before the list is laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Measuring and laying out at the list's current size makes it create the child views for
        // the new scroll position now instead of on a later frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Children are indexed from the first visible position; e.g. at=13 with first visible 11
        // gives child 2.
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    private static TextView text(View row, String id) {
        // Resolves the id by name in the app package; if the row has no view with that id,
        // findViewById gives null and the cast keeps null.
        int res = row.getResources().getIdentifier(id, "id", RuntimeEnvironment.getApplication().getPackageName());
        return (TextView) row.findViewById(res);
    }

    private static ImageView image(View row, String id) {
        int res = row.getResources().getIdentifier(id, "id", RuntimeEnvironment.getApplication().getPackageName());
        return (ImageView) row.findViewById(res);
    }

    /**
     * Null-tolerant so that a row lacking a view counts as not showing it.
     */
    private static boolean shows(View v) {
        return v != null && v.isShown();
    }

    @Test
    public void everyRowStyleShowsWhatItBinds() throws Exception {
        // 树里有的行样式（ItemView20 没有）
        List<String> styles = new ArrayList<String>();
        // Probes ItemView1 to ItemView40 through ReflectUtil.getClass; a non-null result means
        // that style class exists.
        for (int i = 1; i <= 40; i++) {
            if (ReflectUtil.getClass(ITEM_VIEW + i) != null) {
                styles.add(String.valueOf(i));
            }
        }
        assertEquals(25, styles.size());
        assertFalse(styles.contains("20"));

        // 第一条先记为已读
        ReadedUtil.saveReaded(Util.getFinalDb(), "news", "10101");
        openModule("行样式", "安平县召开2024年重点项目建设推进会");
        final XListView list = shownList(screen());
        assertEquals(20, rows(list));
        int total = list.getAdapter().getCount();
        // Loading the second page gives 26 rows, enough to cover all 25 styles with one row each.
        list.onScroll(list, total - list.getChildCount(), list.getChildCount(), total);
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return rows(list) == 26;
            }
        }, 10000));

        // A read title may use either of these two colors, so both are accepted.
        int after = runner.current().getResources().getColor(R.color.list_item_after_click);
        int darkAfter = runner.current().getResources().getColor(R.color.list_item_dark_after_click);
        // Row p is expected to be drawn with style styles.get(p), so the stub module's items
        // follow the style list in order.
        for (int p = 0; p < styles.size(); p++) {
            final View row = rowAt(list, p);
            NewsBean bean = (NewsBean) list.getAdapter().getItem(list.getHeaderViewsCount() + p);
            String where = "style " + styles.get(p) + " row " + p;
            assertEquals(where, ITEM_VIEW + styles.get(p), row.getClass().getName());
            assertTrue(where, row instanceof BaseItemView);

            TextView title = text(row, "title_tv");
            assertEquals(where, bean.getTitle(), title.getText().toString());
            // Only row 0 was marked read, so every other row must use neither read color.
            boolean read = p == 0;
            int color = title.getCurrentTextColor();
            assertEquals(where, read, color == after || color == darkAfter);

            TextView time = text(row, "time_tv");
            // Time and comment count are checked only in styles that show those fields.
            if (shows(time)) {
                assertTrue(where, time.getText().toString().matches(".*\\d.*"));
            }
            TextView comments = text(row, "comment_num_tv");
            if (shows(comments)) {
                assertEquals(where, bean.getComment_num(), comments.getText().toString());
            }
            final ImageView pic = image(row, "index_img");
            final ImageView pic1 = image(row, "pic_1");
            if (shows(pic) || shows(pic1)) {
                // Images load asynchronously, so this waits until the shown picture holds a
                // BitmapDrawable; pic_1 is preferred whenever it is shown.
                assertTrue(where, runner.runUntil(new AppRunner.Condition() {
                    @Override
                    public boolean met(Activity current) {
                        ImageView shown = shows(pic1) ? pic1 : pic;
                        return shown.getDrawable() instanceof BitmapDrawable;
                    }
                }, 5000));
            }
            // Style 5 must show all three pictures.
            if ("5".equals(styles.get(p))) {
                assertTrue(where, shows(image(row, "pic_2")) && shows(image(row, "pic_3")));
            }
            if ("19".equals(styles.get(p)) || "22".equals(styles.get(p))) {
                // 摘要位置显示栏目名
                assertEquals(where, "要闻", text(row, "brief_tv").getText().toString());
            }
            if ("22".equals(styles.get(p))) {
                assertEquals(where, "01:05", text(row, "vodtime_tv").getText().toString());
                // 更多按钮：播放、分享、收藏；收藏存到本地
                assertTrue(image(row, "dialog_show_img").performClick());
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                ListView items = dialog.getListView();
                assertEquals("收藏", items.getAdapter().getItem(2));
                items.performItemClick(null, 2, 2);
                assertTrue(FavoriteUtil.isFavor(Util.getFinalDb(), bean.getId(), "news"));
                assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
            }
        }

        // 点一行：打开这条内容，记为已读，标题变成已读色
        View row = rowAt(list, 12);
        NewsBean bean = (NewsBean) list.getAdapter().getItem(list.getHeaderViewsCount() + 12);
        assertFalse(ReadedUtil.isReaded(Util.getFinalDb(), bean.getId()));
        Activity module = runner.current();
        assertTrue(row.performClick());
        assertNotNull(shadowOf(module).getNextStartedActivity());
        assertTrue(ReadedUtil.isReaded(Util.getFinalDb(), bean.getId()));
        // The same row view must be recolored in place after the click.
        int color = text(row, "title_tv").getCurrentTextColor();
        assertTrue(color == after || color == darkAfter);
    }

    /** 新闻列表往下滚：没有作者的一条落在复用的行里，作者一栏是空的，不是上一条的作者 */
    @Test
    public void recycledRowShowsNoAuthorForAnItemWithoutOne() throws Exception {
        runner.launch();
        assertTrue(runner.runUntil(showing("安平县召开2024年重点项目建设推进会"), 20000));
        XListView list = shownList(screen());
        // Rows are drawn one by one; rows(list) is re-read each pass.
        for (int p = 0; p < rows(list); p++) {
            View row = rowAt(list, p);
            if (AppRunner.texts(row).contains("县人社局举办夏季专场招聘会 提供岗位两千余个")) {
                // A position past the first screenful of children means the row view was recycled
                // from an item shown earlier.
                assertTrue(p > list.getChildCount());
                // The empty author proves the previous item's author was not left in the recycled
                // view.
                assertEquals("", text(row, "author_tv").getText().toString());
                return;
            }
        }
        // Reached only if no row held the item; fail throws.
        fail("列表里没有县人社局那一条");
    }

    private View byId(View root, String id) {
        return root.findViewById(root.getResources().getIdentifier(id, "id", RuntimeEnvironment.getApplication().getPackageName()));
    }

    /**
     * Depth-first search that returns the first view of the given type, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly.
     */
    private static TextView textView(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = textView(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Keeps only on-screen texts that are column names, in screen order, so the result shows the
     * column bar's order.
     */
    private List<String> tabs() {
        List<String> names = new ArrayList<String>();
        for (String t : AppRunner.texts(screen())) {
            if (COLUMNS.contains(t)) {
                names.add(t);
            }
        }
        return names;
    }

    /**
     * The MixTypeTwo module's columns in the order the server gives them.
     */
    private static final List<String> COLUMNS = java.util.Arrays.asList("头条", "民生", "赛事", "乡镇", "经济");

    @Test
    public void mixTypeTwoShowsColumnsSlidesRowsAndPages() throws Exception {
        openModule("混排二", "安平县召开2024年重点项目建设推进会");
        assertEquals(COLUMNS, tabs());

        // 轮播头：推荐条目的标题在图的下面（sliderStyle 1）
        SlideImageView slide = find(screen(), SlideImageView.class);
        assertTrue(slide.isShown());
        View pager = slide.findViewById(R.id.viewpager);
        assertNotNull(pager);
        View title = textView(slide, "安平县召开2024年重点项目建设推进会");
        int[] p = new int[2];
        int[] t = new int[2];
        pager.getLocationOnScreen(p);
        title.getLocationOnScreen(t);
        assertTrue(title.getHeight() > 0);
        // The title's top must be at or below the pager's bottom, meaning the title sits under the
        // image.
        assertTrue(t[1] >= p[1] + pager.getHeight());

        // 行按接口给的样式画：9、13、20（没有这个类，退回 ItemView9）、22
        final XListView list = shownList(screen());
        assertEquals(20, rows(list));
        // The server gives styles 9, 13, 20 and 22; 20 has no class, so the third row falls back
        // to ItemView9.
        String[] expected = {"ItemView9", "ItemView13", "ItemView9", "ItemView22"};
        for (int i = 0; i < expected.length; i++) {
            // The replace leaves the package prefix with its trailing dot, so the full class name
            // is that prefix plus the expected simple name.
            assertEquals(ITEM_VIEW.replace("ItemView", "") + expected[i], rowAt(list, i).getClass().getName());
        }
        // A duration over one hour is shown with an hour field.
        assertEquals("1:02:05", text(rowAt(list, 3), "vodtime_tv").getText().toString());

        // 滚到底加载下一页
        int total = list.getAdapter().getCount();
        list.onScroll(list, total - list.getChildCount(), list.getChildCount(), total);
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return rows(list) == 26;
            }
        }, 10000));

        // 换栏目载入该栏目的文章
        assertTrue(AppRunner.click(screen(), "民生"));
        assertTrue(runner.runUntil(showing("热心市民拾金不昧 归还失主万元现金"), 10000));
    }

    /** 长按第 from 格，拖到第 to 格松手 */
    private static void drag(DragGridView grid, int from, int to) {
        // Child index is relative to the first visible cell.
        View start = grid.getChildAt(from - grid.getFirstVisiblePosition());
        long down = SystemClock.uptimeMillis();
        // Presses at the center of the starting cell.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN,
                start.getLeft() + start.getWidth() / 2f, start.getTop() + start.getHeight() / 2f, 0));
        // Idles past the long-press timeout plus 200 ms so the grid enters drag mode before the
        // move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        assertTrue(grid.isDragging());
        View target = grid.getChildAt(to - grid.getFirstVisiblePosition());
        float x = target.getLeft() + target.getWidth() / 2f;
        float y = target.getTop() + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Move and release keep the press's down time and land on the target cell's center.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs work the drop posted to the looper so the grid shows the new order.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> savedIds(String sign) {
        List<String> ids = new ArrayList<String>();
        // Each ColumnSortUtil reads the order saved under one module sign.
        for (TagBean bean : new ColumnSortUtil(Util.getFinalDb(), sign).getTagList()) {
            ids.add(bean.getId());
        }
        return ids;
    }

    @Test
    public void columnsAreDraggedIntoANewOrderThatIsSavedAndFollowed() throws Exception {
        openModule("混排二", "安平县召开2024年重点项目建设推进会");
        assertTrue(byId(screen(), "tab_right_sort").isShown());
        assertTrue(byId(screen(), "tab_right_sort").performClick());
        // Lets the sort popup finish showing before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();

        // 排序弹出层：前两格固定，把“经济”拖到第三格
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        DragGridView grid = (DragGridView) byId(content, "tab_drag_gridview");
        assertEquals(5, grid.getChildCount());
        // Starting from 头条 民生 赛事 乡镇 经济, dragging 4 to 2 gives 头条 民生 经济 赛事 乡镇; dragging 3 to 1 then
        // changes nothing because the first two cells are fixed.
        drag(grid, 4, 2);
        drag(grid, 3, 1);
        assertEquals(java.util.Arrays.asList("头条", "民生", "经济", "赛事", "乡镇"), AppRunner.texts(grid));
        assertTrue(byId(content, "tab_finish").performClick());
        assertFalse(popup.isShowing());

        // 顺序按模块存下，栏目条跟着变
        assertEquals(java.util.Arrays.asList("6201", "6202", "6205", "6203", "6204"), savedIds("rows2"));
        assertTrue(savedIds("rows").isEmpty());
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return tabs().equals(java.util.Arrays.asList("头条", "民生", "经济", "赛事", "乡镇"));
            }
        }, 5000) || fail(tabs().toString()));
        // 排序后原先选中的栏目稍后重新选中（600 毫秒），之后再点别的栏目
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(AppRunner.click(screen(), "经济"));
        assertTrue(runner.runUntil(showing("县域特色产业集群发展势头良好"), 10000) || fail(AppRunner.texts(screen()).toString()));

        // 再打开这个模块，栏目仍按存下的顺序
        openModule("混排二", "安平县召开2024年重点项目建设推进会");
        assertEquals(java.util.Arrays.asList("头条", "民生", "经济", "赛事", "乡镇"), tabs());
    }

    @Test
    public void tagsSortActivitySavesTheDraggedOrderAndBackDropsIt() throws Exception {
        openModule("混排二", "安平县召开2024年重点项目建设推进会");
        ArrayList<TagBean> columns = new ArrayList<TagBean>();
        for (int i = 0; i < COLUMNS.size(); i++) {
            TagBean bean = new TagBean();
            // Ids 6201 to 6205 match the server's columns in order.
            bean.setId("620" + (i + 1));
            bean.setName(COLUMNS.get(i));
            columns.add(bean);
        }
        Activity module = runner.current();
        // Index 1 is passed as the selected column and must come back unchanged in the result.
        startSort(module, columns, 1);
        Activity sort = runner.current();
        DragGridView grid = (DragGridView) byId(screen(), "tab_drag_gridview");
        // Moving cell 2 (赛事) to cell 4 gives 头条 民生 乡镇 经济 赛事, i.e. ids 6201 6202 6204 6205 6203.
        drag(grid, 2, 4);
        assertTrue(byId(screen(), "tab_finish").performClick());
        assertTrue(sort.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sort).getResultCode());
        Bundle result = shadowOf(sort).getResultIntent().getBundleExtra("extra");
        assertEquals(1, result.getInt("index"));
        List<String> names = new ArrayList<String>();
        for (Object bean : result.getParcelableArrayList("tab_list")) {
            names.add(((TagBean) bean).getName());
        }
        assertEquals(java.util.Arrays.asList("头条", "民生", "乡镇", "经济", "赛事"), names);
        assertEquals(java.util.Arrays.asList("6201", "6202", "6204", "6205", "6203"), savedIds("rows2"));

        // 返回：丢掉这个模块存下的顺序
        startSort(module, columns, 0);
        assertEquals(java.util.Arrays.asList("头条", "民生", "乡镇", "经济", "赛事"),
                AppRunner.texts(byId(screen(), "tab_drag_gridview")));
        // Back drops the saved order for rows2 instead of keeping it.
        assertTrue(byId(screen(), "tab_back").performClick());
        assertTrue(savedIds("rows2").isEmpty());
    }

    /**
     * Starts TagsSortActivity for result with the sign, selected index and column list in one
     * bundle under extra, then waits until it is in front.
     */
    private void startSort(Activity from, ArrayList<TagBean> columns, int index) throws Exception {
        Bundle extra = new Bundle();
        extra.putString("sign", "rows2");
        extra.putInt("index", index);
        extra.putParcelableArrayList("tab_list", columns);
        from.startActivityForResult(new Intent(from, TagsSortActivity.class).putExtra("extra", extra), 1);
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return current instanceof TagsSortActivity;
            }
        }, 5000));
    }

    @Test
    public void styleLookupFallsBackWhenTheClassIsMissing() {
        Context context = RuntimeEnvironment.getApplication();
        // Built only to call getViewByCssid, so no list data is given.
        TDataAdapterTypeTwo adapter = new TDataAdapterTypeTwo(context, null, Util.getFinalDb(), 0);
        assertTrue(adapter.getViewByCssid("13", "news") instanceof ItemView13);
        assertTrue(adapter.getViewByCssid("22", "vod") instanceof ItemView22);
        // 没有 ItemView20：图集退回三小图，其他退回左文右图；没给样式同样
        assertTrue(adapter.getViewByCssid("20", "news") instanceof ItemView9);
        assertTrue(adapter.getViewByCssid("20", "tuji") instanceof ItemView5);
        assertTrue(adapter.getViewByCssid("", "news") instanceof ItemView9);
        // Building the missing class through ReflectUtil yields null rather than throwing.
        assertNull(ReflectUtil.invokeByConstructor(ITEM_VIEW + "20", new Class[]{Context.class}, new Object[]{context},
                "getInstance", new Class[]{Context.class}, new Object[]{context}));
    }

    private static TagBean tag(String id) {
        TagBean bean = new TagBean();
        bean.setId(id);
        bean.setName("栏目" + id);
        return bean;
    }

    private static List<String> ids(List<TagBean> list) {
        List<String> ids = new ArrayList<String>();
        for (TagBean bean : list) {
            ids.add(bean.getId());
        }
        return ids;
    }

    @Test
    public void savedOrderMergesWithAChangedServerColumnList() {
        FinalDb fdb = Util.getFinalDb();
        ColumnSortUtil rows2 = new ColumnSortUtil(fdb, "rows2");
        ColumnSortUtil news = new ColumnSortUtil(fdb, "news");
        // 没存过：用服务器的；都没有：null
        ArrayList<TagBean> server = new ArrayList<TagBean>(java.util.Arrays.asList(tag("6201"), tag("6202"), tag("6203"), tag("6204")));
        assertEquals(ids(server), ids(rows2.getComparedList(server)));
        assertNull(rows2.getComparedList(new ArrayList<TagBean>()));

        // Saving under news must not touch rows2's order, and the reverse.
        news.saveColumn(java.util.Arrays.asList(tag("1102"), tag("1101")));
        rows2.saveColumn(java.util.Arrays.asList(tag("6201"), tag("6204"), tag("6202"), tag("6203")));
        // 每个模块各存各的
        assertEquals(java.util.Arrays.asList("1102", "1101"), ids(news.getTagList()));
        // 服务器去掉了 6203、新加了 6205：存下的顺序保留，去掉的删掉，新的接在后面
        server = new ArrayList<TagBean>(java.util.Arrays.asList(tag("6201"), tag("6202"), tag("6204"), tag("6205")));
        // Saved 6201 6204 6202 6203 merged with server 6201 6202 6204 6205: 6203 is dropped and
        // the new 6205 is appended, giving 6201 6204 6202 6205.
        assertEquals(java.util.Arrays.asList("6201", "6204", "6202", "6205"), ids(rows2.getComparedList(server)));
        // 服务器没给栏目时用存下的
        assertEquals(java.util.Arrays.asList("6201", "6204", "6202", "6203"), ids(rows2.getComparedList(null)));
    }

    @Test
    public void childPicturesKeepTheirWidthAndHeight() throws Exception {
        // Fetches the raw JSON straight from the stub server over HTTP, without the app's network
        // code.
        java.net.URL url = new java.net.URL("http://localhost:" + NewsServer.configPort() + "/rows/contents?module=rows&count=1");
        String body = new String(url.openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        List<NewsBean> beans = NewsJsonUtil.getNewsBeanList(Util.getFinalDb(), body, 0);
        ImageData child = beans.get(0).getImages().get(0);
        // The first child image keeps the width and height from the JSON after parsing.
        assertEquals(320, child.width);
        assertEquals(180, child.height);
    }
}
