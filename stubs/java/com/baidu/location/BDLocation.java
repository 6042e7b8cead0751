/*
 * Stand-in for Baidu location's BDLocation: a plain holder of one location fix; written here because no served
 * package exists.
 */
package com.baidu.location;

/**
 * 一次定位的结果：经纬度。
 */
public class BDLocation {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
