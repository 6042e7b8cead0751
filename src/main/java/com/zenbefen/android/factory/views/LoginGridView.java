/*
 * Shows its whole grid inside a scrolling parent. The height spec lets the grid measure every row
 * instead of scrolling.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 登录页的第三方平台格子：放在滚动布局中，按内容全部展开，自身不滚动。
 */
public class LoginGridView extends GridView {

	public LoginGridView(Context context) {
		super(context);
	}

	public LoginGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so the size is shifted right by two to
		// fit. AT_MOST with this size lets the grid be as tall as its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
