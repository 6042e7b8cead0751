/* Stand-in for Baidu Map SDK's Overlay (a thing drawn on the map); the SDK has no served package. */
package com.baidu.mapapi.map;

import android.os.Bundle;

/**
 * 地图上的覆盖物：层级和附带的数据。
 */
public class Overlay {

    int zIndex;
    Bundle extraInfo;

    public int getZIndex() {
        return zIndex;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
