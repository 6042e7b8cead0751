/*
 * A ViewPager that, on every touch event, asks its parent not to intercept. Swipes therefore page
 * this inner pager instead of the one around it.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 嵌在另一个 ViewPager 里的 ViewPager：触摸时让外层不要拦截，由它自己翻页。
 */
public class NestViewPager extends ViewPager {

	public NestViewPager(Context context) {
		super(context);
	}

	public NestViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			// Repeated for each event because ViewGroup clears the disallow flag when a new
			// gesture starts.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
