/* Stand-in for Baidu Map SDK's RouteLine (one planned route); the SDK has no served package. */
package com.baidu.mapapi.search.core;

/**
 * 一条路线：距离（米）和耗时（秒）。
 */
public class RouteLine {

    protected int distance;
    protected int duration;

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }
}
