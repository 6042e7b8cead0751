/*
 * The pull header is an outer LinearLayout whose only child, mContainer, is the inflated header
 * layout. The visible height is that child's layout height, starting at 0. Gravity BOTTOM anchors
 * the content to the bottom edge, so a partial pull reveals the lower part first. setState
 * switches the arrow, spinner and hint text, and setRefreshTime fills the time line.
 */
package com.zenbefen.android.factory.views.xlistview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.factory.R;

/**
 * 下拉刷新的头部。高度从 0 开始，随手指拉开（setVisiableHeight），
 * 三种状态：0 "下拉刷新"，1 "松开刷新"（箭头朝上），2 "正在刷新"（转圈）。
 */
public class XListViewHeader extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private LinearLayout mContainer;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mTimeTextView;
	private int mState = STATE_NORMAL;

	public XListViewHeader(Context context) {
		super(context);
		// 外层高度可变，内容贴底，拉开多少露出多少
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(mContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setGravity(Gravity.BOTTOM);

		mArrowImageView = (ImageView) mContainer.findViewById(R.id.xlistview_header_arrow);
		mProgressBar = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);
		mHintTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
		mTimeTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_time);
	}

	public void setState(int state) {
		// Repeating the current state does nothing, so callers may set it on every move; this also
		// means a first NORMAL call leaves the inflated layout's own visibilities in place.
		if (state == mState) {
			return;
		}
		if (state == STATE_REFRESHING) {
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			// 拉过刷新高度时箭头掉头朝上
			mArrowImageView.setRotation(state == STATE_READY ? 180 : 0);
			mHintTextView.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
		mState = state;
	}

	public void setVisiableHeight(int height) {
		// E.g. -30 becomes 0, so an upward drag can only close the header.
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Reads the height that the constructor and setVisiableHeight set, which is always an
		// explicit pixel value of 0 or more.
		return mContainer.getLayoutParams().height;
	}

	/**
	 * 显示"上次更新：…"
	 */
	public void setRefreshTime(String time) {
		// The time is inserted into the xlistview_header_last_time format string.
		mTimeTextView.setText(getContext().getString(R.string.xlistview_header_last_time, time));
	}
}
