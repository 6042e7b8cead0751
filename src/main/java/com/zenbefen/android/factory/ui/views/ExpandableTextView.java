/*
 * TextView that starts limited to three lines and switches between that limit and no limit. toggle
 * flips the state, changes the line limit, then notifies the listener that matches the new state.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可展开的文字：收起时最多显示 3 行，toggle() 在展开/收起间切换并回调监听。
 */
public class ExpandableTextView extends TextView {

    private static final int COLLAPSED_LINES = 3;

    public interface OnExpandListener {
        void onExpand(ExpandableTextView view);
    }

    public interface OnCollapseListener {
        void onCollapse(ExpandableTextView view);
    }

    private boolean expanded = false;
    private OnExpandListener onExpandListener;
    private OnCollapseListener onCollapseListener;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after the XML attributes are applied, so the view starts collapsed even if the
        // layout set another maxLines.
        setMaxLines(COLLAPSED_LINES);
    }

    /**
     * Both setters return this so they can be chained, and passing null turns that callback off.
     */
    public ExpandableTextView setOnExpandListener(OnExpandListener listener) {
        this.onExpandListener = listener;
        return this;
    }

    public ExpandableTextView setOnCollapseListener(OnCollapseListener listener) {
        this.onCollapseListener = listener;
        return this;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        expanded = !expanded;
        // Integer.MAX_VALUE removes the line limit. Listeners run after the flip, so isExpanded()
        // already reports the new state inside them.
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        if (expanded && onExpandListener != null) {
            onExpandListener.onExpand(this);
        } else if (!expanded && onCollapseListener != null) {
            onCollapseListener.onCollapse(this);
        }
    }
}
