/*
 * Adapts the shared XListView to a chat list: only pull-down refresh is forwarded, load-more is
 * ignored, and single taps are detected alongside normal touch handling.
 */
package com.zenbefen.android.factory.live.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 聊天室的消息列表：在 XListView 上，下拉（onRefresh）取更早的消息，不上拉加载；
 * 在列表上轻点一下回调 onSingleTap（收起键盘和功能区）。
 */
public class XListView extends com.zenbefen.android.factory.views.xlistview.XListView {

    public interface IXListViewListener {
        void onRefresh();

        void onSingleTap();
    }

    private GestureDetector tapDetector;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXListViewListener(final IXListViewListener listener) {
        super.setXListViewListener(new com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // The tap detector exists only after a listener is set, so until then onTouchEvent skips
        // tap detection.
        tapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                listener.onSingleTap();
                // Returning false does not mark the event consumed; the list still gets every
                // event through super.onTouchEvent.
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (tapDetector != null) {
            // The detector only watches; scrolling and refresh still run in the superclass.
            tapDetector.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }
}
