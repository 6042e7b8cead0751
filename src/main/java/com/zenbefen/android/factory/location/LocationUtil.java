package com.zenbefen.android.factory.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位：取系统 LocationManager 里各定位源最近的一次定位（取时间最新的那个），
 * 有地址解析服务时再反查省、市、区和地址，结果写进 Variable 的定位字段并回调给 listener。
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

        BDLocation location = new BDLocation();
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        Variable.LAT = String.valueOf(fix.getLatitude());
        Variable.LNG = String.valueOf(fix.getLongitude());

        Address address = getAddress(context, fix);
        if (address != null) {
            Variable.LOCATION_COUNTRY = nonNull(address.getCountryName());
            Variable.LOCATION_PROVINCE_NAME = nonNull(address.getAdminArea());
            Variable.LOCATION_CITY_NAME = nonNull(address.getLocality());
            Variable.LOCATION_DISTRICT_NAME = nonNull(address.getSubLocality());
            Variable.LOCATION_STREET = nonNull(address.getThoroughfare());
            Variable.LOCATION_SHORT_ADDRESS = nonNull(address.getThoroughfare()) + nonNull(address.getSubThoroughfare());
            Variable.LOCATION_ADDRESS = nonNull(address.getAddressLine(0));
        }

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
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    /**
     * 经纬度反查地址，没有地址解析服务或查不到时返回 null
     */
    private static Address getAddress(Context context, Location fix) {
        try {
            List<Address> list = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (list != null && !list.isEmpty()) {
                return list.get(0);
            }
        } catch (IOException e) {
            LogUtil.d("地址解析失败：" + e.getMessage());
        }
        return null;
    }

    private static String nonNull(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }
}
