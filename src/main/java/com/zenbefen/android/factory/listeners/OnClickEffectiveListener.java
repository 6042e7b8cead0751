/*
 * Click listener that drops rapid repeats before passing clicks on to the subclass.
 */
package com.zenbefen.android.factory.listeners;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击：与上一次有效点击相隔不足 MIN_INTERVAL 毫秒的点击被忽略，其余交给 onClickEffective。
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {

	public static final long MIN_INTERVAL = 500;

	/**
	 * Starting at -MIN_INTERVAL lets the first click through even just after boot: with now at
	 * 100, 100 - (-500) = 600, which is at least 500.
	 */
	private long lastClickTime = -MIN_INTERVAL;

	public abstract void onClickEffective(View v);

	@Override
	public void onClick(View v) {
		// Uses the time since boot, which changes to the wall clock do not affect.
		long now = SystemClock.elapsedRealtime();
		if (now - lastClickTime >= MIN_INTERVAL) {
			lastClickTime = now;
			onClickEffective(v);
		}
	}
}
