/*
 * Builds a swipeable set of news lists with one ListViewLayout page per tab. Each page is backed
 * by a TDataAdapterTypeTwo and carries a hidden slide header, a hidden "latest news" bar and a
 * card header, which the adapter fills from its first data batch. Callers set the mapping, tabs
 * and listeners and then call show. On its first run show creates the pages and stores them in
 * dataViews; later calls reuse them unless the tab set changed. Selecting a page starts that
 * page's first load after a short delay and hands its list to the action bar, while the inherited
 * column style decides between a tab strip, a drop-down title or a single page.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.TagSortUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListHeadViewForGZ;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.css.ThemeStyle;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.views.tab.SimplePagerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

@SuppressWarnings("rawtypes")
public class MultipleDataListTypeTwo extends SimplePagerView implements BaseDataList {

	private Context mContext;
	private FinalDb fdb;
	private List<TabData> tabs;
	private ViewDataMapping mapping;
	private DataLoadListener dataLoadListener;
	private Map<String, String> list_data;
	/**
	 * 所有二级栏目的集合
	 */
	private ArrayList<TagBean> tagBeans = new ArrayList<TagBean>();
	/**
	 * Handed to TagSortUtil when the column sort popup is opened.
	 */
	private TagSortUtil.ITagSort listener;

	/**
	 * HeaderView的数目
	 */
	private int headerPagerSize = 0;
	/**
	 * Pages keyed by the tab's TagBean id, or by the page index as a string when the tab has no
	 * TagBean; onPageSelected looks pages up with the same two kinds of key.
	 */
	private HashMap<String, DataListView> dataViews = new HashMap<String, DataListView>();
	/**
	 * 列表的距离顶部的高度
	 */
	private int listTopMargin = 0;

	private int bottomMargin = 20;

	/**
	 * Currently selected page, set in onPageSelected and used as the starting tab for setTags and
	 * for TagSortUtil.
	 */
	public int index;

	private String shouldShowSlideTitle;

	/**
	 * Read from the template's navToNewVodDetail setting and passed to every adapter, where 1
	 * sends vod slide clicks to the type-two player screen.
	 */
	private int isVodTypeTwo;

	private BaseSimpleFragment fragment;

	/**
	 * Header view of the first page, captured on each page selection; reinit only does its lookup
	 * while this is non-null.
	 */
	private View staticSlideImageView;

	public MultipleDataListTypeTwo(Context context, boolean isShowColumn, String showTitle, Map<String, String> module_data, HogeActionBar actionBar) {
		super(context, R.layout.default_tag_pager_layout, module_data, actionBar);
		this.mContext = context;
		this.isShowColumn = isShowColumn;
		this.listTopMargin = Util.toDip(0);

		// The tab strip's top margin is set once from the starting listTopMargin; show may later
		// raise listTopMargin for the lists but does not move the strip again.
		RelativeLayout.LayoutParams lpTab = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
		lpTab.topMargin = listTopMargin;
		tabLayout.setLayoutParams(lpTab);

		shouldShowSlideTitle = showTitle;

		// List style settings are a nested config under _listStyleSet, parsed into a map that is
		// passed to each adapter and from there to each item view; it is null when there is no
		// module data.
		list_data = module_data != null ? ConfigureUtils.toMap(module_data.get("_listStyleSet")) : null;

		isVodTypeTwo = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "navToNewVodDetail", 0);
	}

	@Override
	public void setDataLoadListener(DataLoadListener dataLoadListener) {
		this.dataLoadListener = dataLoadListener;
	}

	public void setFragment(BaseSimpleFragment fragment) {
		this.fragment = fragment;
	}

	public void setTabListener(TagSortUtil.ITagSort listener) {
		this.listener = listener;
	}

	@Override
	public void setHeaderPagerSize(int headerPagerSize) {
		this.headerPagerSize = headerPagerSize;
	}

	@Override
	public void setMapping(ViewDataMapping mapping, FinalDb fdb) {
		this.fdb = fdb;
		this.mapping = mapping;
	}

	@Override
	public void setTabs(List<TabData> tabs) {
		this.tabs = tabs;
	}

	@Override
	public void show(boolean isLocal) {
		show(isLocal, false);
	}

	/**
	 * Builds or refreshes the pages. With isChangedTab true, all cached pages and TagBeans are
	 * dropped so each page is rebuilt, and listTopMargin keeps its current value instead of being
	 * recomputed.
	 */
	public void show(boolean isLocal, boolean isChangedTab) {
		if (!isChangedTab) {
			if (isShowColumn && "default".equals(columnStyle)) {
				// Lists are pushed down by 35 dip under the "default" tab strip, or by
				// SMALLTABHIGHT for "around", so the strip does not cover them.
				listTopMargin = Util.toDip(35);// 这里新加了一个表示，栏目需要占据的高度
			} else if (isShowColumn && "around".equals(columnStyle)) {
				listTopMargin = SMALLTABHIGHT;
			}
		}

		if (isShowColumn) {

			if ("1".equals(ConfigureUtils.getMultiValue(module_data, "attrs/columnAverage", ""))) {
				tabLayout.setShowType(1);
			}

			tabLayout.setVisibility(View.VISIBLE);
		} else {
			// Without columns a single placeholder tab is used, so exactly one page is built.
			tabs = new ArrayList<TabData>();
			tabs.add(new TabData("NO", "NO"));
			tabLayout.setVisibility(View.GONE);
		}

		if (views == null) {
			views = new ArrayList<View>();
		}

		List<View> newViews = new ArrayList<View>();

		int tabpagersize = tabs.size();
		// Drop styles switch columns from a drop-down instead of by swiping, so only the first tab
		// gets a page even when several tabs exist.
		if ("drop".equals(columnStyle) || "drop_nopop".equals(columnStyle) || "drop_fullpop".equals(columnStyle)) {
			tabpagersize = 1;
		}

		if (!"default".equals(columnStyle)) {
			tabLayout.setVisibility(View.GONE);
			actionBar.hideDivider();
		}

		if (isChangedTab) {
			dataViews.clear();
			dataViews = new HashMap<String, DataListView>();

			tagBeans.clear();
			tagBeans = new ArrayList<TagBean>();
		}

		for (int i = 0; i < tabpagersize; i++) {
			TabData mTabData = tabs.get(i);
			TagBean tagBean = null;
			if (mTabData.getTag() instanceof TagBean) {
				tagBean = (TagBean) mTabData.getTag();
			}
			DataListView listView = null;
			// Pages are reused by count: while the map holds more than i entries, page i is looked
			// up by its key instead of created; after a tab change the map is empty, so each page
			// is new.
			if (i >= dataViews.size()) {
				bottomMargin = 20;
				if (ConfigureUtils.mainUI == MainUI.tabbed) {
					// In the tabbed main UI the bottom menu height is added, e.g. menuHeight "50"
					// gives 20 plus toDip(50).
					bottomMargin = bottomMargin + Util.toDip(ConvertUtils.toInt(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuHeight", "0"), 1));
				}

				listView = new ListViewLayout(getContext(), null, listTopMargin, bottomMargin);

				// A tab whose TagBean reports a second column level gets its sub-tags fetched,
				// except in drop_fullpop style.
				if (!"drop_fullpop".equals(columnStyle) && tagBean != null && ConvertUtils.toBoolean(tagBean.getHaveSecondColumn())) {
					listView.setModule_data(module_data);
					loadSubTag(listView, tagBean);
				}
				listView.setListLoadCall(dataLoadListener);

				// tagsize stays 0 for zero or one tab, so the drop arrows are set up with no
				// choices; otherwise it is the tab count.
				int tagsize = 0;
				if (tabs != null && tabs.size() > 1) {
					tagsize = tabs.size();
				}
				if ("drop".equals(columnStyle)) {
					listView.setColumnHeaderView(getColumnHeadView(), actionBar, ConfigureUtils.getMultiValue(module_data, "name", ""), tagsize, tabs.get(0).getTitle());
				} else if ("drop_nopop".equals(columnStyle)) {
					actionBar.setDividerVisible(true);
					TextView droptitle = actionBar.getDropTitle();
					droptitle.setText(tabs.get(0).getTitle());
					ListHeadViewForGZ.setDropRightImg(mContext, 1, tagsize, actionBar);
				} else if ("drop_fullpop".equals(columnStyle)) {
					actionBar.setDividerVisible(true);
					TextView droptitle = actionBar.getDropTitle();
					droptitle.setText(ConfigureUtils.getMultiValue(module_data, "name", ""));
					ListHeadViewForGZ.setDropBottomImg(mContext, 1, tagsize, actionBar);
				}
				// Overrides any value given to setHeaderPagerSize, so every adapter gets 5 and
				// splits headers out of its first batch.
				this.headerPagerSize = 5;// 暂定搞5个
				// All three headers start hidden; TDataAdapterTypeTwo.appendData shows the slide
				// and new message views and fills the card view from the first batch.
				listView.setHeaderView(getSlideImage());
				listView.setSecondHeaderView(getNewMessageView());
				listView.setCardHeaderView(getCardHeaderView());
				TDataAdapterTypeTwo adapter = new TDataAdapterTypeTwo(mContext, null,fdb,isVodTypeTwo);
				adapter.setHeaderPagerSize(headerPagerSize);
				adapter.setMapping(mapping);
				adapter.setModuleData(module_data, list_data);
				adapter.setShouldShowSlideTitle(shouldShowSlideTitle);

				listView.setAdapter(adapter);
				listView.setEmptyText("无相关数据");

				listView.setPullLoadEnable(false);
				listView.setListLoadCall(dataLoadListener);

				// Pages with a TagBean are also added to tagBeans in page order, which
				// onPageSelected and the column sort index by position.
				if (tagBean != null) {
					tagBeans.add(tagBean);
					dataViews.put(tagBean.getId(), listView);
				} else {
					dataViews.put("" + i, listView);
				}

			} else {
				if (tagBean != null) {
					listView = dataViews.get(tagBean.getId());
				} else {
					listView = dataViews.get("" + i);
				}
			}
			listView.setLocal(isLocal);
			listView.setTabData(mTabData);
			newViews.add(listView.getView());
		}
		setViews(newViews);

		if ("wx_style".equals(columnStyle)) {
			setWXStyleTag(tabs);
		}

		tabLayout.setTags(index, tabs);
	}

	/**
	 * Requests the child columns of tagBean from column_url with fid and name appended; on success
	 * each returned TagBean becomes a TabData for the page's sub-tag bar, and a null list from the
	 * parser leaves the page as it is. The margins are read when the response arrives, not when
	 * the request is sent.
	 */
	private void loadSubTag(final DataListView listView, TagBean tagBean) {
		Map<String, String> apis = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
		String column_url = ConfigureUtils.getUrl(apis, "column_url", null);
		column_url = column_url + "&fid=" + tagBean.getId() + "&name=" + tagBean.getName();

		DataRequestUtil.getInstance(mContext).request(column_url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				ArrayList<TagBean> tag_list = JsonUtil.getTagBeanList(response);
				if (tag_list != null) {
					List<TabData> datas = new ArrayList<TabData>();
					for (int i = 0; i < tag_list.size(); i++) {
						datas.add(new TabData(tag_list.get(i).getName(), tag_list.get(i)));
					}
					listView.setSubTagDates(datas, listTopMargin, bottomMargin);
				}
			}
		}, null);
	}

	private View getColumnHeadView() {
		ListHeadViewForGZ view = new ListHeadViewForGZ(mContext);
		view.setDate(module_data, "");
		return view;
	}

	/**
	 * Width is the screen width; height is slideHeight (default 200) scaled by parseSize320,
	 * unless a ratio is set: for a width of 1080 and ratio "1.8" the height becomes 600.
	 */
	private SlideImageView getSlideImage() {
		int width = Variable.WIDTH;
		// 配置了宽高比时按比例重新计算高度
		int height = Util.parseSize320(ConfigureUtils.getMultiNum(module_data, "attrs/slideHeight", 200));
		String radio = ConfigureUtils.getMultiValue(module_data, "attrs/slideImageHeightAsWidthRatio", "");
		if (!TextUtils.isEmpty(radio) && !"0".equals(radio)) {
			height = (int) (width / (ConvertUtils.toFloat(radio, 1)));
		}

		SlideImageView slideImageView = new SlideImageView(mContext, module_data, width, height).setPageIndicator(0);
		slideImageView.setVisibility(View.GONE);
		return slideImageView;
	}

	/**
	 * Returned hidden; the adapter shows it only when the list reports new messages and removes it
	 * otherwise.
	 */
	private TextView getNewMessageView() {
		TextView textView = Util.getNewTextView(mContext);
		textView.setText("最新消息");
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setTextColor(Color.parseColor("#ff8a08"));
		textView.setBackgroundColor(Color.parseColor("#000000"));
		textView.setTextSize(Util.dip2px(7));
		textView.setPadding(Util.dip2px(10), Util.dip2px(10), 0, Util.dip2px(10));
		textView.setVisibility(View.GONE);
		return textView;
	}

	private View getCardHeaderView() {
		CardItemView itemView = new CardItemView(mContext, ConfigureUtils.getMultiNum(module_data,"attrs/mixCardVerticalDistance",0));
		return itemView;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setShowHeader(boolean isShowHeader) {

	}

	@Override
	protected void openColumnSort() {
		Util.setVisibility(tab_sort_top_layout, View.VISIBLE);
		TagSortUtil sort = new TagSortUtil(tagBeans, actionBar, mContext, index, tab_sort_top_layout, listener, fdb, ConfigureUtils.getMultiValue(module_data, "sign", "news"));
		sort.initPopWindow(tab_right_sort);
	}

	@Override
	public void onPageSelected(final int position) {
		super.onPageSelected(position);
		index = position;
		try {
			DataListView lv = (DataListView) views.get(0);
			View siv = ((TDataAdapterTypeTwo) lv.getAdapter()).getHeaderView();
			staticSlideImageView = siv;
		} catch (Exception e) {
			e.printStackTrace();
		}

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// When tagBeans is non-empty, position indexes into it, so page order and tagBeans
				// order must match; otherwise the index string key is used.
				if (tagBeans != null && tagBeans.size() != 0) {
					String tag = (String) dataViews.get(tagBeans.get(position).getId()).getView().getTag();
					dataViews.get(tagBeans.get(position).getId()).firstLoad();
				} else {
					dataViews.get(position + "").firstLoad();
				}
			}
		}, 300);

		if (actionBar != null) {
			// Drawable position is 3 for drop_fullpop and 2 for every other style.
			actionBar.setDrawablePosition("drop_fullpop".equals(columnStyle) ? 3 : 2);
			if (tagBeans != null && tagBeans.size() != 0) {
				actionBar.setListView(dataViews.get(tagBeans.get(position).getId()).getListView());
			} else {
				actionBar.setListView(dataViews.get(position + "").getListView());
			}
		}

	}

	@Override
	public boolean isNonLeftView() {
		boolean z = false;
		if (getTagLayout().getPostion() == 0 && views != null && views.size() > 0) {
			DataListView lv = (DataListView) views.get(0);
			View siv = ((TDataAdapterTypeTwo) lv.getAdapter()).getHeaderView();
			if (siv != null && siv instanceof SlideImageView) {
				z = ((SlideImageView)siv).getCurrentPos() == 0;
			} else {
				z = true;
			}
		}
		return z;
	}

	@Override
	public void reinit() {
		// Looks up the current page's header only after one has been captured, printing any lookup
		// failure.
		if (staticSlideImageView != null) {
			try{
				DataListView lv = (DataListView) views.get(getTagLayout().getPostion());
				View siv = ((TDataAdapterTypeTwo) lv.getAdapter()).getHeaderView();
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
	}

	@Override
	public void destory() {
		if (staticSlideImageView != null) {
		}
	}

	@Override
	public int getPosition() {
		return 0;
	}

	@Override
	public void setListAdapterType(int itemViewType) {

	}

	@Override
	public View getCurrentListViewLayout() {
		return null;
	}

	@Override
	public ThemeStyle getThemeStyle() {
		return null;
	}

}
