/* Stand-in for Baidu Map SDK's OnGetRoutePlanResultListener; the SDK has no served package. */
package com.baidu.mapapi.search.route;

/**
 * 路线检索结果的回调。
 */
public interface OnGetRoutePlanResultListener {

    void onGetWalkingRouteResult(WalkingRouteResult result);

    void onGetTransitRouteResult(TransitRouteResult result);

    void onGetDrivingRouteResult(DrivingRouteResult result);
}
