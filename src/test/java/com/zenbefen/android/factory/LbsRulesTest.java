/*
 * Checks the life-services parser LBSJsonParse and the map helper BaiduMapUtils under Robolectric,
 * with a new MapView and helper made in setUp. The parser tests pin how image objects become URLs,
 * when a bad element empties the whole result and when it only drops one field, and which keys
 * feed category and area filters. The map tests cover zoom limits, markers with their data and
 * centring, route searches that answer on the main looper, and location lookup that depends on the
 * fine-location permission and a last known fix.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.zenbefen.android.factory.bean.LBSCategoryBean;
import com.zenbefen.android.factory.bean.LBSFieldBean;
import com.zenbefen.android.factory.bean.LBSListBean;
import com.zenbefen.android.factory.bean.LBSSortBean;
import com.zenbefen.android.factory.util.BaiduMapUtils;
import com.zenbefen.android.factory.util.LBSJsonParse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 生活服务的解析规则（LBSJsonParse）和地图工具的规则（BaiduMapUtils）。
 */
@RunWith(RobolectricTestRunner.class)
public class LbsRulesTest {

    /**
     * An image object whose parts the parser joins in the order host, dir, filepath, filename to
     * form one URL.
     */
    private static final String IMG = "{\"host\":\"http://h/\",\"dir\":\"d/\",\"filepath\":\"p/\",\"filename\":\"a.png\"}";

    private Application app;
    private MapView mapView;
    private BaiduMapUtils utils;
    /**
     * Filled by the listener from recorder. It stays empty when no route callback reaches it.
     */
    private final List<String> found = new ArrayList<String>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        mapView = new MapView(app);
        // Each test gets a new helper on a new map, so zoom, markers and centre never carry over
        // between tests.
        utils = new BaiduMapUtils(mapView);
    }

    // ------------------------------------------------------------ LBSJsonParse

    @Test
    public void sortGridJoinsImageUrlsAndDropsEverythingOnABadRow() {
        // The first row has an image and a subset; the second has neither.
        List<LBSListBean> list = LBSJsonParse.getLBSListData("[{\"id\":\"1\",\"name\":\"美食\",\"is_last\":\"0\",\"image\":" + IMG
                + ",\"subset\":[{\"id\":\"11\",\"name\":\"中餐\",\"image\":" + IMG + "}]},{\"id\":\"2\",\"name\":\"医院\"}]");
        assertEquals(2, list.size());
        assertEquals("http://h/d/p/a.png", list.get(0).getImage());
        assertEquals("http://h/d/p/a.png", list.get(0).getSubset().get(0).getLinkUrl());
        // 没有 image 的行照样留下，没有 subset 时是空表
        assertNull(list.get(1).getImage());
        assertEquals(0, list.get(1).getSubset().size());

        // One element that is not an object discards the whole list, valid rows included. An error
        // object gives an empty list as well.
        assertEquals(0, LBSJsonParse.getLBSListData("[{\"id\":\"1\"},\"bad\"]").size());
        assertEquals(0, LBSJsonParse.getLBSListData("{\"ErrorCode\":\"x\"}").size());
    }

    @Test
    public void placeListReadsPhonesOnlyFromACompleteTelArray() {
        List<LBSSortBean> list = LBSJsonParse.getLBSSortData("[{\"id\":\"5\",\"sort_id\":\"11\",\"title\":\"店\",\"distance\":\"200米\","
                + "\"baidu_latitude\":\"38.2\",\"baidu_longitude\":\"115.5\",\"tel\":[{\"tel\":\"1\"},{\"tel\":\"2\"}]},"
                + "{\"id\":\"6\",\"tel\":[{\"tel\":\"3\"},\"bad\"]},{\"id\":\"7\"}]");
        assertEquals(3, list.size());
        assertEquals("11", list.get(0).getSort_id());
        assertEquals("200米", list.get(0).getDistance());
        assertEquals(2, list.get(0).getTel().size());
        assertNull(list.get(1).getTel());
        assertNull(list.get(2).getTel());
        // A single non-object element empties the whole place list.
        assertEquals(0, LBSJsonParse.getLBSSortData("[1]").size());
    }

    @Test
    public void filtersComeFromSortAndAreasKeysAndOnlySortsCarrySelected() {
        String json = "{\"sort\":[{\"id\":\"1\",\"name\":\"美食\",\"selected\":\"1\",\"subset\":[{\"id\":\"11\",\"name\":\"中餐\"}]}],"
                + "\"areas\":[{\"id\":\"0\",\"name\":\"附近\",\"selected\":\"1\",\"subset\":[{\"id\":\"2\",\"name\":\"1千米\"}]},{\"id\":\"101\",\"name\":\"安平镇\"}]}";
        List<LBSCategoryBean> sorts = LBSJsonParse.getCategoryData(json);
        assertEquals(1, sorts.size());
        assertEquals("1", sorts.get(0).getSelected());
        assertEquals("中餐", sorts.get(0).getSubset().get(0).getName());
        List<LBSCategoryBean> areas = LBSJsonParse.getAreaData(json);
        assertEquals(2, areas.size());
        // selected is read only for sort entries, so an area's selected stays null even when the
        // JSON has one.
        assertNull(areas.get(0).getSelected());
        assertEquals("2", areas.get(0).getSubset().get(0).getId());
        assertEquals(0, areas.get(1).getSubset().size());
        // 裸数组不是筛选数据
        assertEquals(0, LBSJsonParse.getCategoryData("[]").size());
        assertEquals(0, LBSJsonParse.getAreaData("{\"sort\":[]}").size());
    }

    @Test
    public void imageFieldsKeepPicturesBeforeABadOneAndTextFieldsKeepTheirValue() {
        List<LBSFieldBean> fields = LBSJsonParse.getFieldData("[{\"id\":\"1\",\"field\":\"catalog[rjxf]\",\"zh_name\":\"人均消费\",\"type\":\"text\",\"selected\":\"35元\"},"
                + "{\"id\":\"2\",\"field\":\"catalog[hj]\",\"zh_name\":\"环境\",\"type\":\"img\",\"selected\":[" + IMG + ",\"bad\"," + IMG + "]}]");
        assertEquals(2, fields.size());
        assertEquals("35元", fields.get(0).getSelected());
        // A text field keeps selected as a string and has no image list. An image field is the
        // other way round.
        assertNull(fields.get(0).getImgs());
        assertEquals(1, fields.get(1).getImgs().size());
        assertEquals("http://h/d/p/a.png", fields.get(1).getImgs().get(0));
        assertNull(fields.get(1).getSelected());
    }

    // ------------------------------------------------------------ BaiduMapUtils

    @Test
    public void zoomStaysWithinTheMapsLevels() {
        // Thirty steps each way is enough to reach the limits, which the helper holds at 21 and 3.
        for (int i = 0; i < 30; i++) {
            utils.mapZoomIn();
        }
        assertEquals(21f, utils.getBaiduMap().getMapStatus().zoom, 0);
        for (int i = 0; i < 30; i++) {
            utils.mapZoomOut();
        }
        assertEquals(3f, utils.getBaiduMap().getMapStatus().zoom, 0);
    }

    @Test
    public void markersCarryTheirPositionAndDataAndTheMapCentresOnTheChosenOne() {
        List<LatLng> points = new ArrayList<LatLng>();
        List<Bundle> bundles = new ArrayList<Bundle>();
        List<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
        for (int i = 0; i < 3; i++) {
            // Builds three points at latitudes 38, 39 and 40, each with an id extra and an icon.
            points.add(new LatLng(38 + i, 115 + i));
            Bundle b = new Bundle();
            b.putString("id", "p" + i);
            bundles.add(b);
            icons.add(BitmapDescriptorFactory.fromView(new android.widget.TextView(app)));
        }
        final List<Integer> clicked = new ArrayList<Integer>();
        // The first argument picks which marker the map centres on. Here 1 means the second point,
        // latitude 39.
        utils.addMultiMapMarker(1, points, bundles, icons, new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                clicked.add(marker.getZIndex());
                return true;
            }
        });
        List<Marker> markers = utils.getBaiduMap().getMarkers();
        assertEquals(3, markers.size());
        // Each marker's z-index equals its index in the lists, so the third marker has z-index 2.
        assertEquals(2, markers.get(2).getZIndex());
        assertEquals("p2", markers.get(2).getExtraInfo().getString("id"));
        assertEquals(40, markers.get(2).getPosition().latitude, 0);
        assertEquals(39, utils.getBaiduMap().getMapStatus().target.latitude, 0);
        assertTrue(utils.getBaiduMap().performMarkerClick(markers.get(2)));
        // The click reaches the listener passed to addMultiMapMarker, which records the marker's
        // z-index.
        assertEquals(2, (int) clicked.get(0));
    }

    /**
     * Gives a route listener that only records which kind of result arrived.
     */
    private BaiduMapUtils.RoutePlanListener recorder() {
        return new BaiduMapUtils.RoutePlanListener() {
            @Override
            public void getWalkingRouteResult(WalkingRouteResult result) {
                found.add("walk");
            }

            @Override
            public void getTransitRouteResult(TransitRouteResult result) {
                found.add("transit");
            }

            @Override
            public void getDrivingRouteResult(DrivingRouteResult result) {
                found.add("drive");
            }
        };
    }

    @Test
    public void everyRouteModeAnswersNoRouteAndAMissingEndIsNotSearched() {
        // initRoutePlan must come before getRoutePlan so the listener is in place.
        utils.initRoutePlan(recorder());
        PlanNode from = PlanNode.withLocation(new LatLng(38.234, 115.519));
        PlanNode to = PlanNode.withLocation(new LatLng(38.240, 115.525));
        for (int type = 0; type <= 2; type++) {
            ShadowToast.reset();
            utils.getRoutePlan(from, to, type);
            // 检索的回答在主线程上到来
            assertNull(ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idle();
            // After the main looper runs, each of the three route types answers with NO_ROUTE.
            assertEquals(BaiduMapUtils.NO_ROUTE, ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        // A null end point gives the toast at once, without any search.
        utils.getRoutePlan(from, null, 0);
        assertEquals(BaiduMapUtils.NO_ROUTE, ShadowToast.getTextOfLatestToast());
        // No route was found in any case, so none of the listener's three methods ran.
        assertTrue(found.isEmpty());
    }

    @Test
    public void locationCentresTheMapOnTheFixOrSaysItFailed() {
        final List<BDLocation> fixes = new ArrayList<BDLocation>();
        BaiduMapUtils.LocationListener listener = new BaiduMapUtils.LocationListener() {
            @Override
            public void getLocationSuccess(BDLocation location) {
                fixes.add(location);
            }
        };
        // The fine-location permission has not been granted yet, so the lookup fails with a toast
        // and the listener is not called.
        utils.getLocation(listener);
        assertEquals("定位失败，请检查定位设置", ShadowToast.getTextOfLatestToast());
        assertTrue(fixes.isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(38.5);
        fix.setLongitude(115.25);
        fix.setTime(System.currentTimeMillis());
        // Granting the permission and setting a last known GPS fix gives the helper a position to
        // read.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        utils.getLocation(listener);
        // The fix is delivered at once, and the map centres on exactly its latitude and longitude.
        assertEquals(1, fixes.size());
        assertEquals(38.5, utils.getBaiduMap().getMapStatus().target.latitude, 0);
        assertEquals(115.25, utils.getBaiduMap().getMapStatus().target.longitude, 0);
    }
}
