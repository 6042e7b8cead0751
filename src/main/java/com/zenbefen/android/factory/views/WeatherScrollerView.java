/*
 * Holds the weather content in a ScrollView whose only child is a vertical LinearLayout, with a
 * pull header above dataView, where callers add their views. onTouchEvent follows raw y movement.
 * While the view is scrolled to the top, it grows the header instead of scrolling and flips the
 * header between normal and ready. On release it either starts a refresh, parking the header at
 * 60dp, or collapses the header. mPullRefreshing stays true until stopRefresh, which blocks new
 * triggers and keeps the header open. Scroll changes are forwarded to WeatherScrollListener.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zenbefen.android.factory.listeners.WeatherScrollListener;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.views.xlistview.XListViewHeader;

/**
 * 天气页的纵向滚动容器：顶部是下拉刷新的头，内容放进 dataView。
 * 滚动时通知 WeatherScrollListener；在顶部下拉超过头的高度后松手，调 IXListViewListener.onRefresh，
 * 刷新完由调用方 stopRefresh 收起头。
 */
public class WeatherScrollerView extends ScrollView {

    public LinearLayout dataView;

    private XListViewHeader mHeaderView;
    private int mHeaderViewHeight;
    private IXListViewListener mListViewListener;
    private WeatherScrollListener mScrollListener;
    private float mLastY = -1;
    /**
     * True from the release that calls onRefresh until stopRefresh; while true, no new refresh
     * starts and a release does not collapse the header.
     */
    private boolean mPullRefreshing = false;
    /** 头的伸长比手指移动慢：拉 90px 头长 50px */
    private static final float OFFSET_RADIO = 1.8f;

    public WeatherScrollerView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setVerticalScrollBarEnabled(false);
        setFadingEdgeLength(0);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        mHeaderView = new XListViewHeader(context);
        // The header starts fully collapsed, so nothing of it shows until a pull.
        mHeaderView.setVisiableHeight(0);
        content.addView(mHeaderView);
        dataView = new LinearLayout(context);
        dataView.setOrientation(LinearLayout.VERTICAL);
        content.addView(dataView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(content, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 松手时超过 60dp 才刷新
        mHeaderViewHeight = (int) (getResources().getDisplayMetrics().density * 60);
    }

    public void setWeatherScrollListener(WeatherScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public void stopRefresh() {
        // Acts only while refreshing, so a stray call does not reset a header that is being
        // pulled.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            mHeaderView.setVisiableHeight(0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // mLastY is -1 when no gesture is tracked; a move seen without a down then starts
                // from its own position and gives a zero delta.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                // Each move is compared with the previous one, so it adds only its own step.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // 只在滚到顶时下拉，头已拉开时上下移动都改头的高度
                if (getScrollY() == 0 && (deltaY > 0 || mHeaderView.getVisiableHeight() > 0)) {
                    // The header grows by the finger step divided by 1.8 and shrinks the same way
                    // on upward moves; e.g. from 40px a 36px downward step gives 60px. The header
                    // clamps heights below zero.
                    mHeaderView.setVisiableHeight((int) (deltaY / OFFSET_RADIO) + mHeaderView.getVisiableHeight());
                    if (!mPullRefreshing) {
                        mHeaderView.setState(mHeaderView.getVisiableHeight() > mHeaderViewHeight
                                ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
                    }
                    // Consuming the move keeps the ScrollView from scrolling while the header is
                    // resized.
                    return true;
                }
                break;
            // Every action other than down and move, including up and cancel, ends the gesture.
            default:
                mLastY = -1;
                // With density 2 the threshold is 120px, so a header released at 130px starts a
                // refresh and is set to 120px, while one released at 100px collapses.
                if (!mPullRefreshing && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                    mPullRefreshing = true;
                    mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
                    mHeaderView.setVisiableHeight(mHeaderViewHeight);
                    if (mListViewListener != null) {
                        mListViewListener.onRefresh();
                    }
                } else if (!mPullRefreshing) {
                    // A release short of the threshold collapses the header; during a refresh
                    // neither branch runs and the header keeps its height.
                    mHeaderView.setVisiableHeight(0);
                }
                break;
        }
        // The event still reaches ScrollView, so its own scroll and fling tracking complete.
        return super.onTouchEvent(ev);
    }
}
