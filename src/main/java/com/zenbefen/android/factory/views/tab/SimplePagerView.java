/*
 * Keeps one ViewsAdapter for the inherited viewPager. The first setViews installs it. Later calls
 * swap the list and notify, so the pager asks getItemPosition where each existing page went. Pages
 * are the views themselves, added to and removed from the pager container directly.
 */
package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.actionbar.HogeActionBar;

import java.util.List;
import java.util.Map;

/**
 * 最简单的栏目分页：在 TabPagerView（栏目条 + ViewPager）上加一组页面 View，
 * 每个栏目一页，页面顺序和栏目顺序一致。子类（各种 DataList）负责造页面和栏目。
 */
public class SimplePagerView extends TabPagerView {
	/**
	 * 当前的页面，下标就是 ViewPager 的页码
	 */
	protected List<View> views;
	protected Handler handler = new Handler();
	private ViewsAdapter adapter;

	public SimplePagerView(Context context, int tagPagerLayoutId, Map<String, String> module_data, HogeActionBar actionBar) {
		super(context, tagPagerLayoutId, module_data, actionBar);
	}

	public SimplePagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 换一组页面。已经在 ViewPager 里的页面如果还在新的列表中就原地保留，不会被重建。
	 */
	public void setViews(List<View> views) {
		this.views = views;
		// The adapter is created once; installing a new one would reset the pager instead of
		// letting existing pages stay.
		if (adapter == null) {
			adapter = new ViewsAdapter();
			viewPager.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 打开/关闭栏目条；关闭后 isShowColumn 为 false，子类按不分栏目处理（只有一页）。
	 */
	public void enableTabBar(boolean enable) {
		isShowColumn = enable;
		setTabVisibility();
	}

	private class ViewsAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views == null ? 0 : views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Page key and page view are the same object, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// 不在新列表里的页面要移除，还在的按新位置摆放
			int index = views == null ? -1 : views.indexOf(object);
			// E.g. after [A,B,C] is replaced with [C,A], A moves to 0 and C to 1, while B gets
			// POSITION_NONE and is destroyed.
			return index >= 0 ? index : POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			// The view must not already have a parent here, since ViewGroup.addView throws for a
			// view attached elsewhere.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
