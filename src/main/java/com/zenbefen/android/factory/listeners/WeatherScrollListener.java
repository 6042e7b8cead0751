/*
 * Callback forwarding a ScrollView's new and previous scroll offsets.
 */
package com.zenbefen.android.factory.listeners;

import android.widget.ScrollView;

/**
 * 天气页上下滚动的监听（天气页据此让背景遮罩渐显）
 */
public interface WeatherScrollListener {

    void onScrollChanged(ScrollView scrollView, int scrollX, int scrollY, int oldX, int oldY);
}
