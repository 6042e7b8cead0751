/* Stand-in for Baidu Map SDK's OverlayOptions (what to put on the map); the SDK has no served package. */
package com.baidu.mapapi.map;

/**
 * 覆盖物的选项，由 BaiduMap.addOverlay 变成覆盖物。
 */
public abstract class OverlayOptions {

    abstract Overlay create();
}
