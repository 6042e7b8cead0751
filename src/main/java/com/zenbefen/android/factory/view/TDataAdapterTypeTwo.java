/*
 * Feeds one page of the type-two list. The first batch is split three ways: items the mapping
 * marks as modules go to the card header, slide items fill the slide header, and the rest become
 * list rows. Each row is drawn by an item view class chosen by reflection from the row's cssid,
 * with fallbacks by module id, and the same cssid is used as the view type. Tapping a slide image
 * opens the item's detail screen through Go2Util.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ReflectUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.views.slide.SlideImageViewItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class TDataAdapterTypeTwo extends DataListAdapter {

	/**
	 * Assigned from the inherited listView only inside getHeaderView and getSecondHeaderView, so
	 * one of them must run before the first-batch branch of appendData reads it; clearData calls
	 * getHeaderView.
	 */
	private DataListView listViewLayout;

	private Context mContext;

	private FinalDb fdb;

	/**
	 * Android list adapters expect each getItemViewType result to lie between 0 and this count
	 * minus one, so cssid values up to 100 fit.
	 */
	private static int MAX_ITEM_COUNT = 101;

	private int item_Type = 1;
	private Map<String, String> module_data;
	private Map<String, String> list_data;

	/**
	 * HeaderView的数目
	 */
	private int headerPagerSize = 5;
	
	private ViewDataMapping mapping;
	
	private String shouldShowSlideTitle;

	/**
	 * 1 routes clicks on vod slides to the VodDetailsTypeTwoPlayer screen.
	 */
	private int isVodTypeTwo = 0;

	public void setHeaderPagerSize(int headerPagerSize) {
		this.headerPagerSize = headerPagerSize;
	}
	
	public void setShouldShowSlideTitle(String shouldShowTitle){
		this.shouldShowSlideTitle = shouldShowTitle;
	}

	public TDataAdapterTypeTwo(Context context, ItemViewCallBack itemViewCallBack, FinalDb fdb, int videoTypeTwo) {
		super(itemViewCallBack);
		this.mContext = context;
		this.fdb = fdb;
		this.isVodTypeTwo = videoTypeTwo;
	}

	public void setMapping(ViewDataMapping mapping) {
		this.mapping = mapping;
	}

	public void setModuleData(Map<String, String> module_data, Map<String, String> list_data) {
		this.module_data = module_data;
		this.list_data = list_data;
	}

	public View getHeaderView() {
		listViewLayout = (DataListView) listView;
		return listViewLayout.getHeaderView();
	}

	public View getSecondHeaderView() {
		listViewLayout = (DataListView) listView;
		return listViewLayout.getSecondHeaderView();
	}

	@Override
	public void clearData() {
		super.clearData();
		// Hiding the slide header keeps stale slides off an emptied list until the next first
		// batch fills it again.
		View headerView = getHeaderView();
		if (headerView != null) {
			headerView.setVisibility(View.GONE);
		}
	}

	@Override
	public void appendData(ArrayList newDatas) {
		// Only the first batch of an empty adapter is split, and only while headerPagerSize is
		// positive.
		if (headerPagerSize > 0 && getCount() == 0) {
			SlideImageView slideImageView = (SlideImageView) listViewLayout.getHeaderView();
			int count = 0;
			final List moduleItems = new ArrayList();
			final List headerItems = new ArrayList();
			List<String> titles = new ArrayList<String>();
			for (int i = 0; i < newDatas.size(); i++) {
				if (mapping.isModule(newDatas.get(i))) {
					moduleItems.add(newDatas.get(i));
				} else if (mapping.isSlide(newDatas.get(i))) {
					headerItems.add(newDatas.get(i));
					titles.add(mapping.getTitle(newDatas.get(i)));
					count++;
				}
			}
			final int tCount = count;
			if (tCount == 0) {// 不需要显示
				slideImageView.setVisibility(View.GONE);
			} else {
				slideImageView.setVisibility(View.VISIBLE);
				slideImageView.setShowTitle(ConvertUtils.toBoolean(shouldShowSlideTitle)).setTitles(titles).setImages(tCount, new SlideImageView.LoadImageCallback() {
					@Override
					public void loadImage(final int pos, final SlideImageViewItem slideItem) {
						initImageView(headerItems, pos, slideItem);
					}
				}).show();
			}
			// Everything after the first moduleItems.size()+tCount entries is kept, so modules and
			// slides are expected at the front: with 2 modules, 3 slides and 10 items, items 5 to
			// 9 become rows.
			ArrayList tempList = new ArrayList();
			tempList.addAll(newDatas);
			newDatas.clear();
			newDatas.addAll(tempList.subList(moduleItems.size() + tCount, tempList.size()));
			if (moduleItems != null && moduleItems.size() > 0) {
				CardItemView cardItem = (CardItemView) listViewLayout.getCardView();
				cardItem.initData(moduleItems);
			}
		}

		if (getSecondHeaderView() != null) {
			// The new message bar is removed when the list has no new messages, and shown
			// otherwise.
			if (!listViewLayout.getNewMsg()) {
				listViewLayout.removeSecondHeaderView();
			} else {
				getSecondHeaderView().setVisibility(View.VISIBLE);
			}
		}

		super.appendData(newDatas);
	}

	@Override
	public View getView(int posotion, View convertView, ViewGroup arg2) {
		final ListViewHolder holder;
		BaseItemView itemView = null;

		String cssid = mapping.getCssid(items.get(posotion));
		itemView = (BaseItemView) convertView;
		// Item views are configured only once, when created; a recycled view gets its holder back
		// from the tag and only setData runs.
		if (null == convertView) {
			holder = new ListViewHolder();
			itemView = getViewByCssid(cssid, mapping.getModuleid(items.get(posotion)));
			itemView.initView(holder, itemView, fdb);
			itemView.setModuleData(module_data, list_data);
			itemView.setMapping(mapping);
			itemView.setParams(isVodTypeTwo);
			itemView.setImageSize();
			itemView.resetView(holder, itemView);
			itemView.setList((ArrayList) items);
			itemView.setTag(holder);
		} else {
			holder = (ListViewHolder) itemView.getTag();
		}
		itemView.setData(holder, items.get(posotion));

		return itemView;
	}

	/**
	 * Loads class ItemView plus cssid, e.g. "12" gives ItemView12, and calls its static
	 * getInstance(Context). When cssid is empty or that yields null, tuji modules fall back to
	 * ItemView5 and others to ItemView9, and the view records the cssid actually used.
	 */
	public BaseItemView getViewByCssid(String cssid, String module_id) {
		BaseItemView itemView = null;
		if (!TextUtils.isEmpty(cssid)) {
			itemView = (BaseItemView) ReflectUtil
					.invokeByConstructor("com.zenbefen.android.factory.view.ItemView" + cssid, new Class[] { Context.class }, new Object[] { mContext }, "getInstance",
							new Class[] { Context.class },new Object[] { mContext });
		}
		if (itemView == null) {
			if (TextUtils.equals("tuji", module_id)) {
				cssid = "5";
				itemView = ItemView5.getInstance(mContext);
			} else {
				cssid = "9";
				itemView = ItemView9.getInstance(mContext);
			}
		}
		itemView.setCssid(cssid);
		return itemView;
	}

	@Override
	public int getItemViewType(int position) {
		String cssid = mapping.getCssid(items.get(position));
		// An empty or "100" cssid maps to 5 for tuji and 9 for anything else; the result is parsed
		// with 1 as the default given to toInt.
		if (TextUtils.isEmpty(cssid) || TextUtils.equals("100", cssid)) {
			if (TextUtils.equals("tuji", mapping.getModuleid(items.get(position)))) {
				cssid = "5";
			} else {
				cssid = "9";
			}
		}
		item_Type = ConvertUtils.toInt(cssid, 1);
		return item_Type;
	}

	@Override
	public int getViewTypeCount() {
		return MAX_ITEM_COUNT;
	}

	private void initImageView(final List headerItems, final int pos, SlideImageViewItem slideItem) {
		// The overlay, when present, shows the slide's time formatted as month and day, plus its
		// title.
		if (slideItem.getSlider_suspend_view() != null) {
			slideItem.getSuspend_date().setText(DataConvertUtil.formatTime(mapping.getTime(headerItems.get(pos)), "MM月dd日"));
			slideItem.getSuspend_title().setText(mapping.getTitle(headerItems.get(pos)));
		}

		ImageView imageView = slideItem.getImageView();
		ImageData data = mapping.getImg(headerItems.get(pos));
		if (data != null) {
			// The image is requested at screen width by 0.56 of it, e.g. 1080 by 604; without
			// image data the loading placeholder is shown.
			String url = Util.getImageUrlByWidthHeight(data.url, Variable.WIDTH, (int) (Variable.WIDTH * 0.56));
			ImageLoaderUtil.loadingImg(mContext, url, imageView, ImageLoaderUtil.loading_400);
		} else {
			imageView.setImageResource(ImageLoaderUtil.loading_400);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object o = headerItems.get(pos);
				Map<String, String> map = new HashMap<String, String>();

				// Vod items with isVodTypeTwo 1 open VodDetailsTypeTwoPlayer with id and name;
				// other items open the module's default page with id and title, and both pass the
				// outlink.
				if (isVodTypeTwo == 1 && TextUtils.equals("vod", mapping.getModuleid(o))) {
					map.put("id", mapping.getId(o));
					map.put("name", mapping.getTitle(o));
					Go2Util.goTo(mContext, Go2Util.join(mapping.getModuleid(o), "VodDetailsTypeTwoPlayer", map), mapping.getOutlink(o), "", null);
				} else {
					map.put("id", mapping.getId(o));
					map.put("title", mapping.getTitle(o));
					Go2Util.goTo(mContext, Go2Util.join(mapping.getModuleid(o), "", map), mapping.getOutlink(o), "", null);
				}
			}
		});
	}

}
