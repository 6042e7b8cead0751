/*
 * ViewPager whose swipe handling can be switched off. With canScroll false it neither intercepts
 * nor consumes touches, while paging from code with setCurrentItem still works.
 */
package com.zenbefen.android.factory.ui.views.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 栏目分页用的 ViewPager，可以关掉手指左右滑动（setCanScroll(false)），关掉后只能由代码或点标签翻页。
 */
public class MyViewPager extends ViewPager {
    private boolean canScroll = true;


    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 不能滑动时不拦截，触摸全部交给里面的列表
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the touch unconsumed so it can go to other views.
        return canScroll && super.onTouchEvent(ev);
    }
}
