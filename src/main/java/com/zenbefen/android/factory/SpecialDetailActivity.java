/*
 * An Android activity that shows one topic: a header and a list of its contents grouped by column.
 * onCreate reads an id and title from the bundle, builds a ListViewLayout with header views, and
 * asks a SpecialProcessor (given the handler) for the topic detail and its list. The handler
 * reacts to message codes: 2000 redraws the header from a SpecialSlideBean, 4000 merges a page of
 * contents into specialMap, and 3000, 1000 and 5000 show failure or empty states. MyAdapter turns
 * each specialMap key into one row whose cards addContent builds. When slide images exist,
 * createHeaderViews fills a ViewPager, and change() runs a Timer that advances it through
 * timerHandler.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.SpecialBean;
import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.bean.Summary;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.SpecialProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class SpecialDetailActivity extends BaseSimpleActivity implements
		DataLoadListener {
	public static final String TAG = "SpecialDetailActivity";

	/**
	 * Topic id from the bundle; the processor is built with it.
	 */
	private String id_2;
	private String title;

	private RelativeLayout mContentView;
	private ImageView themeImageView;
	public ListViewLayout listViewLayout;
	private View themeView;

	private List<View> guideViews = new ArrayList<View>();

	/**
	 * Keys are column names; LinkedHashMap keeps the order in which columns first appeared, and
	 * MyAdapter shows one row per key in that order.
	 */
	private Map<String, List<SpecialContent>> specialMap = Collections
			.synchronizedMap(new LinkedHashMap<String, List<SpecialContent>>());
	private MyAdapter adapter;

	private SpecialProcessor processor;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so these
	 * cases run on that thread and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {// 获取消息
			case 2000:
				listViewLayout.showData(true);
				// slideBean is kept so that initData can read it.
				slideBean = (SpecialSlideBean) msg.obj;
				initData();
				break;
			// On failure both header variants are hidden, so no header from an earlier load stays
			// above the failure view.
			case 3000:
				listViewLayout.showFailure();
				listViewLayout.getListView().setPullLoadEnable(true);
				if (header_layout.getVisibility() == View.VISIBLE) {
					header_layout.setVisibility(View.GONE);
				}
				if (themeImageView.getVisibility() == View.VISIBLE) {
					themeImageView.setVisibility(View.GONE);
				}
				break;
			case 4000: {
				listViewLayout.showData(true);
				// The payload is cast unchecked; a list of another element type would fail later,
				// when an element is read.
				List<SpecialContent> list = (List<SpecialContent>) msg.obj;
				int size = list.size();
				// A page of fewer than 15 items turns off pull-to-load-more; for example 12 items
				// turns it off and 15 or more turns it on.
				if (size < 15) {
					listViewLayout.getListView().setPullLoadEnable(false);
				} else {
					listViewLayout.getListView().setPullLoadEnable(true);
				}

				// The refresh time is stamped unless arg1 is 2 or arg2 is 1.
				if (msg.arg1 != 2 && msg.arg2 != 1)
					listViewLayout.getListView().setRefreshTime(
							String.valueOf(System.currentTimeMillis()));

				// For any arg1 but 2 the page replaces earlier content; with arg1 2 it is appended
				// to the existing columns.
				if (msg.arg1 != 2)
					specialMap.clear();

				// Items are grouped by column in arrival order; for columns A, B, A the map
				// becomes {A: [item 1, item 3], B: [item 2]}, and a new key goes after the
				// existing ones.
				for (int i = 0; i < size; i++) {
					SpecialContent content = list.get(i);
					String column = content.getSpecialContentColumn();
					if (specialMap.containsKey(column)) {
						specialMap.get(column).add(content);
					} else {
						List<SpecialContent> lt = new ArrayList<SpecialContent>();
						lt.add(content);
						specialMap.put(column, lt);
					}
				}

				adapter.notifyDataSetChanged();

				break;
			}

			// Only arg1 3 shows the empty text; other 1000 messages change nothing.
			case 1000: {
				if (msg.arg1 == 3) {
					listViewLayout.setEmptyText("无相关数据");
					listViewLayout.showEmpty();
				}
				break;
			}

			case 5000:
				mRequestLayout.setVisibility(View.GONE);
				listViewLayout.setEmptyImage(R.drawable.favor_nodata_2x);
				listViewLayout.showEmpty();
				break;

			}
		}
	};

	/**
	 * Null until a 2000 message arrives, so the initData call in onCreate does nothing.
	 */
	private SpecialSlideBean slideBean;
	private View mHeaderView;
	private TextView mCursorTextView;
	private RelativeLayout header_layout;
	private ViewPager mPicViewPager;
	private TextView mHeaderTitle;
	private List<View> mPicViews = new ArrayList<View>();
	/**
	 * Page selected in the slide pager, updated by its page listener.
	 */
	private int index = 0;
	/**
	 * Slide summaries that scrollPoint reads the page title from; same size as mPicViews after
	 * createHeaderViews.
	 */
	private List<Summary> header_items;

	/**
	 * Order matters: initBaseViews must run before the request and failure layouts are used;
	 * listViewLayout must exist before initView and initHeader add header views to it. initData
	 * runs before initHeader creates header_layout, which works only because slideBean is still
	 * null then. The processor comes last, since it is given the handler and listViewLayout.
	 */
	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		id_2 = bundle.getString("id");
		title = bundle.getString("title");
		mContentView = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.main_layout, null);
		setContentView(mContentView, false);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(
				module_data, "attrs/listBackground", "#ffffff"));
		mContentView.findViewById(R.id.space).setVisibility(View.GONE);
		initBaseViews(mContentView);

		// A retry asks again for the detail and for the list with 3, the arg1 value for which the
		// 1000 case shows its empty text.
		mLoadingFailureLayout.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				processor.getSpecialDeatail();
				processor.getSpecialList(3, 0);
			}
		});
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		listViewLayout = new ListViewLayout(mContext, null,
				Util.toDip(45), Util.toDip(0));
		// Registers this activity as the DataLoadListener, so pull gestures reach onLoadMore.
		listViewLayout.setListLoadCall(this);

		initActionBar();
		initView();
		initData();
		initHeader();

		adapter = new MyAdapter();
		listViewLayout.setAdapter(adapter);

		// Pull-to-load-more stays off until a 4000 message brings 15 or more items.
		listViewLayout.getListView().setPullLoadEnable(false);
		// Index 0 places the list first among mContentView's children, so the other children draw
		// over it.
		mContentView.addView(listViewLayout, 0);
		processor = new SpecialProcessor(mContext, id_2, handler, fdb,
				api_data, listViewLayout);
		processor.getSpecialDeatail();
		processor.getSpecialList(0, 0);
	}

	/**
	 * Adds the theme image as the first list header, sized to the full width with height
	 * width*300/640 in integer arithmetic; 1080 wide gives 506.
	 */
	private void initView() {

		// The request layout stands in as the list's empty view.
		listViewLayout.getListView().setEmptyView(mRequestLayout);
		themeView = View.inflate(mContext, R.layout.specia_theme_icon, null);
		listViewLayout.getListView().addHeaderView(themeView);
		themeImageView = (ImageView) themeView
				.findViewById(R.id.special_theme_img);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				Variable.WIDTH, (Variable.WIDTH * 300) / 640);
		themeImageView.setLayoutParams(params);
	}

	/**
	 * Bar colours come from the template map with white as the default; an empty bundle title
	 * falls back to a fixed text.
	 */
	@Override
	protected void initActionBar() {
		actionBar.setActionView(R.drawable.nav_back_selector);
		actionBar.setBackgroundColor(Color.parseColor(ConfigureUtils
				.getSingleValue(ConfigureUtils.template_map,
						"navBarBackground", "#ffffff")));
		if (!TextUtils.isEmpty(title)) {
			actionBar.setTitle(title);
		} else {
			actionBar.setTitle("专题详情");
		}
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(Color.parseColor(ConfigureUtils
				.getSingleValue(ConfigureUtils.template_map,
						"moduleNavTitleColor", "#ffffff")));
	}

	public void onMenuClick(int mid, View v) {

		// Only menu id -2 is handled.
		switch (mid) {
		case -2:// 返回
			left2Right();
			break;
		}
	}

	/**
	 * Chooses the header: slide images turn on the slideshow and hide the theme image. Without
	 * them, a SpecialBean in the first list slot shows the theme image, its title in the action
	 * bar, and one guide header per summary. If both are null, nothing changes.
	 */
	private void initData() {

		if (slideBean != null) {
			SpecialBean specialBean = null;
			List<Summary> slideLists=null;
			// An exception in either read leaves both variables null if getSlideImgs threw, or
			// only specialBean null if the list read or cast failed; both are printed, not thrown.
			try {
				slideLists = slideBean.getSlideImgs();
				specialBean = (SpecialBean) slideBean.getList().get(0);
			}catch (Exception e){
				e.printStackTrace();
			}

			if (slideLists != null && slideLists.size() > 0) {// 专题默认以轮播形式显示

				if (header_layout.getVisibility() == View.GONE) {
					header_layout.setVisibility(View.VISIBLE);
				}
				if (themeImageView.getVisibility() == View.VISIBLE) {
					themeImageView.setVisibility(View.GONE);
				}
				createHeaderViews(slideLists);
			} else {
				if (specialBean != null) {

					if (themeImageView.getVisibility() == View.GONE) {
						themeImageView.setVisibility(View.VISIBLE);
					}
					if (header_layout.getVisibility() == View.VISIBLE) {
						header_layout.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(specialBean.getTitle())) {
						actionBar.setTitle(specialBean.getTitle());
					}
					if (!TextUtils.isEmpty(specialBean.getImgUrl())) {

						// The image is requested at width*242/586; 1080 wide gives 446.
						ImageLoaderUtil.loadingImg(mContext,
								specialBean.getImgUrl(), themeImageView,
								Variable.WIDTH,
								(Variable.WIDTH * 242) / 586);
					}
					// Guide headers from an earlier detail load are removed first, so a reload
					// does not show them twice.
					for (View v : guideViews) {
						listViewLayout.getListView().removeHeaderView(v);
					}
					Summary[] summarys = specialBean.getSummary();
					if (summarys != null) {
						// Guide headers are added after the theme and slideshow headers, in array
						// order.
						for (Summary sum : summarys) {
							View view = View.inflate(mContext,
									R.layout.specia_theme_guide, null);
							listViewLayout.getListView().addHeaderView(view);
							guideViews.add(view);
							TextView guide_content = (TextView) view
									.findViewById(R.id.special_guide_content);
							guide_content.setText(sum.getContent());
							TextView guide_title = (TextView) view
									.findViewById(R.id.special_guide_title);
							guide_title.setText(sum.getTitle());
						}
					}
				}
			}
		}
	}

	/**
	 * Converts dp to pixels with rounding: 14 dp at density 3.0 gives 42.5, cast to 42.
	 */
	private int dip2px(float dipValue) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final float scale = metrics.density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Inflates one card per content into the column's layout. Clicking a card opens its target
	 * through Go2Util with id, title and content_fromid. It reads the width and height fields,
	 * which MyAdapter's constructor sets before any getView can call here.
	 */
	private void addContent(LinearLayout layout, List<SpecialContent> list) {
		if (list != null) {
			for (final SpecialContent content : list) {
				View v = View.inflate(mContext, R.layout.news_list_item, null);
				layout.addView(v);
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Map<String, String> args = new HashMap<String, String>();
						args.put("id", content.getId());
						args.put("title", content.getTitle());
						args.put("content_fromid", content.getContent_fromid());
						Go2Util.goTo(
								mContext,
								Go2Util.join(content.getModuleId(), "", args),
								content.getOutlink(), "", null);
					}
				});
				View newsView = v.findViewById(R.id.news_layout);
				View tujiView = v.findViewById(R.id.tuji_layout);
				// Module "tuji" selects the three-image card; every other module uses the news
				// card.
				if (content.getModuleId().equals("tuji")) {
					tujiView.setVisibility(View.VISIBLE);
					newsView.setVisibility(View.GONE);
					TextView title = (TextView) tujiView
							.findViewById(R.id.card_4_text);
					ImageView img1 = (ImageView) tujiView
							.findViewById(R.id.card_4_img1);
					ImageView img2 = (ImageView) tujiView
							.findViewById(R.id.card_4_img2);
					ImageView img3 = (ImageView) tujiView
							.findViewById(R.id.card_4_img3);

					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
							width, height);
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
							width, height);
					// Only the middle image gets 10 dp side margins, spacing it from its two
					// neighbours.
					params2.setMargins(dip2px(10f), 0, dip2px(10f), 0);
					img1.setLayoutParams(params1);
					img2.setLayoutParams(params2);
					img3.setLayoutParams(params1);
					title.setText(content.getTitle());
					// Images load only when the path contains '#'. split drops trailing empty
					// parts, so "a#b" fills the first two images and "a#" fills only the first;
					// extra parts past three are ignored.
					if (!TextUtils.isEmpty(content.getChildImgPath())
							&& content.getChildImgPath().contains("#")) {
						String[] imgArray = content.getChildImgPath()
								.split("#");
						int length = imgArray.length;
						if (length > 0) {
							ImageLoaderUtil.loadingImg(mContext, imgArray[0],
									img1, width, height);
						}
						if (length > 1) {
							ImageLoaderUtil.loadingImg(mContext, imgArray[1],
									img2, width, height);
						}
						if (length > 2) {
							ImageLoaderUtil.loadingImg(mContext, imgArray[2],
									img3, width, height);
						}
					}
				} else {
					tujiView.setVisibility(View.GONE);
					newsView.setVisibility(View.VISIBLE);
					TextView title = (TextView) newsView
							.findViewById(R.id.title);
					TextView brief = (TextView) newsView
							.findViewById(R.id.brief);
					ImageView img = (ImageView) newsView
							.findViewById(R.id.news_img);
					ImageView isVideo = (ImageView) newsView
							.findViewById(R.id.item_is_video);
					TextView isSpecial = (TextView) newsView.findViewById(R.id.is_special);
					isSpecial.setVisibility(View.GONE);
					// Modules "live" and "vod" show the video marker.
					if ("live".equals(content.getModuleId())
							|| "vod".equals(content.getModuleId())) {
						isVideo.setVisibility(View.VISIBLE);
					} else {
						isVideo.setVisibility(View.GONE);
					}
					title.setText(content.getTitle());
					// A showBrief of "0" hides the brief but keeps its space; a missing setting
					// defaults to "1", which shows it.
					if (module_data != null
							&& "0".equals(ConfigureUtils.getMultiValue(
									module_data, "attrs/showBrief", "1"))) {
						brief.setVisibility(View.INVISIBLE);
					} else {
						brief.setVisibility(View.VISIBLE);
						brief.setText(content.getBrief());
					}
					ImageLoaderUtil.loadingImg(mContext,
							content.getImgUrl(), img, 152, 106);
				}
			}
		}
	}

	/**
	 * Cancelling the timer stops its background thread from posting slide steps after the activity
	 * is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		specialMap.clear();

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onLoadMore(DataListView xListLayout, boolean isRefresh) {

		// A refresh asks with mode 1 and offset 0. A load-more passes the total count of items in
		// all columns as the offset; columns with 15 and 5 items give getSpecialList(2, 20).
		if (isRefresh)
			processor.getSpecialList(1, 0);
		else {
			Set<String> set = specialMap.keySet();
			Iterator<String> it = set.iterator();
			int count = 0;
			while (it.hasNext()) {
				count += specialMap.get(it.next()).size();
			}
			processor.getSpecialList(2, count);
		}
	}

	/**
	 * Adapter with one row per column key. The constructor sets the activity's card image size.
	 * With width 1080 at density 3: w = 1080 - 72 = 1008, width = (1008 - 42) / 3 = 322, height =
	 * (int)(322 * 0.7) = 225. Card spacing defaults to 7.
	 */
	class MyAdapter extends DataListAdapter {
		private int card_Horizontal_Space;
		private int car_Vertical_Space;

		public MyAdapter() {
			int w = ((Variable.WIDTH - dip2px(24f)) >> 0);
			width = (w - dip2px(14f)) / 3;
			height = (int) (width * 0.7);

			card_Horizontal_Space = ConfigureUtils
					.getMultiNum(module_data,
							"attrs/card_horizontal_space", 7);
			car_Vertical_Space = ConfigureUtils.getMultiNum(
					module_data, "attrs/card_vertical_space", 7);
		}

		@Override
		public int getCount() {
			// items is rebuilt from the map's keys in the map's order, so items.get(position)
			// matches the map's order, and columns dropped by a new answer go too.
			items.clear();
			Set<Map.Entry<String, List<SpecialContent>>> set = specialMap
					.entrySet();
			Iterator<Map.Entry<String, List<SpecialContent>>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<String, List<SpecialContent>> entry = it.next();
				if (!items.contains(entry.getKey())) {
					items.add(entry.getKey());
				}
			}

			// The count comes from the map, so it matches the number of keys just copied into
			// items.
			return specialMap.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the ViewHolder tag, then rebuilds the row's cards for the
		 * column at this position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.specia_column_item, null);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.special_column_item_layout);
				holder.title = (TextView) convertView
						.findViewById(R.id.special_column_item_title);
				holder.special_column_layout = (RelativeLayout) convertView
						.findViewById(R.id.special_column_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Margins and card colour are set only when some spacing is positive; the bottom
			// margin is always zero.
			if (card_Horizontal_Space > 0 || car_Vertical_Space > 0) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(
						Util.parseSize320(card_Horizontal_Space),
						Util.parseSize320(car_Vertical_Space),
						Util.parseSize320(card_Horizontal_Space), 0);
				holder.special_column_layout.setBackgroundColor(ConfigureUtils
						.getMultiColor(module_data, "attrs/card_color",
								"#00000000"));
				holder.special_column_layout.setLayoutParams(lp);
			}
			holder.title.setBackgroundColor(ConfigureUtils.getMultiColor(
					module_data, "attrs/button_backgroundcolor", "#2f8dd4"));
			String key = (String) items.get(position);

			// A column key of the literal text "null" hides the title bar.
			if (key.equals("null"))
				holder.title.setVisibility(View.GONE);
			else {
				holder.title.setVisibility(View.VISIBLE);
				holder.title.setText(key);
			}

			// A recycled row still holds the previous column's cards, so they are cleared before
			// the refill.
			holder.layout.removeAllViews();

			addContent(holder.layout, specialMap.get(key));

			return convertView;
		}
	}

	private class ViewHolder {
		TextView title;
		LinearLayout layout;
		RelativeLayout special_column_layout;
	}

	/**
	 * Builds the slideshow header hidden and adds it as the second list header, after the theme
	 * image; the pager height is width*300/640.
	 */
	@SuppressLint("InflateParams")
	private void initHeader() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(int) (Variable.WIDTH - Variable.DESITY * 0),
				(int) ((Variable.WIDTH - Variable.DESITY * 0)
						* 300 / 640));
		mHeaderView = LayoutInflater.from(mContext).inflate(
				R.layout.vote_header_layout, null);
		mPicViewPager = (ViewPager) mHeaderView
				.findViewById(R.id.imgViewPager);
		mPicViewPager.setLayoutParams(lp);
		mCursorTextView = (TextView) mHeaderView
				.findViewById(R.id.cursor_point);

		mHeaderTitle = (TextView) mHeaderView.findViewById(R.id.title);
		header_layout = (RelativeLayout) mHeaderView
				.findViewById(R.id.pager_layout);
		header_layout.setVisibility(View.GONE);

		listViewLayout.getListView().addHeaderView(mHeaderView);
	}

	@SuppressLint("InflateParams")
	private void createHeaderViews(final List<Summary> imgUrls) {
		// Kept for scrollPoint, which reads page titles from it.
		header_items = imgUrls;
		// The slides are rebuilt from scratch. index keeps the last selected page; if a later
		// load has fewer slides, it restarts at the first page.
		mPicViews.clear();
		int size = imgUrls.size();
		for (int i = 0; i < size; i++) {
			final View view = LayoutInflater.from(mContext).inflate(
					R.layout.news_header_item_layout, null);
			final ImageView imageView = (ImageView) view
					.findViewById(R.id.header_img);
			ImageLoaderUtil.loadingImg(mContext, imgUrls.get(i)
					.getContent(), imageView, Variable.WIDTH, (int) (Variable.WIDTH * 0.468));

			mPicViews.add(view);
			// The Summary is stored as the tag, so the click listener can read its target from the
			// clicked view.
			imageView.setTag(imgUrls.get(i));
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Summary summary = (Summary) v.getTag();
					if (summary != null) {
						Map<String, String> args = new HashMap<String, String>();
						args.put("id", summary.getId());
						args.put("title", summary.getTitle());

						Go2Util.goTo(mContext,
								Go2Util.join(summary.getModuleId(),
										"", args), "",
								summary.getOutLink(), null);
					}
				}
			});
		}
		// A new adapter is set each time, so the pager takes the rebuilt mPicViews.
		mPicViewPager.setAdapter(new IndexPagerAdapter());
		if (index >= size) {
			index = 0;
		}
		mPicViewPager.setCurrentItem(index);
		scrollPoint(index);
		change(imgUrls.size());

		// Each selection stores the page, redraws the dots and title, and restarts the timer, so
		// the next automatic step comes 3 seconds after it.
		mPicViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				index = position;
				scrollPoint(index);
				change(imgUrls.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * Only one timer runs at a time; change cancels the previous one before starting another.
	 */
	private Timer timer;
	/**
	 * Card image size set by MyAdapter's constructor and read by addContent.
	 */
	int width, height;

	/**
	 * The first tick fires after 3000 ms, then every 5000 ms. The tick runs on the timer's own
	 * thread, so it sends the slide count to timerHandler as msg.what and the pager moves on the
	 * handler's thread.
	 */
	private void change(final int listSize) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@SuppressLint("HandlerLeak")
			@Override
			public void run() {
				timerHandler.sendEmptyMessage(listSize);
			}

		}, 3000, 5 * 1000);
	}

	/**
	 * Steps to the next page and wraps: with 4 slides, page 3 goes to 0. Any exception, such as
	 * dividing by a count of zero, is printed, not thrown.
	 */
	@SuppressLint("HandlerLeak")
	private Handler timerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int count = msg.what;
			int currentItem = mPicViewPager.getCurrentItem();
			try {
				mPicViewPager.setCurrentItem((currentItem + 1) % count, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Draws one dot per page, with the selected dot in the button colour and the others white; 3
	 * pages with page 1 selected give white, coloured, white. It then shows that slide's title.
	 */
	private void scrollPoint(int new_position) {

		String but_color = ConfigureUtils.getMultiValue(module_data,
				"attrs/button_backgroundcolor", "#2f8dd4");

		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < mPicViews.size(); i++) {
			builder.append("<font color='"
					+ ((new_position == i) ? but_color : "#ffffff")
					+ "'>● </font>");
		}
		mCursorTextView.setText(Html.fromHtml(builder.toString()));
		if (header_items != null && header_items.size() > 0) {
			mHeaderTitle.setText(header_items.get(new_position).getTitle());
		}
	}

	/**
	 * 动态新闻viewpager adapter
	 * 
	 */
	private class IndexPagerAdapter extends PagerAdapter {

		/**
		 * One pager page per view in mPicViews.
		 */
		@Override
		public int getCount() {
			return mPicViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * A position past the rebuilt list, left over from a longer slide set, is removed through
		 * the object the pager passes in.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			if (position < mPicViews.size()) {
				((ViewPager) container).removeView(mPicViews.get(position));
			} else {
				((ViewPager) container).removeView((View) object);
			}
		}

		/**
		 * A view that already has a parent is logged and returned without being added again;
		 * otherwise it goes in at index 0.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			final View v = mPicViews.get(position);
			if (v.getParent() != null) {
				Log.e("debug", "v.getParent():"
						+ v.getParent().getClass().getSimpleName());
			} else {
				((ViewPager) container).addView(v, 0);
			}
			return v;
		}
	}

}
