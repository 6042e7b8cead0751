/*
 * Robolectric UI tests for the life-services flow. Each test starts a local NewsServer, grants
 * location permissions, seeds a GPS fix, launches the app through AppRunner and waits for the home
 * headline before any navigation. Screens are driven by their visible text, with small helpers
 * that wait on AppRunner.Condition checks (the current activity class or the row count), search
 * the decor tree for a view of a given type, and pick entries in the filter panel lists. The tests
 * go from the category screen into the place list, the map, the route and the detail activities,
 * and assert on texts, markers, toasts, dialogs and started intents.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.AppRunner.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.LBSCategoryBean;
import com.zenbefen.android.factory.bean.LBSSortBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.BaiduMapUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.stubserver.NewsServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 生活服务：分类 → 地点列表（筛选、分页）→ 详情（字段、图片、电话）→ 地图标注 → 路线。
 * 测试先给系统定位一个位置（安平县城），列表的距离按它算。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LbsTest {
    /**
     * A new server is started in setUp and stopped in tearDown, so every test gets its own server
     * instance.
     */
    private NewsServer server;
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        // The server has to be up before launch, because the home feed that setUp waits for is
        // requested during launch.
        server = NewsServer.start(NewsServer.configPort());
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions are granted first, because without them the app could not read the
        // last known location seeded below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(38.2340);
        fix.setLongitude(115.5190);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Seeding the shadow LocationManager's last known GPS fix gives the list a fixed origin,
        // so a place at that fix shows as 0米.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        runner = new AppRunner();
        runner.launch();
        // Blocks for up to 20 s until the home headline is visible, which shows that the launch
        // has finished loading; a false result fails setup.
        assertTrue(runner.runUntil(showing("安平县召开2024年重点项目建设推进会"), 20000));
    }

    @After
    public void tearDown() {
        server.stop();
    }


    /**
     * Holds once the foreground activity is an instance of screen, so a test can wait for a
     * navigation to finish.
     */
    private static AppRunner.Condition on(final Class<?> screen) {
        return new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return screen.isInstance(current);
            }
        };
    }

    /**
     * Re-read on every call, because the current activity changes as the tests navigate.
     */
    private View screen() {
        return runner.current().getWindow().getDecorView();
    }

    /**
     * Waits for up to 10 s; on timeout the failure message names the current activity and lists
     * every text on its screen, which shows where the navigation stalled.
     */
    private void await(AppRunner.Condition condition) throws Exception {
        boolean met = runner.runUntil(condition, 10000);
        assertTrue(runner.current() + " " + AppRunner.texts(screen()), met);
    }

    /** 在筛选面板的列表里点显示 text 的那一项 */
    private void pick(int listId, String text) throws Exception {
        // Each filter item is cast to either TagBean or LBSCategoryBean to read its name; only
        // these two item types are handled.
        ListView list = (ListView) runner.current().findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String name = item instanceof TagBean ? ((TagBean) item).getName() : ((LBSCategoryBean) item).getName();
            if (text.equals(name)) {
                // Clicks by position with a null view and an id of 0, so the list's own item-click
                // listener decides what the position means.
                list.performItemClick(null, i, 0);
                // Waits on a text that never appears, only to let the looper run for 300 ms so the
                // click's effects can settle before the next step.
                runner.runUntil(showing("never"), 300);
                return;
            }
        }
        // Reached only when no item name equals text exactly.
        throw new AssertionError("没有 " + text);
    }

    private XListView placeList() {
        return (XListView) runner.current().findViewById(R.id.list_view);
    }

    /**
     * Subtracts the header and footer views that share the adapter, so only data rows are counted;
     * for example, an adapter count of 12 with 1 header and 1 footer gives 10.
     */
    private int rows() {
        XListView list = placeList();
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Calls rows() again on each poll, so it sees the list after every reload.
     */
    private AppRunner.Condition rowsAre(final int n) {
        return new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return rows() == n;
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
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

    /** 从主界面的“更多”进生活服务，点分类“美食”进地点列表 */
    private void openFoodList() throws Exception {
        // The wait on 1.老街饺子馆 shows that the first page of the food list has loaded.
        openList("美食", "1.老街饺子馆");
    }

    /** 从主界面的“更多”进生活服务，点分类进地点列表，等第一行出现 */
    private void openList(String sort, String firstRow) throws Exception {
        // Every click is followed by a wait for the next screen's text, because clicks start
        // activities asynchronously and a click issued too early would find nothing.
        assertTrue(AppRunner.click(screen(), "更多"));
        await(showing("生活服务"));
        assertTrue(AppRunner.click(screen(), "生活服务"));
        await(showing(sort));
        assertTrue(AppRunner.click(screen(), sort));
        // Waiting on the activity class first ensures that the category text found next belongs to
        // the new screen and not to the one being left.
        await(on(LBSSortActivity.class));
        await(showing(firstRow));
    }

    @Test
    public void sortsListMapAndRoute() throws Exception {
        openFoodList();
        // 按离定位点的距离从近到远
        List<String> texts = AppRunner.texts(screen());
        // 0米 is the distance of the place that sits at the seeded fix, and 附近 is the label of the
        // default distance filter.
        assertTrue(texts.toString(), texts.contains("0米"));
        assertTrue(texts.contains("附近"));

        assertTrue(AppRunner.click(screen(), "地图查看"));
        await(on(LBSMapActivity.class));
        LBSMapActivity map = (LBSMapActivity) runner.current();
        // Robolectric does not deliver window focus on its own, so it is sent by hand before the
        // markers are read.
        map.onWindowFocusChanged(true);
        BaiduMap baiduMap = find(screen(), MapView.class).getMap();
        List<Marker> markers = baiduMap.getMarkers();
        // One marker for each place on the first page, which holds 10 rows.
        assertEquals(10, markers.size());
        // The marker at index 3 has z-index 3, so the z-index follows its position in the list.
        assertEquals(3, markers.get(3).getZIndex());
        LBSSortBean fourth = (LBSSortBean) markers.get(3).getExtraInfo().getSerializable("data");
        // Each marker carries its LBSSortBean under the extra key data; the marker's latitude must
        // equal the bean's baidu latitude string parsed as a double, within 1e-9.
        assertEquals(Double.parseDouble(fourth.getBaidu_latitude()), markers.get(3).getPosition().latitude, 1e-9);

        // 点第 4 个标注：底部换成这个地点，“路线”去它那里
        assertTrue(baiduMap.performMarkerClick(markers.get(3)));
        // After the marker click, the bottom panel shows this place, so its title must be on
        // screen.
        assertTrue(AppRunner.texts(screen()).contains(fourth.getTitle()));
        assertTrue(AppRunner.click(screen(), "路线"));
        await(on(LBSNavActivity.class));
        // The route header is 我的位置, then three spaces, an arrow and the title of the destination.
        await(showing("我的位置   → " + fourth.getTitle()));
        // 路线检索是不重建的百度服务：替身找不到路线，界面提示没有结果
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                return BaiduMapUtils.NO_ROUTE.equals(ShadowToast.getTextOfLatestToast());
            }
        }, 5000));
    }

    /** 先点有名字的标注，再点没有名字的：“路线”带去的是后点的地点，不是前一个的名字 */
    @Test
    public void routeToAPlaceWithoutANameCarriesNoEarlierName() throws Exception {
        // The hospital data holds places both with and without a title, so both kinds of marker
        // can be found.
        openList("医院", "1.安平县医院");
        assertTrue(AppRunner.click(screen(), "地图查看"));
        await(on(LBSMapActivity.class));
        runner.current().onWindowFocusChanged(true);
        BaiduMap baiduMap = find(screen(), MapView.class).getMap();
        Marker named = null;
        Marker nameless = null;
        // Each marker is sorted by whether its bean title is empty; when there are several of one
        // kind, the last one seen is kept.
        for (Marker m : baiduMap.getMarkers()) {
            if (((LBSSortBean) m.getExtraInfo().getSerializable("data")).getTitle().length() == 0) {
                nameless = m;
            } else {
                named = m;
            }
        }
        // Named first, then nameless, so that a name left over from the first click would show up
        // in the route header.
        assertTrue(baiduMap.performMarkerClick(named));
        assertTrue(baiduMap.performMarkerClick(nameless));
        assertTrue(AppRunner.click(screen(), "路线"));
        await(on(LBSNavActivity.class));
        // A header that is the bare prefix means the destination title carried over is the empty
        // one.
        assertEquals("我的位置   → ", ((android.widget.TextView) runner.current().findViewById(R.id.lbs_nav_name)).getText().toString());
    }

    @Test
    public void listFiltersByAreaDistanceAndSortAndPages() throws Exception {
        openFoodList();
        // The first page holds 10 rows.
        assertEquals(10, rows());
        // 第一页缓存在请求地址下，下次进来先显示它
        List<DBListBean> cached = Util.getFinalDb().findAllByWhere(DBListBean.class, "url like ?", "%/lbs/list%");
        assertEquals(1, cached.size());
        assertTrue(cached.get(0).getData().contains("老街饺子馆"));

        // 满 10 条才能加载更多：第二页是剩下的 2 条
        XListView list = placeList();
        // Reports a scroll in which the first visible position plus the visible count equals the
        // total, so the end of the list is reached; the wait below then expects 12 rows from page
        // two.
        int total = list.getAdapter().getCount();
        list.onScroll(list, total - list.getChildCount(), list.getChildCount(), total);
        await(rowsAre(12));

        // 选区域“马店镇”：区域和距离二选一，只剩该镇的 4 家
        assertTrue(AppRunner.click(screen(), "附近"));
        pick(R.id.list_view1, "马店镇");
        await(rowsAre(4));
        // Once an area is chosen, the button shows 马店镇, and the next step clicks that label to
        // reopen the panel.
        assertTrue(AppRunner.texts(screen()).contains("马店镇"));
        assertTrue(AppRunner.texts(screen()).contains("1.南门卤肉"));

        // 选距离“附近 → 1千米”：1 千米内的 6 家
        assertTrue(AppRunner.click(screen(), "马店镇"));
        // Picking 附近 in the first list fills the second list with distances, and 1千米 is chosen
        // there.
        pick(R.id.list_view1, "附近");
        pick(R.id.list_view2, "1千米");
        await(rowsAre(6));

        // 换分类“酒店 → 宾馆”
        assertTrue(AppRunner.click(screen(), "美食"));
        pick(R.id.list_view1, "酒店");
        pick(R.id.list_view2, "宾馆");
        await(showing("1.安平宾馆"));
        assertEquals(1, rows());

        // 1 千米内没有银行：显示暂无数据，地图查看收起
        assertTrue(AppRunner.click(screen(), "宾馆"));
        pick(R.id.list_view1, "银行");
        await(showing("暂无数据"));
        // With no results, 地图查看 is hidden, so its text is absent from the screen.
        assertFalse(AppRunner.texts(screen()).contains("地图查看"));
    }

    @Test
    public void detailShowsFieldsPicturesAndDialsTheChosenNumber() throws Exception {
        openFoodList();
        // 第一行（列表头之后）打开它的详情
        XListView list = placeList();
        // Headers come first in the adapter, so the position of the first data row equals the
        // header count.
        int first = list.getHeaderViewsCount();
        // The adapter's item id is passed, as a real tap would pass it.
        list.performItemClick(null, first, list.getAdapter().getItemId(first));
        await(on(LBSDetailActivity.class));
        await(showing("老街饺子馆"));
        List<String> texts = AppRunner.texts(screen());
        assertTrue(texts.toString(), texts.contains("分类名:\u00a0小吃"));
        assertTrue(texts.contains("人均消费:\u00a035元"));
        assertTrue(texts.contains("营业中"));
        assertTrue(texts.contains("0米"));
        assertTrue(texts.contains("09:00-21:00"));
        assertTrue(texts.contains("饺子、烧饼"));
        assertTrue(texts.contains("店内环境"));
        assertTrue(texts.contains("0318-7801001"));
        LinearLayout pictures = (LinearLayout) runner.current().findViewById(R.id.lbs_detail_expand_img_layout_container);
        // Two child views, one for each picture of the place.
        assertEquals(2, pictures.getChildCount());
        assertTrue(pictures.getChildAt(0) instanceof ImageView);

        // 点电话：列出全部号码，点第二个就拨它
        Activity detail = runner.current();
        // Tapping the number opens a chooser that lists every number, instead of dialing at once.
        assertTrue(AppRunner.click(screen(), "0318-7801001"));
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("选择电话", dialog.getTitle().toString());
        assertEquals(2, dialog.getItems().length);
        // Index 1 picks the second number, which the ACTION_CALL intent then carries as a tel:
        // URI.
        dialog.clickOnItem(1);
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800001111", call.getData().toString());
    }

    @Test
    public void unknownPlaceShowsTheServersErrorAndNoContent() throws Exception {
        Bundle bundle = new Bundle();
        // The server has no place with id 999 and answers with an error message.
        bundle.putString("id", "999");
        Go2Util.startDetailActivity(runner.current(), "lbs", "LBSDetail", null, bundle);
        await(on(LBSDetailActivity.class));
        assertTrue(runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean met(Activity current) {
                // The server's error text is shown unchanged as a toast.
                return "没有这个地点".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 10000));
        // The content layout stays GONE, so no empty detail fields are shown.
        assertEquals(View.GONE, runner.current().findViewById(R.id.lbs_detail_layout).getVisibility());
    }
}
