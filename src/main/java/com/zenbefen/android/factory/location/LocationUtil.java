/*
 * Reads the newest cached fix among all location providers without starting a new request. It
 * copies that fix's coordinates into a BDLocation and into Variable.LAT and LNG, then reports
 * success or failure to an optional listener.
 */
package com.zenbefen.android.factory.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 定位：取系统 LocationManager 里各定位源最近的一次定位（取时间最新的那个），
 * 经纬度写进 Variable.LAT/LNG 并回调给 listener。
 * 没有任何定位时回调 onReceiveLocationFail。listener 可为空（启动时只为更新 Variable）。
 */
public class LocationUtil {

    public static void getLocation(Context context, CurrentLocationListener listener) {
        Location fix = getLastKnownLocation(context);
        if (fix == null) {
            LogUtil.d("定位失败：没有可用的定位");
            if (listener != null) {
                listener.onReceiveLocationFail();
            }
            return;
        }

        // Only latitude and longitude are copied; the other BDLocation fields keep their defaults.
        BDLocation location = new BDLocation();
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        // The globals are updated before the callback, so the listener can already read the new
        // values.
        Variable.LAT = String.valueOf(fix.getLatitude());
        Variable.LNG = String.valueOf(fix.getLongitude());

        if (listener != null) {
            listener.onReceiveLocationSuccess(location);
        }
    }

    /**
     * 各定位源（GPS、网络等）最近一次定位里时间最新的一个；没有定位权限的定位源跳过
     */
    private static Location getLastKnownLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : lm.getAllProviders()) {
            Location l;
            try {
                l = lm.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                l = null;
            }
            // Compares fix times in milliseconds: a GPS fix at 1000 and a network fix at 2000 give
            // the network fix, whatever its accuracy.
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }
}
