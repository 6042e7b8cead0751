/* Stand-in for Baidu Map SDK's LatLng (a coordinate pair); the SDK has no served package. */
package com.baidu.mapapi.model;

/**
 * 一个百度坐标：纬度、经度。
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
