/*
 * Shows the user's saved favorites in three tabs (articles, pictures, videos), each a
 * ListViewLayout inside a tabbed pager. onCreate builds the pager and the three lists, selecting a
 * page calls firstLoad on that list, and onResume reloads the current tab through onLoadMore.
 * onLoadMore reads favorites for one module from the local store fdb and replaces that list's
 * adapter contents, keeping the adapter in a shared field. DataItem renders each FavorBean, opens
 * it on tap, and on a confirmed long press deletes it and refills that shared adapter.
 * currentPosition and adapter are shared between the pager, the loader and the row callbacks.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.tab.SimplePagerView;
import com.zenbefen.android.factory.views.viewstyle.item.ItemView;
import com.zenbefen.android.factory.widget.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FavoriteActivity extends BaseSimpleActivity implements DataLoadListener {
	private MyDataList pagerView;
	private List<View> views;
	/**
	 * Index of the tab last reported by onPageSelected; stays 0 until the user switches tabs and
	 * is used by onResume to pick which list to reload.
	 */
	private int currentPosition;
	@InjectByName
	private LinearLayout favor_list_layout;
	/**
	 * Adapter of the list most recently loaded in onLoadMore; the long-press delete handler
	 * refills this adapter.
	 */
	DataListAdapter adapter;

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the visible tab on every return to the foreground so the list shows what the
		// store currently holds; views stays null until initView has run.
		if (views != null && views.size() > 0) {
			onLoadMore((ListViewLayout) views.get(currentPosition), true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.favorite_layout, false);
		Injection.init(this);
		// module_data and actionBar come from the base activity; the pager needs the action bar
		// passed in at construction.
		pagerView = new MyDataList(mContext, R.layout.default_tag_pager_layout, module_data, actionBar);
		pagerView.getTagLayout().setShowType(1);
		pagerView.enableTabBar(true);

		// favor_list_layout is filled by Injection.init just above, so injection must happen
		// before this line.
		favor_list_layout.addView(pagerView);
		initView();
	}

	private void initView() {
		List<TabData> tags = new ArrayList<>();
		// The numeric tags are what onLoadMore checks: 1 loads "news", 3 loads "vod", and any
		// other tag (here 2) loads "tuji".
		tags.add(new TabData("文章收藏", 1));
		tags.add(new TabData("图片收藏", 2));
		tags.add(new TabData("视频收藏", 3));
		RelativeLayout.LayoutParams lpTab = (RelativeLayout.LayoutParams) pagerView.getTagLayout().getLayoutParams();
		// Pushes the tab bar down by 45 dp, converted to pixels by Util.toDip.
		lpTab.topMargin = Util.toDip(45);
		pagerView.getTagLayout().setTabStateList(FavoriteActivity.getColumnTextColor());
		ImageView cursor_underline = ((ImageView) pagerView.getTagLayout().getCursorView().findViewById(R.id.cursor_underline));
		// The underline uses the configured main color, falling back to #3d9ac6 when the template
		// has none.
		cursor_underline.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#3d9ac6"));
		// Removes the image so only the background color shows as the underline.
		cursor_underline.setImageDrawable(null);
		views = new ArrayList<>();
		for (int i = 0; i < tags.size(); i++) {
			ListViewLayout listView = new ListViewLayout(this, null, Util.toDip(80), 8);
			listView.setListLoadCall(this);
			listView.setAdapter(new DataListAdapter(new DataListAdapter.ItemViewCallBack() {

				@Override
				public ItemView getItemView() {
					DataItem itemView = new DataItem(mContext);
					return itemView;
				}
			}));
			listView.setTabData(tags.get(i));
			listView.setEmptyImage(R.drawable.favor_nodata_2x);
			// Every favorite for a module is read in one go, so pull-to-load-more is switched off.
			listView.getListView().setPullLoadEnable(false);
			views.add(listView);
		}
		pagerView.setViews(views);
		pagerView.getTagLayout().setTags(tags);
	}

	/**
	 * Builds the tab text colors: the first matching state wins, so an unselected tab
	 * (-state_selected) is grey #757575 and a selected tab gets the theme's main color.
	 */
	public static ColorStateList getColumnTextColor() {
		int selectColor = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#3d9ac6");
		int defaultColor = Color.parseColor("#757575");
		int[][] states = new int[][]{new int[]{-android.R.attr.state_selected}, new int[]{android.R.attr.state_selected}};
		int[] color = new int[]{defaultColor, selectColor};
		ColorStateList colorList = new ColorStateList(states, color);
		return colorList;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("我的收藏");
	}


	@Override
	protected void left2Right() {
		// The back swipe only reaches the base handling while the first tab is selected; on any
		// other tab it is ignored.
		if (pagerView != null && pagerView.isNonLeftView())
			super.left2Right();
	}

	@Override
	public void onLoadMore(final DataListView xListLayout, boolean isRefresh) {
		try {
			if (isRefresh) {
				xListLayout.updateRefreshTime();
			}
			adapter = xListLayout.getAdapter();
			ArrayList<FavorBean> favorList;
			// The tag is turned into a string with + "" so the comparison works whatever type
			// getTab().getTag() returns.
			if ("1".equals(xListLayout.getTab().getTag() + "")) {
				String module = "news";
				favorList = new ArrayList<>(FavoriteUtil.getFavorListByModule(fdb,module));
			} else if ("3".equals(xListLayout.getTab().getTag() + "")) {
				String module = "vod";
				favorList = new ArrayList<>(FavoriteUtil.getFavorListByModule(fdb,module));
			} else {
				String module = "tuji";
				favorList = new ArrayList<>(FavoriteUtil.getFavorListByModule(fdb,module));
			}
			// Clearing before appending replaces the list instead of adding to it, so repeated
			// refreshes do not duplicate rows.
			adapter.clearData();
			if (isRefresh) {
				xListLayout.updateRefreshTime();
			}
			adapter.appendData(favorList);
			xListLayout.setPullLoadEnable(false);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even when reading the store throws, so the list leaves its loading state either
			// way.
			xListLayout.showData(true);
		}
	}

	private class DataItem extends ItemView {
		LinearLayout mNewsLayout, mPicLayout;//1新闻，2图集,3视频
		TextView mTitleNewsTv, mTagTv, mTimeTv, mTitlePicTv, mTimePicTv, mCountPicTv;
		ImageView mIndexPic, mIndexPic1, mIndexPic2, mIndexPic3;
		public DataItem(Context context) {
			super(context);
			// Inflated without a parent; the layout is attached later through holder.
			holder = LayoutInflater.from(mContext).inflate(R.layout.favor_list_item, null);
			mIndexPic = ((ImageView) holder.findViewById(R.id.favor_news_pic_img));
			mIndexPic1 = ((ImageView) holder.findViewById(R.id.favor_pic_img1));
			mIndexPic2 = ((ImageView) holder.findViewById(R.id.favor_pic_img2));
			mIndexPic3 = ((ImageView) holder.findViewById(R.id.favor_pic_img3));
			mTitleNewsTv = ((TextView) holder.findViewById(R.id.favor_news_title_tv));
			mTagTv = ((TextView) holder.findViewById(R.id.favor_tag_tv));
			mTimeTv = ((TextView) holder.findViewById(R.id.favor_time_tv));
			mTimePicTv = ((TextView) holder.findViewById(R.id.favor_time_tv_pic));
			mCountPicTv = ((TextView) holder.findViewById(R.id.favor_count_tv_pic));
			mNewsLayout = ((LinearLayout) holder.findViewById(R.id.favor_news_layout));
			mTitlePicTv = ((TextView) holder.findViewById(R.id.favor_pic_title_tv));
			mPicLayout = ((LinearLayout) holder.findViewById(R.id.favor_pic_layout));
		}

		@Override
		public void setData(int position, Object data) {
			// Rows are reused, and the branches below toggle layouts and the play icon for each
			// module, so every case must set them again.
			final FavorBean bean = (FavorBean) data;
			// Rows are recycled, so text and images are cleared first and then filled from this
			// item.
			mIndexPic.setImageDrawable(null);
			mIndexPic1.setImageDrawable(null);
			mIndexPic2.setImageDrawable(null);
			mIndexPic3.setImageDrawable(null);
			mTitleNewsTv.setText("");
			mTitlePicTv.setText("");
			mTagTv.setText("");
			mTimeTv.setText("");
			mTimePicTv.setText("");
			mCountPicTv.setText("");
			// With an empty module id neither layout is toggled and only the time and click
			// handlers below are applied.
			if (!TextUtils.isEmpty(bean.getModule_id())) {
				if ("tuji".equals(bean.getModule_id())) {
					mPicLayout.setVisibility(View.VISIBLE);
					mNewsLayout.setVisibility(View.GONE);
					mTagTv.setText("图览");
					if (!TextUtils.isEmpty(bean.getPic1())) {
						// Thumbnails are requested at 88 by 66 dp, scaled by the screen density in
						// Variable.DESITY.
						ImageLoaderUtil.loadingImg(mContext, bean.getPic1(), mIndexPic1, (int) (88 * Variable.DESITY), (int) (66 * Variable.DESITY));
					}
					if (!TextUtils.isEmpty(bean.getPic2())) {
						ImageLoaderUtil.loadingImg(mContext, bean.getPic2(), mIndexPic2, (int) (88 * Variable.DESITY), (int) (66 * Variable.DESITY));
					}
					if (!TextUtils.isEmpty(bean.getPic3())) {
						ImageLoaderUtil.loadingImg(mContext, bean.getPic3(), mIndexPic3, (int) (88 * Variable.DESITY), (int) (66 * Variable.DESITY));
					}
					if (!TextUtils.isEmpty(bean.getTitle())) {
						mTitlePicTv.setText(bean.getTitle());
					}
					if (!TextUtils.isEmpty(bean.getSave_time())) {
						// save_time is read as epoch milliseconds; Long.parseLong throws
						// NumberFormatException if the string is not a whole number.
						String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(bean.getSave_time())));
						mTimePicTv.setText("收藏时间:" + time);
					}
					// An empty count shows as "0图", otherwise the count followed by 图.
					mCountPicTv.setText((TextUtils.isEmpty(bean.getCount()) ? "0" : bean.getCount()) + "图");
				} else if ("news".equals(bean.getModule_id())) {
					mPicLayout.setVisibility(View.GONE);
					mNewsLayout.setVisibility(View.VISIBLE);
					// The play icon is hidden here and shown in the vod branch because a recycled
					// row may still show it from a video item.
					holder.findViewById(R.id.favor_vod_play_img).setVisibility(View.GONE);
					mTagTv.setText("新闻");
					if (!TextUtils.isEmpty(bean.getPic1())) {
						ImageLoaderUtil.loadingImg(mContext, bean.getPic1(), mIndexPic, (int) (88 * Variable.DESITY), (int) (66 * Variable.DESITY));
					}
					if (!TextUtils.isEmpty(bean.getTitle())) {
						mTitleNewsTv.setText(bean.getTitle());
					}
				} else if ("vod".equals(bean.getModule_id())) {
					mPicLayout.setVisibility(View.GONE);
					mNewsLayout.setVisibility(View.VISIBLE);
					mTagTv.setText("视频");
					holder.findViewById(R.id.favor_vod_play_img).setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(bean.getPic1())) {
						ImageLoaderUtil.loadingImg(mContext, bean.getPic1(), mIndexPic, (int) (88 * Variable.DESITY), (int) (66 * Variable.DESITY));
					}
					if (!TextUtils.isEmpty(bean.getTitle())) {
						mTitleNewsTv.setText(bean.getTitle());
					}
				}
			}

			// Fills the time for every module; picture rows also get it in mTimePicTv above.
			if (!TextUtils.isEmpty(bean.getSave_time())) {
				String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(bean.getSave_time())));
				mTimeTv.setText("收藏时间:" + time);
			}

			// A new listener is set on each bind, replacing the one left by the row's previous
			// item.
			holder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String, String> map = new HashMap<>();
					map.put("id", bean.getData_id());
					// Builds a route from the module id and the item's data id and opens it.
					Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "", map), "", "", null);
				}
			});
			holder.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					CustomDialog dialog = new CustomDialog(mContext);
					dialog.setTitle("删除");
					dialog.setMessage("确定删除该收藏?").addButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// After removing the favorite, the shared adapter is refilled with the
							// store's current list for this bean's module.
							FavoriteUtil.removeFavor(fdb, bean.getData_id(), bean.getModule_id());
							if (adapter != null) {
								ArrayList<FavorBean> favorList;
								favorList = new ArrayList<>(FavoriteUtil.getFavorListByModule(fdb,bean.getModule_id()));
								adapter.clearData();
								adapter.appendData(favorList);
							}
						}
					}).addButton("取消", null).show();
					// Returning true consumes the long press so Android does not also deliver a
					// click and open the item.
					return true;
				}
			});

		}
	}

	protected class MyDataList extends SimplePagerView {

		public MyDataList(Context context, int tagPagerLayoutId, Map<String, String> module_data, HogeActionBar actionBar) {
			super(context, tagPagerLayoutId, module_data, actionBar);
		}

		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);
			// Stores the index before loading so onResume later reloads this tab.
			currentPosition = position;
			((ListViewLayout) views.get(position)).firstLoad();
		}


		public boolean isNonLeftView() {
			// The pager counts as on its leftmost view when the tag layout's selected index is 0.
			return getTagLayout().getPostion() == 0;
		}
	}
}
