/*
 * Adds pull-to-refresh to a WebView: a vertical layout holds a refresh header above a horizontal
 * content row, and touch handling grows the header while the page sits at its top. On release, a
 * header dragged past its full height enters the refreshing state and calls the listener's
 * onRefresh once. The Scroller then animates the header height back, with computeScroll applying
 * each step. Callers must pass an Activity context and call setMyWebView, since the drag only runs
 * once a WebView is set.
 */
package com.zenbefen.android.factory.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.views.xlistview.XListViewHeader;

public class WebScrollerView extends LinearLayout {

	public XListViewHeader mHeaderView;

	public Scroller mScroller;

	public AbsListView.OnScrollListener mScrollListener;

	public IXListViewListener mListViewListener;

	public LinearLayout dataView;

	/**
	 * Raw screen Y of the previous touch event; set back to -1 once a gesture ends.
	 */
	public float mLastY = -1;

	public boolean mEnablePullRefresh = true;

	/**
	 * Finger movement is divided by this, so a 90px drag grows the header by 50px.
	 */
	public static final float OFFSET_RADIO = 1.8f;

	public int mTotalItemCount;

	/**
	 * Header height, in pixels, that counts as fully pulled: 60dp, so 120px at density 2.
	 */
	public int mHeaderViewHeight;

	public String refresh_time;

	public boolean mPullRefreshing = false;

	public static final int SCROLLBACK_HEADER = 0;
	public static final int SCROLLBACK_FOOTER = 1;

	public static final int PULL_LOAD_MORE_DELTA = 50;

	public int mScrollBack;

	private DisplayMetrics dm;

	private WebView myWebview;

	public void setMyWebView(WebView myWebView) {
		this.myWebview = myWebView;
	}

	public WebScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context, attrs);
	}

	public WebScrollerView(Context context) {
		super(context);
		initWithContext(context);
	}

	@SuppressLint("NewApi")
	public WebScrollerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context, attrs);
	}

	private void initWithContext(Context context) {
		initWithContext(context, null);
	}

	public void initWithContext(Context context, AttributeSet attrs) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// init header view
		mHeaderView = new XListViewHeader(context);

		dm = new DisplayMetrics();
		// The cast means only an Activity context works here.
		WindowManager wm = ((Activity) context).getWindowManager();
		float f = 0;
		wm.getDefaultDisplay().getMetrics(dm);
		f = dm.density;
		mHeaderViewHeight = (int) (f * 60);
		setOrientation(LinearLayout.VERTICAL);
		addView(mHeaderView);
		dataView = new LinearLayout(context);
		dataView.setOrientation(LinearLayout.HORIZONTAL);
		dataView.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(dataView);
		setFadingEdgeLength(0);

		// init header height
		mHeaderView.setVisiableHeight(0);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!mEnablePullRefresh) { // disable, hide the content
			mHeaderView.setVisibility(View.INVISIBLE);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing == true) {
			mPullRefreshing = false;
			resetHeaderHeight(500);
			mHeaderView.setState(0);
		}
	}

	public interface OnXScrollListener extends AbsListView.OnScrollListener {
		public void onXScrolling(View view);
	}

	/**
	 * Only scroll listeners that implement OnXScrollListener get this callback.
	 */
	public void invokeOnScrolling() {
		if (mScrollListener instanceof OnXScrollListener) {
			OnXScrollListener l = (OnXScrollListener) mScrollListener;
			l.onXScrolling(this);
		}
	}

	/**
	 * Moving past the full header height shows the state-1 arrow, and moving back shows state 0,
	 * but only while not refreshing. scrollTo keeps this layout itself unscrolled.
	 */
	public void updateHeaderHeight(float delta) {
		mHeaderView.setVisiableHeight((int) delta
				+ mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) { // 未处于刷新状态，更新箭头
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(1);
			} else {
				mHeaderView.setState(0);
			}
		}
		scrollTo(0, 0);
	}

	/**
	 * While refreshing, a header at or below full height stays as it is. A taller one animates
	 * back to full height, for example 200 to 120 by a delta of -80. Otherwise the header animates
	 * to zero.
	 */
	public void resetHeaderHeight(int dur) {
		int height = mHeaderView.getVisiableHeight();
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0; // default: scroll back to dismiss header.
		// is refreshing, just scroll back to show all the header.
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, dur);
		// trigger computeScroll
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Scroll-position polling starts on every finger lift.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			check();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			if (myWebview != null) {
				// The header drag is skipped when the page's scaled height plus 45dp fits within
				// the screen height.
				if (myWebview.getContentHeight() * myWebview.getScale() + 45
						* dm.density > dm.heightPixels) {
					// Dragging starts only when the page is at its top and moving down. Once the
					// header shows, upward moves shrink it too.
					if (((myWebview.getScrollY() == 0 && deltaY > 0) || mHeaderView
							.getVisiableHeight() > 0)) {
						updateHeaderHeight(deltaY / OFFSET_RADIO);
					}
				}

			}
			mLastY = ev.getRawY();
			break;

		// Any other action, such as UP or CANCEL, ends the gesture.
		default:
			mLastY = -1; // reset

			if (mEnablePullRefresh) {
				if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
					mHeaderView.setState(2);
					// onRefresh fires only on the transition into refreshing, so a second release
					// during a refresh does not repeat it.
					if (null != mListViewListener) {
						if (!mPullRefreshing) {
							mListViewListener.onRefresh();
						}
					}
					mPullRefreshing = true;
				}
			}

			// A zero duration makes the header jump to its resting height.
			resetHeaderHeight(0);

			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Scroll Y seen at the last poll.
	 */
	private int y;

	// polls the scroll position until it stops changing
	private Handler checkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			check();
		}
	};

	/**
	 * Reschedules itself every 500 ms until two polls see the same scroll Y, then calls the stop
	 * hook.
	 */
	private void check() {
		if (y == getScrollY()) {
			stop();
		} else {
			y = getScrollY();
			checkHandler.sendEmptyMessageDelayed(0, 500);
		}
	}

	protected void stop() {
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Header height follows the Scroller's current Y, and postInvalidate asks for the next
			// frame until the animation finishes.
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			}
			postInvalidate();
			invokeOnScrolling();
		}
		super.computeScroll();
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

}
