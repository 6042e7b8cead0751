/* Stand-in for Baidu Map SDK's MapView: a plain view holding a BaiduMap; the map renderer is not rebuilt. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * 地图视图的替身：一块浅色底的普通视图，地图的状态在 getMap() 的 BaiduMap 里。
 */
public class MapView extends View {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#EAE6DF"));
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Nothing is paused here; unlike Baidu's MapView, this view renders no map.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        map.clear();
    }
}
