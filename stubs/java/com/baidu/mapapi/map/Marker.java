/* Stand-in for Baidu Map SDK's Marker (a pin on the map); the SDK has no served package. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图上的标注：位置和图片（icon）。
 */
public class Marker extends Overlay {

    LatLng position;
    BitmapDescriptor icon;

    public LatLng getPosition() {
        return position;
    }
}
