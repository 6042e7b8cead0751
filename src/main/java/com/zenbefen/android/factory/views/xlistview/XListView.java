/*
 * A ListView that serves as its own scroll listener and runs two flows. Pull to refresh: touch
 * moves at the top grow the header with damping, and a release past 60dp sets mPullRefreshing and
 * calls onRefresh; the header stays open until stopRefresh. Load more: tapping the footer, or
 * scrolling until the last row shows, calls startLoadMore, which sets mPullLoading and calls
 * onLoadMore; stopLoadMore ends it. A load more cannot start while a refresh is running.
 */
package com.zenbefen.android.factory.views.xlistview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 可下拉刷新、上拉加载更多的 ListView。
 * 顶上是 XListViewHeader：列表在最顶时往下拉，拉过 60dp 松手就进入"正在刷新"并回调 onRefresh；
 * 底下是"加载更多"：点它，或滚到露出最后一行，就进入"正在加载"并回调 onLoadMore。
 * 数据回来后调用方调 stopRefresh / stopLoadMore 收起。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 头部跟手的阻尼：手指拉 90px，头部长 50px */
	private static final float OFFSET_RADIO = 1.8f;

	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private XListViewHeader mHeaderView;
	/** 拉过这个高度松手才刷新，刷新时头部停在这个高度：60dp */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintView;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);

		mHeaderView = new XListViewHeader(context);
		// With density 2 this is 120px.
		mHeaderViewHeight = (int) (getResources().getDisplayMetrics().density * 60);
		// Added as non-selectable, so the header is never clicked as an item; it is always row 0.
		addHeaderView(mHeaderView, null, false);

		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// 默认不能加载更多，调用方知道还有下一页时再打开
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，放在所有条目后面
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// Adding the footer before super.setAdapter means the adapter is set up with the
			// footer already present, and the flag keeps later setAdapter calls from adding it
			// again.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 列表上下留白：顶上加一个 top 高的空白头给盖在列表上方的视图（所以调用方的行号要减 2：下拉头和空白头），
	 * bottom 给底部菜单，内容可以滚进留白里
	 */
	public void init(int top, int bottom) {
		View space = new View(getContext());
		space.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, top));
		addHeaderView(space, null, false);
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottom);
		// Without this, rows would be clipped at the bottom padding instead of scrolling under the
		// bottom menu.
		setClipToPadding(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Disabling only hides the header, which remains row 0; touch handling separately checks
		// mEnablePullRefresh.
		mHeaderView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling clears any loading state, so the footer shows its normal hint and a new
			// load can start.
			mPullLoading = false;
			setFooterLoading(false);
			mFooterContent.setVisibility(View.VISIBLE);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		// Does nothing unless a load is in progress.
		if (mPullLoading) {
			mPullLoading = false;
			setFooterLoading(false);
		}
	}

	/**
	 * 头部的"上次更新"。time 是毫秒数（缓存的 save_time 或 System.currentTimeMillis()），
	 * 显示成 月-日 时:分；不是数字就原样显示。
	 */
	public void setRefreshTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return;
		}
		String text;
		try {
			// Locale.CHINA fixes digits and separators whatever the device locale is; non-numeric
			// text such as "just now" falls to the catch and shows unchanged.
			text = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(time)));
		} catch (NumberFormatException e) {
			text = time;
		}
		mHeaderView.setRefreshTime(text);
	}

	/**
	 * 不经手势直接显示"正在刷新"（不回调 onRefresh），用于先摆出缓存、网络数据还在路上的时候。
	 * height 是头部露出的高度，调用方一般给 60dp。
	 */
	public void showRefreshProgress(int height) {
		if (!mEnablePullRefresh) {
			return;
		}
		// Marking the list as refreshing makes releases and load more treat this as a real
		// refresh, which stopRefresh later ends.
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		mHeaderView.setVisiableHeight(height);
		// Scrolls to row 0 so the open header is on screen.
		setSelection(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// mLastY is -1 when no down was seen, e.g. after a release; the first event then starts
		// from its own position.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 只有列表在最顶时往下拉才拉头部；头部已拉开时上下都跟手
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				// Damped by 1.8: a 45px finger step adds 25px to the header.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// 抬起或取消：拉够了就开始刷新，然后头部回到该在的高度
			mLastY = -1;
			// Acts only when row 0 is the first visible row; released further down, the header is
			// left untouched.
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// Runs after the state change, so a refresh that was just triggered parks the
				// header at 60dp instead of collapsing it.
				resetHeaderHeight();
			}
			break;
		}
		// The event still goes to ListView, so the list keeps scrolling and tracking the gesture
		// normally.
		return super.onTouchEvent(ev);
	}

	private void updateHeaderHeight(float delta) {
		// The header clamps negative results to 0.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		// 刷新中不改状态，免得手势把"正在刷新"改掉
		if (!mPullRefreshing) {
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		// Pins the list to row 0 while the header grows, so the pull does not scroll the rows.
		setSelection(0);
	}

	/**
	 * 刷新中停在 60dp 露出"正在刷新"（没拉到 60dp 就停在原处），否则收起
	 */
	private void resetHeaderHeight() {
		// With a 120px threshold: refreshing at 150px snaps to 120px, refreshing at 80px stays at
		// 80px, and a header that is not refreshing goes to 0.
		int height = mHeaderView.getVisiableHeight();
		if (!mPullRefreshing) {
			mHeaderView.setVisiableHeight(0);
		} else if (height > mHeaderViewHeight) {
			mHeaderView.setVisiableHeight(mHeaderViewHeight);
		}
	}

	private void startLoadMore() {
		// 刷新时会清掉重拉，不再叠加载更多
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		// Set before the callback, so a second tap or scroll during onLoadMore is rejected.
		mPullLoading = true;
		setFooterLoading(true);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setFooterLoading(boolean loading) {
		// GONE, so the hint text takes the spinner's space when the footer is not loading.
		mFooterProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHintView.setText(loading ? R.string.xlistview_footer_hint_loading
				: R.string.xlistview_footer_hint_normal);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 露出最后一行（"加载更多"）就自动加载下一页；只有头和尾、没有条目时不算。
		// 放到下一轮消息里做，不在布局过程中改数据
		if (mEnablePullLoad && !mPullLoading && !mPullRefreshing && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
			// E.g. after init there are two headers and one footer, so a total of 3 means no data
			// rows and nothing loads. Several scroll callbacks may queue runs before the first one
			// executes; the guards in startLoadMore let only the first start a load.
			post(new Runnable() {
				@Override
				public void run() {
					startLoadMore();
				}
			});
		}
	}
}
