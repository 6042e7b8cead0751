/*
 * ScrollView that stretches a target view when the user keeps pulling down while already at the
 * top. The first move at scroll position 0 records the finger's y and the target's height. Later
 * moves set the height to that height plus half the pull, and up or cancel restores the recorded
 * height. Without a target view it behaves as a plain ScrollView.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 顶部可拉伸的 ScrollView：滚到顶部后继续下拉，目标视图（头部）随手指变高，松手后恢复原高。
 */
public class TopZoomScrollView extends ScrollView {

    private View targetView;
    /** 目标视图的原高度 */
    private int originHeight;
    /** 开始下拉时的纵坐标，-1 表示还没开始 */
    private float startY = -1;

    public TopZoomScrollView(Context context) {
        super(context);
    }

    public TopZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (targetView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // This only applies at the very top; once the view is scrolled, moves go to
                    // the normal ScrollView handling.
                    if (getScrollY() == 0) {
                        if (startY < 0) {
                            startY = ev.getY();
                            originHeight = targetView.getHeight();
                        }
                        // Uses half of the finger's travel, e.g. a 120 px pull adds 60 px. Pulling
                        // back above the start gives a negative value and the move is ignored.
                        float distance = (ev.getY() - startY) / 2;
                        if (distance > 0) {
                            setTargetHeight(originHeight + (int) distance);
                            // The event is consumed so the ScrollView does not also handle the
                            // pull.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // startY is only 0 or more after a stretch began, so a plain tap or scroll
                    // does not touch the height.
                    if (startY >= 0) {
                        setTargetHeight(originHeight);
                        startY = -1;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setTargetHeight(int height) {
        ViewGroup.LayoutParams lp = targetView.getLayoutParams();
        // Skips views that have no layout params, and ignores heights of zero or less.
        if (lp != null && height > 0) {
            lp.height = height;
            targetView.setLayoutParams(lp);
        }
    }
}
