/* Stand-in for Baidu Map SDK's MapStatusUpdate (a change of centre or zoom); the SDK has no served package. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 对地图状态的一次改动：新的中心点（为空时不变），缩放级别加减 zoomBy。
 */
public class MapStatusUpdate {

    final LatLng target;
    final float zoomBy;

    MapStatusUpdate(LatLng target, float zoomBy) {
        this.target = target;
        this.zoomBy = zoomBy;
    }
}
