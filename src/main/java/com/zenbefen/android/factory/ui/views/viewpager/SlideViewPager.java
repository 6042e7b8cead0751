/*
 * Plain ViewPager subclass with only the two standard constructors and no behaviour of its own, so
 * it can be named in layouts.
 */
package com.zenbefen.android.factory.ui.views.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 轮播图用的 ViewPager，写在 slider_image_view 布局里。翻页、自动播放都由 SlideImageView 控制。
 */
public class SlideViewPager extends ViewPager {

    public SlideViewPager(Context context) {
        super(context);
    }

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
