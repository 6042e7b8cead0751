/*
 * Scroller that gives every scroll a fixed length of mScrollDuration (800 ms). Both startScroll
 * overloads pass that field to the five-argument super call.
 */
package com.zenbefen.android.factory.ui.util;

import android.content.Context;
import android.widget.Scroller;

/**
 * 用固定时长翻页的 Scroller，通过反射替换 ViewPager 的 mScroller 后，轮播图切换更平缓。
 */
public class ViewPagerScroller extends Scroller {

    /**
     * 翻页时长（毫秒）
     */
    private int mScrollDuration = 800;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration the caller passes is dropped, so changing mScrollDuration is the only way
        // to change the paging speed.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }
}
