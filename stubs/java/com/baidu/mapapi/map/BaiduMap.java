/*
 * Stand-in for Baidu Map SDK's BaiduMap (the map renderer's controller), which is not rebuilt: it keeps the
 * overlays and the map status it is given and hands a marker tap to the click listener.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图控制器的替身：不画地图，只记下覆盖物、中心点与缩放级别（3～21 级，同百度地图）。
 */
public class BaiduMap {

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 21;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private LatLng center = new LatLng(39.915, 116.404);
    private float zoom = 12;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        overlays.clear();
    }

    /**
     * Does nothing in this stub, since no info window is ever shown; Baidu's map hides the open
     * one.
     */
    public void hideInfoWindow() {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            center = update.target;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom + update.zoomBy));
    }

    /**
     * Applies the change at once, without the animation that Baidu's map plays.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return new MapStatus(center, zoom);
    }

    /** 地图上现有的标注，按加入的顺序。 */
    public List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay o : overlays) {
            if (o instanceof Marker) {
                markers.add((Marker) o);
            }
        }
        return markers;
    }

    /** 用户点了这个标注：交给点击监听（没有监听时返回 false）。 */
    public boolean performMarkerClick(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }
}
