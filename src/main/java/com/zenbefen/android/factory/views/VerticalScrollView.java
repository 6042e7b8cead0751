/*
 * A ScrollView that keeps its normal vertical interception but lets mostly horizontal drags pass
 * to its children. It records the down position, and it does not intercept any move whose
 * horizontal distance from that point exceeds the vertical one.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 只管竖向滑动的 ScrollView：横向为主的滑动不拦截，留给里面的横向控件（如图片行）和界面的左右滑返回。
 */
public class VerticalScrollView extends ScrollView {

    private float mDownX, mDownY;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
            // Returning false leaves the gesture with the child; e.g. a move 30px sideways and
            // 10px down from the down point is not taken.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
