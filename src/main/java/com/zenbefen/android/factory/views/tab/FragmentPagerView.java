/*
 * Fills the inherited viewPager with Fragments. Each call to setViews stores the list and installs
 * a new FragmentStatePagerAdapter over the given FragmentManager. The adapter reads the field
 * live, so it always reflects the latest list.
 */
package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.zenbefen.android.factory.actionbar.HogeActionBar;

import java.util.List;
import java.util.Map;

/**
 * 栏目分页，每页是一个 Fragment：在 TabPagerView（栏目条 + ViewPager）上放一组 Fragment，页面顺序和栏目顺序一致。
 */
public class FragmentPagerView extends TabPagerView {
	private List<Fragment> fragments;

	public FragmentPagerView(Context context, int tagPagerLayoutId, Map<String, String> module_data, HogeActionBar actionBar) {
		super(context, tagPagerLayoutId, module_data, actionBar);
	}

	/**
	 * 换一组页面，fm 一般是宿主 Fragment 的 getChildFragmentManager()
	 */
	public void setViews(List<Fragment> fragments, FragmentManager fm) {
		this.fragments = fragments;
		viewPager.setAdapter(new FragmentStatePagerAdapter(fm) {
			@Override
			public Fragment getItem(int position) {
				// Returns the stored instance, so a page the adapter destroys and later recreates
				// gets the same Fragment object again.
				return FragmentPagerView.this.fragments.get(position);
			}

			@Override
			public int getCount() {
				// A null list gives zero pages.
				return FragmentPagerView.this.fragments == null ? 0 : FragmentPagerView.this.fragments.size();
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager drop and rebuild every page whenever the data set
				// is reported as changed.
				return PagerAdapter.POSITION_NONE;
			}
		});
	}
}
