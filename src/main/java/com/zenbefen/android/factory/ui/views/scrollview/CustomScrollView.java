/*
 * ScrollView that forwards each change of its scroll position to an optional listener, passing
 * only the new vertical offset.
 */
package com.zenbefen.android.factory.ui.views.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时把纵向滚动距离告诉监听者的 ScrollView（用于随滚动改变标题栏透明度）。
 */
public class CustomScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    private OnScrollListener onScrollListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after the ScrollView's own handling, and t is the new top offset in pixels. With no
        // listener set, the change is ignored.
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }
}
