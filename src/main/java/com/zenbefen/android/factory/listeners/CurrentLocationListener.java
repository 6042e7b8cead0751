/*
 * Callback pair reporting whether a location lookup produced a fix.
 */
package com.zenbefen.android.factory.listeners;

import com.baidu.location.BDLocation;

/**
 * 定位结果回调（LocationUtil.getLocation）。成功时定位信息也已写进 Variable.LAT / LNG 及地址字段。
 */
public interface CurrentLocationListener {

    void onReceiveLocationSuccess(BDLocation location);

    void onReceiveLocationFail();
}
