/*
 * RelativeLayout used as a tappable menu cell.
 */
package com.zenbefen.android.factory.main.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 抽屉菜单底部的一格（图片 + 点击），点击时的模块数据放在 tag 里。
 */
public class LeftMenuView2 extends RelativeLayout {

	public LeftMenuView2(Context context) {
		super(context);
	}

	public LeftMenuView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the XML constructor makes the view clickable; one built in code stays non-clickable
		// until a click listener is set.
		setClickable(true);
	}
}
