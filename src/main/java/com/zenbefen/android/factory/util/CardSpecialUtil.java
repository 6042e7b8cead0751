/*
 * Builds the content of home-screen cards: a weather block, three stock rows, and paged icon grids
 * with dot indicators. Weather is fetched once and kept in the static bean, so later card bindings
 * reuse it without a new request. Stock rows are filled by a request callback that writes straight
 * into the view holder. Both grid builders split their items into pages, inflate one grid per
 * page, and give the holder's pager an explicit height. They then build dots with initModulePoint,
 * which scrollModulePoint recolors as pages change, through a dots list held by each builder's
 * page listener.
 */
package com.zenbefen.android.factory.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.CardGridAdapter;
import com.zenbefen.android.factory.adapter.CardModuleAdapter;
import com.zenbefen.android.factory.adapter.MyPagerAdapter;
import com.zenbefen.android.factory.bean.CardPicBean;
import com.zenbefen.android.factory.bean.ChannelItem;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.StackBean;
import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.CardItemViewHolder;
import com.zenbefen.android.factory.views.slide.SlideIndicatorDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CardSpecialUtil {

	/*********************************** modulegrid 宫格 ************************************************/
	private static Drawable[] page_indicatorId = new Drawable[]{SlideIndicatorDrawable.getCircleDrawable(Color.parseColor("#d9d9d9")),SlideIndicatorDrawable.getDotDrawable(Color.parseColor("#d5d5d5"))};



	/*********************************** 天气 ************************************************/
	private static WeatherBean bean;
	/**
	 * Uses the cached bean when present. Otherwise it requests weather, and on a reply whose what
	 * is 1 or 3 carrying a non-empty list, it caches the first entry and fills the views. Other
	 * replies, an empty list or a thrown exception leave the views as they were and the cache
	 * empty, so the next call requests again. The Handler is created on the calling thread, which
	 * therefore needs a Looper, such as the main thread.
	 */
	@SuppressLint("HandlerLeak")
    public static void initWeather(final Context mContext,final TextView city,final TextView temperature,final TextView brief,final ImageView weathericon,final BaseAdapter adapter){
		if(bean != null){
			setWeatherView(mContext,city, temperature, brief,weathericon,adapter);
		}else{
			WeatherProcessor mProcessor = new WeatherProcessor();
			mProcessor.getWeather(Util.getFinalDb(), new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case 1:
						case 3:
							try {
								List<WeatherBean> data_list = (List<WeatherBean>)msg.obj;
								if(data_list != null && data_list.size()>0){
									bean = data_list.get(0);
									setWeatherView(mContext,city, temperature, brief,weathericon,adapter);
								}
							} catch (Exception e) {
							}
							break;
						default:
							break;
					}
				}
			});
		}
	}
	/**
	 * Requires bean to be set; the icon is loaded only when its image list has at least one
	 * entry.
	 */
	private static void setWeatherView(Context mContext,TextView city,TextView temperature,TextView brief,ImageView weathericon,BaseAdapter adapter){
		city.setText(bean.getCity_name());
		temperature.setText(bean.getTemp_range());
		brief.setText(bean.getWeather_brief());
		// Only the first URL is shown, requested at 50 dp square, with the card's weather drawable
		// as a placeholder until it loads.
		if(bean.getImage_url_list().size() > 0){
			ImageLoaderUtil.loadingImg(mContext, (String) bean.getImage_url_list().get(0), weathericon, R.drawable.card_weather_weather_img, Util.toDip(50), Util.toDip(50));
		}
		// Called after an asynchronous fill too, so the owning list must be told its rows changed.
		adapter.notifyDataSetChanged();
	}

	/*********************************** 股市 ************************************************/
	public static void getStackData(Context mContext, Map<String, String> module_data, final CardItemViewHolder holder){
		// With no module data the map is null and the stock URL falls back to getMultiValue's
		// default, the empty string.
		Map<String, String> map = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
		String url = ConfigureUtils.getMultiValue(map, "stock", "");
		DataRequestUtil.getInstance(mContext).request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				List<StackBean> stackList = CardJosnUtil.parseStack(response);
				// Rows change only when exactly three entries are parsed; any other count, or a
				// failed parse, keeps the previous texts.
				if(stackList != null && stackList.size() == 3){
					setStockView(holder.card_stock1_name, holder.card_stock1_num, holder.card_stock1_range, stackList.get(0));
					setStockView(holder.card_stock2_name, holder.card_stock2_num, holder.card_stock2_range, stackList.get(1));
					setStockView(holder.card_stock3_name, holder.card_stock3_num, holder.card_stock3_range, stackList.get(2));
				}
			}
		}, null);
	}
	/**
	 * Price and change always share one color: the first pair of colors when getRise is true, the
	 * second otherwise.
	 */
	private static void setStockView(TextView name,TextView price,TextView range,StackBean bean){
		name.setText(bean.getName());
		price.setText(bean.getNowPrice());
		range.setText(bean.getRange());
		if(bean.getRise()){
			price.setTextColor(Color.parseColor("#fe3232"));
			range.setTextColor(Color.parseColor("#fe3232"));
		}else{
			price.setTextColor(Color.parseColor("#06a95a"));
			range.setTextColor(Color.parseColor("#06a95a"));
		}
	}
	
	public static void initModulePagerGridViews(final Context mContext,Map<String, String> module_data, int cardWidth,int titleFootHeight, int card_content_top_distance,final CardItemViewHolder hv,ArrayList<CardPicBean> data_list,float moduleIconPercent,int cssid) {
		List<View> mModuleViews = new ArrayList<View>();
		final ArrayList<ImageView> mPointViews = new ArrayList<ImageView>();
		// The style is "rows,columns"; a value without a comma is replaced by the 2,4 default, and
		// a part that toInt cannot read falls back to 2 or 4.
		String style = ConfigureUtils.getMultiValue(module_data, "attrs/modulePagerStyle", "2,4");
		if(!style.contains(",")){
			style = "2,4";
		}
		int row = ConvertUtils.toInt(style.split(",")[0], 2);
		int column = ConvertUtils.toInt(style.split(",")[1], 4);
		// The page size passed is row*column, for example 8 for 2,4; tCount is the number of pages
		// returned and also the number of dots built.
		List<List> pagerList = Util.splitList(data_list, row*column);
		int tCount = pagerList!=null? pagerList.size():0;
		// A single page shrinks its rows to fit its items: 6 items in 4 columns gives 6/4 = 1 plus
		// one for the remainder, so 2 rows; 8 items give exactly 2.
		if(tCount == 1){
			if(pagerList.get(0).size() % column == 0){
				row = pagerList.get(0).size() / column;
			}else{
				row = pagerList.get(0).size() / column + 1;
			}
		}
		int grid_height =0;
		for (int i = 0,count=pagerList.size(); i < count; i++) {
			final ArrayList<CardPicBean> item_list = (ArrayList<CardPicBean>) pagerList.get(i);
			View view = LayoutInflater.from(mContext).inflate(R.layout.home_modulegrid_pager, null);
			NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.home_modulegrid_grid);
			gridView.setNumColumns(column);
			gridView.setVerticalSpacing(titleFootHeight);
			CardGridAdapter mCardModuleAdapter = new CardGridAdapter(mContext, module_data, item_list, column, cardWidth, moduleIconPercent, 8);
			gridView.setAdapter(mCardModuleAdapter);
			// The height is taken once from the first page's adapter: (item height + spacing) ×
			// rows, for example (100 + 10) × 2 = 220 px. Later pages reuse it, so the pager is
			// sized for full pages.
			if (grid_height == 0) {
				grid_height = (mCardModuleAdapter.getItemLayoutHeight()+titleFootHeight)* row;
			}
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Each listener captures its own page's item_list, so position indexes that
					// page, not the whole data list.
					CardPicBean bean = item_list.get(position);
					Go2Util.goTo(mContext, "", bean.getOutlink(), "", null);
				}
			});
			mModuleViews.add(view);
		}
		RelativeLayout.LayoutParams layoutpar = (RelativeLayout.LayoutParams) hv.card_20_pagerview
				.getLayoutParams();
		layoutpar.height = grid_height;
		hv.card_20_pagerview.setLayoutParams(layoutpar);
		hv.card_20_pagerview.setAdapter(new MyPagerAdapter(mModuleViews));
		hv.card_20_pagerview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				scrollModulePoint(hv, position, mPointViews);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The dots are built after the listener is attached; mPointViews is filled here and read
		// by onPageSelected on later page changes.
		initModulePoint(mContext, hv, tCount, mPointViews);
	}
	
	/**
	 * Unlike the pager variant, this one uses a fixed page size of 8 and computes row heights from
	 * the screen width rather than from the adapter.
	 */
	public static void initModuleGridViews(final Context mContext,final CardItemViewHolder hv,final ArrayList<ChannelItem> data_list,final BaseAdapter adapter ,float moduleIconPercent) {
		List<View> mModuleViews = new ArrayList<View>();
		final ArrayList<ImageView> mPointViews = new ArrayList<ImageView>();
		float scale = 1;
		List<List> pagerList = Util.splitList(data_list, 8);
		
		int tCount = pagerList!=null? pagerList.size():0;
		int grid_height =0;
		for (int i = 0,count=pagerList.size(); i < count; i++) {
			final ArrayList<ChannelItem> item_list = (ArrayList<ChannelItem>) pagerList.get(i);
			View view = LayoutInflater.from(mContext).inflate(R.layout.home_modulegrid_pager, null);
			NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.home_modulegrid_grid);
			if (grid_height == 0) {
				if(count>1){
					// Grids with several pages always reserve 2 rows. Each row is 12% of
					// Variable.WIDTH (scale is 1) plus 34 dp in pixels; for a width of 1080 that
					// is 129.6 px plus dip2px(34) per row.
					grid_height = (int) ((Variable.WIDTH*0.12*scale + Util.dip2px((11+6+9+8)))*2);
				}else{
					int row = 0;
					// A single page uses items/4 rounded up as its row count, for example 5 items
					// give 2 rows.
					if(item_list.size()%4==0){
						row = item_list.size()/4;
					}else{
						row = item_list.size()/4+1;
					}
					grid_height = (int) ((Variable.WIDTH*0.12*scale + Util.dip2px((11+6+9+8)))*row);
				}
			}
			// Only the first page's adapter receives true for its flag.
			final CardModuleAdapter mCardModuleAdapter = new CardModuleAdapter(mContext, item_list, i==0, scale);
			gridView.setAdapter(mCardModuleAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					ChannelItem channel = item_list.get(position);
					
					ModuleBean bean ;
					// The "life" id resolves to the MORE_LINK module through its sign; other ids
					// are looked up in mCusAppMap. An unknown id yields null, and the click does
					// nothing.
					if(TextUtils.equals("life", channel.getModule_id())){
						bean = ConfigureUtils.getModuleBeanBySign(Variable.MORE_LINK);
					}else {
						bean = Variable.mCusAppMap.get(channel.getModule_id());
					}
					if(bean!=null){
						String firstTime = Go2Util.join(bean.getModule_id(), "", null);
						Go2Util.goTo(mContext, firstTime, bean.getOutlink(), "", null);
						// Opening the MORE_LINK module also stores isMoreClick as true and
						// refreshes both this page's adapter and the outer one. This is posted to
						// run after the click handler returns.
						if(TextUtils.equals(Variable.MORE_LINK, bean.getModule_id())){
							new Handler().post(new Runnable() {
								@Override
								public void run() {
									SharedPreferenceService.getInstance(mContext).put("isMoreClick", true);
									mCardModuleAdapter.notifyDataSetChanged();
									adapter.notifyDataSetChanged();
								}
							});
							
						}
					}
				}
			});
			mModuleViews.add(view);
		}
		RelativeLayout.LayoutParams layoutpar = (RelativeLayout.LayoutParams) hv.card_20_pagerview
				.getLayoutParams();
		layoutpar.height = grid_height;
		hv.card_20_pagerview.setLayoutParams(layoutpar);
		hv.card_20_pagerview.setAdapter(new MyPagerAdapter(mModuleViews));
		hv.card_20_pagerview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				scrollModulePoint(hv, position, mPointViews);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		initModulePoint(mContext, hv, tCount, mPointViews);
	}

	
	
	/**
	 * Old dots are removed first, so rebinding a reused holder does not stack them. The first dot
	 * gets the selected drawable (index 1) and the rest get index 0; a count of zero leaves the
	 * layout empty.
	 */
	private static void initModulePoint(final Context mContext,CardItemViewHolder hv,int totle_count,final ArrayList<ImageView> mPointViews) {
		hv.indicator_layout.removeAllViews();
		mPointViews.clear();
		if(totle_count != 0){
			for (int count = 0; count < totle_count; count++) {
				ImageView pointView = new ImageView(mContext);
				LinearLayout.LayoutParams pointpar = new LinearLayout.LayoutParams(Util.toDip(6), Util.toDip(6));
				pointpar.leftMargin = Util.toDip(3);
				pointpar.rightMargin = Util.toDip(3);
				Drawable page_indicator = mPointViews.isEmpty() ? page_indicatorId[1]:page_indicatorId[0];
				pointView.setBackgroundDrawable(page_indicator);
				mPointViews.add(pointView);
				hv.indicator_layout.addView(pointView,pointpar);
			}
		}
	}
	private static void scrollModulePoint(CardItemViewHolder hv, int new_position,
			ArrayList<ImageView> mPointViews) {
		// Exactly the dot at new_position gets the selected drawable; a position outside the list
		// leaves every dot unselected.
		for (int i = 0; i < mPointViews.size(); i++) {
			if (new_position != i) {
				mPointViews.get(i).setBackgroundDrawable(
						page_indicatorId[0]);
			} else {
				mPointViews.get(new_position)
				.setBackgroundDrawable(page_indicatorId[1]);
			}
		}
	}
	
}
