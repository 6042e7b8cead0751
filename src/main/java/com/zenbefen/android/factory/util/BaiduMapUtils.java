/*
 * Wraps one MapView and its BaiduMap for zooming, centring on the device's location, adding groups
 * of markers, and route search. The constructor takes the map from the view. initRoutePlan must be
 * called before getRoutePlan, because it creates the RoutePlanSearch that getRoutePlan uses. Route
 * results come back through its listener only when a route was found. The hosting screen forwards
 * onPause, onResume and onDestroy, and onDestroy releases the search before the map view.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.List;

/**
 * 百度地图的常用操作：缩放、定位到当前位置、成组加标注、路线检索（步行、公交、驾车）。
 * 生命周期（onPause/onResume/onDestroy）要由所在的界面转过来。
 */
public class BaiduMapUtils {

    /** 路线检索没有结果时的提示 */
    public static final String NO_ROUTE = "抱歉，未找到结果";

    private Context mContext;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private RoutePlanSearch mSearch;

    /**
     * 定位成功的回调
     */
    public interface LocationListener {
        void getLocationSuccess(BDLocation location);
    }

    /**
     * 路线检索的回调，只在找到路线时调用；没找到时提示 NO_ROUTE
     */
    public interface RoutePlanListener {
        void getWalkingRouteResult(WalkingRouteResult result);

        void getTransitRouteResult(TransitRouteResult result);

        void getDrivingRouteResult(DrivingRouteResult result);
    }

    public BaiduMapUtils(MapView mapView) {
        mMapView = mapView;
        // The map view's context is used for the location request and for every toast.
        mContext = mapView.getContext();
        mBaiduMap = mapView.getMap();
    }

    public BaiduMap getBaiduMap() {
        return mBaiduMap;
    }

    public void mapZoomIn() {
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
    }

    public void mapZoomOut() {
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
    }

    /**
     * 定位并把地图移到当前位置
     */
    public void getLocation() {
        getLocation(null);
    }

    /**
     * 定位并把地图移到当前位置，成功后回调 listener（可为空）；没有定位时提示失败
     */
    public void getLocation(final LocationListener listener) {
        // The result arrives through CurrentLocationListener. On success the map animates to the
        // point before the optional listener runs; on failure only a toast is shown.
        LocationUtil.getLocation(mContext, new CurrentLocationListener() {

            @Override
            public void onReceiveLocationSuccess(BDLocation location) {
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
                if (listener != null) {
                    listener.getLocationSuccess(location);
                }
            }

            @Override
            public void onReceiveLocationFail() {
                CustomToast.showToast(mContext, "定位失败，请检查定位设置", 0);
            }
        });
    }

    /**
     * 加一组标注：第 i 个在 points[i]，图片 icons[i]，附带 bundles[i]，层级（zIndex）为 i，
     * 点击时由 listener 按层级找回是第几个。地图移到第 index 个标注。
     */
    public void addMultiMapMarker(int index, List<LatLng> points, List<Bundle> bundles,
                                  List<BitmapDescriptor> icons, BaiduMap.OnMarkerClickListener listener) {
        // points drives the loop, so bundles and icons must hold at least as many entries,
        // otherwise get throws IndexOutOfBoundsException.
        for (int i = 0, size = points.size(); i < size; i++) {
            // zIndex is the list position, e.g. the third point gets zIndex 2, which lets the
            // click listener map a marker back to its entry.
            mBaiduMap.addOverlay(new MarkerOptions().position(points.get(i)).icon(icons.get(i))
                    .zIndex(i).extraInfo(bundles.get(i)));
        }
        // An index outside the list, such as -1, adds the markers without moving the map.
        if (index >= 0 && index < points.size()) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(points.get(index)));
        }
        // Replaces any marker click listener set earlier on this map.
        mBaiduMap.setOnMarkerClickListener(listener);
    }

    /**
     * 准备路线检索，结果交给 listener
     */
    public void initRoutePlan(final RoutePlanListener listener) {
        // Each call creates a new search object with a new result listener. listener must not be
        // null, because the callbacks call it directly.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {

            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
                // hasRoute shows the NO_ROUTE toast itself, so the listener only ever sees results
                // with at least one route line.
                if (hasRoute(result, result == null ? null : result.getRouteLines())) {
                    listener.getWalkingRouteResult(result);
                }
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult result) {
                if (hasRoute(result, result == null ? null : result.getRouteLines())) {
                    listener.getTransitRouteResult(result);
                }
            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                if (hasRoute(result, result == null ? null : result.getRouteLines())) {
                    listener.getDrivingRouteResult(result);
                }
            }
        });
    }

    /**
     * 检索从 from 到 to 的路线，type：0 步行，1 公交（在当前城市里），2 驾车。
     * 起点或终点为空（还没定位到、地点没有坐标）时不检索，直接提示没有结果。
     */
    public void getRoutePlan(PlanNode from, PlanNode to, int type) {
        if (from == null || to == null) {
            CustomToast.showToast(mContext, NO_ROUTE, 0);
            return;
        }
        // Any type other than 1 or 2 falls back to walking.
        if (type == 2) {
            mSearch.drivingSearch(new DrivingRoutePlanOption().from(from).to(to));
        } else if (type == 1) {
            // Transit search also needs a city, taken from Variable.CITY_NAME.
            mSearch.transitSearch(new TransitRoutePlanOption().from(from).city(Variable.CITY_NAME).to(to));
        } else {
            mSearch.walkingSearch(new WalkingRoutePlanOption().from(from).to(to));
        }
    }

    /**
     * 结果有错或没有路线时提示 NO_ROUTE
     */
    private boolean hasRoute(SearchResult result, List<?> lines) {
        // A null result, any error code, or a missing or empty route list all count as no route.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || lines == null || lines.isEmpty()) {
            CustomToast.showToast(mContext, NO_ROUTE, 0);
            return false;
        }
        return true;
    }

    public void onPause() {
        mMapView.onPause();
    }

    public void onResume() {
        mMapView.onResume();
    }

    public void onDestroy() {
        // mSearch is null when initRoutePlan was never called.
        if (mSearch != null) {
            mSearch.destroy();
        }
        mMapView.onDestroy();
    }
}
