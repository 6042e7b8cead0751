/*
 * Keeps each article's reading position and last fetch time in the app's SharedPreferenceService.
 * Keys are a fixed prefix plus the article id, e.g. POS + "12". The time is stored as text and
 * parsed back, and unreadable text counts as 0.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;

/**
 * 文章详情的本地记录：每篇的阅读位置（滚动距离，没有时为 -1）与上次从网络取详情的时间（毫秒，没有时为 0）。
 */
public class NewDetailsPreference {
	private static final String POS = "news_detail_pos_";
	private static final String TIME = "news_detail_time_";

	/**
	 * Fetched through the application instance on every call, so callers need no Context.
	 */
	private static SharedPreferenceService sp() {
		return SharedPreferenceService.getInstance(BaseApplication.getInstance());
	}

	public static void addNewsDetailPos(String id, int pos) {
		sp().put(POS + id, pos);
	}

	public static int getNewDetailPos(String id) {
		return sp().get(POS + id, -1);
	}

	public static void setUpdateTime(String id, long time) {
		// Stored as a string, which is why getUpdateTime has to parse it.
		sp().put(TIME + id, String.valueOf(time));
	}

	public static long getUpdateTime(String id) {
		try {
			return Long.parseLong(sp().get(TIME + id, "0"));
		} catch (NumberFormatException e) {
			// Corrupt stored text reads as 0, the same as never having fetched.
			return 0;
		}
	}
}
