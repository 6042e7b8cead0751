/*
 * Shows one city's weather as a full-screen RelativeLayout: a background image, a half-transparent
 * dark overlay above it, and a pull-to-refresh scroller that holds the inflated weather layout.
 * Only the three-argument constructor builds the view tree and the seven weekday labels. show()
 * starts the first fetch through WeatherProcessor, and onRefresh starts later ones. Both report to
 * the private handler, which passes a list of day beans to setDataToView; today's bean fills the
 * header, details, index tiles and air panel. Index tile clicks and refreshes go through the
 * WeatherFragment given by setFragment, and astrology data comes back through
 * setAstrologyDataToView.
 */
package com.zenbefen.android.factory.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.WeatherFragment;
import com.zenbefen.android.factory.bean.HoroscopeBean;
import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.bean.WeatherIndexBean;
import com.zenbefen.android.factory.listeners.WeatherScrollListener;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.WeatherProcessor;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class WeatherCityView extends RelativeLayout implements IXListViewListener {

	/**
	 * Set by show() on each call and reused by onRefresh, so a refresh before the first show()
	 * passes null to the weather processor.
	 */
	private FinalDb fdb;

	private Context mContext;

	private LayoutInflater mInflater;

	private LinearLayout mHorLayout;

	private TextView mCurrentDayTv,mHeaderAirIndex;

	/**
	 * Index into mDayNames for today, from 0 for Sunday to 6 for Saturday.
	 */
	private int mCurrentDay;

//	关于星象的控件
	private RadioGroup radioGroup;
	private ImageView astrology_img;
	private ImageView astrology_setting;

	/**
	 * Ordered Sunday first so that Calendar.DAY_OF_WEEK minus one indexes it directly.
	 */
	private String[] mDayNames = new String[] { "星期日", "星期一", "星期二", "星期三",
			"星期四", "星期五", "星期六" };

	private TextView mTempRange, mWeatherBrief, mWindLevel, mUpdateTime, mHumidity, mRay;
	private LinearLayout mHumidityLayout, mRayLayout, mHeaderNewsLayout;
	private ImageView mWeatherImg;
	TextView mAirIndex;
	private TextView mAirLevel,mO3,mCO,mNO2,mSO2,mPm25,mPm10,mAirFrom;
	private ImageView weatherBg1;
	private TextView weather_index_name1,weather_index_name2,weather_index_name3,weather_index_name4,weather_index_name5,weather_index_name6;
	private LinearLayout weather_index_1_layout,weather_index_2_layout,weather_index_3_layout,
	weather_index_4_layout,weather_index_5_layout,weather_index_6_layout;
	private TextView weather_index1,weather_index2,weather_index3,weather_index4,weather_index5,weather_index6;
	/**
	 * Tile order matches the position passed to fragment.showIndex, from 0 for the first tile to 5
	 * for the sixth.
	 */
	private LinearLayout[] weather_index_ll_arr;

	/**
	 * Makes show() fetch only once per view instance; later updates come only through onRefresh.
	 */
	private boolean isLoad = false;

	private View mContentView;
	public WeatherScrollerView mWeatherScrollerView;

	/**
	 * Replaced whenever today's bean is shown and handed to the fragment on a tile click; it is
	 * null until data arrives.
	 */
	private List<WeatherIndexBean> mIndexList;

	/**
	 * 天气预报的每一天需要星期几
	 */
	private List<String> mDayList = new ArrayList<String>();

	private String cityName;

	/**
	 * Used without a null check by the tile click listeners and by onRefresh, so setFragment must
	 * be called before either can run.
	 */
	WeatherFragment fragment ;

	private FinalHttp fh;

	private WeatherProcessor weatherProcessor = new WeatherProcessor();

	/**
	 * Holds only the background view, stored under the constructor's city name; setDataToView
	 * looks it up by the bean's city name, so a new background applies only when the two names are
	 * equal.
	 */
	protected Map<String, ImageView> mWeatherBgMap = new HashMap<String, ImageView>();

	/**
	 * Stores the context only, with no inflation and no day list, so every view field stays null;
	 * only the three-argument constructor gives a usable view.
	 */
	public WeatherCityView(Context context) {
		super(context);
		this.mContext = context;
	}

	public WeatherCityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	/**
	 * Order matters: initView needs the inflater and the scroller because it adds the content to
	 * the scroller's dataView, and calculateWeekday fills mDayList, which setDataToView reads.
	 */
	public WeatherCityView(Context context, AttributeSet attrs, String cityName) {
		super(context, attrs);
		this.cityName = cityName;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mWeatherScrollerView = new WeatherScrollerView(mContext);
		fh = Util.getFinalHttp();
		initView();
		calculateWeekday();
		mWeatherScrollerView.setXListViewListener(this);
	}

	public void setFragment(WeatherFragment fragment){
		this.fragment = fragment;
	}

	public RadioGroup getRadioGroup() {
		return radioGroup;
	}



	public void setRadioGroup(RadioGroup radioGroup) {
		this.radioGroup = radioGroup;
	}

	public ImageView getAstrology_img() {
		return astrology_img;
	}



	public ImageView getAstrology_setting() {
		return astrology_setting;
	}

	@SuppressLint("InflateParams")
	private void initView() {
		// Inflated with no parent, then placed inside the scroller, so all later findViewById
		// lookups go through mContentView.
		mContentView = mInflater.inflate(R.layout.weather_layout, null);
		mWeatherScrollerView.dataView.addView(mContentView);

		// Full-screen size from Variable.WIDTH by Variable.HEIGHT, shared by the background and
		// the overlay.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Variable.WIDTH, Variable.HEIGHT);

		ImageView weatherBg = new ImageView(mContext);
		weatherBg.setLayoutParams(params);
		weatherBg.setScaleType(ImageView.ScaleType.FIT_XY);
		// Shows the cached weather.png from the earlier loadBgPic download, or the bundled
		// weather_bg drawable when that file can't be loaded.
		ImageLoaderUtil.loadingImg(mContext, (new File(Variable.AD_PATH, "weather.png")), weatherBg, R.drawable.weather_bg);

		// Overlay with alpha 0x80, which is 128 of 255, or about half-dark black; it starts
		// invisible and is handed out by getWeatherBgImg for callers to toggle.
		weatherBg1 = new ImageView(mContext);
		weatherBg1.setLayoutParams(params);
		weatherBg1.setVisibility(View.INVISIBLE);
		weatherBg1.setBackgroundColor(0X80000000);

		// The order of adding sets the stacking: the background is at the bottom, then the
		// overlay, with the scroller drawn on top.
		addView(weatherBg);
		addView(weatherBg1);
		addView(mWeatherScrollerView);
		// Keyed by the name at construction time; setCityName later does not change this key.
		mWeatherBgMap.put(cityName, weatherBg);

//		星象的相关View
		astrology_img = (ImageView)mContentView.findViewById(R.id.cur_astrology_img);
		astrology_setting = (ImageView)mContentView.findViewById(R.id.astrology_settting);
		radioGroup = (RadioGroup)mContentView.findViewById(R.id.astrology_rg);

		mHeaderNewsLayout = (LinearLayout) mContentView.findViewById(R.id.weather_news_layout);
		// The news header shows only when show_information is non-empty and not "0", and that same
		// string is the target passed to Go2Util on click; it is read once, at construction.
		if(TextUtils.isEmpty(WeatherFragment.show_information) || TextUtils.equals("0", WeatherFragment.show_information)){
			mHeaderNewsLayout.setVisibility(View.GONE);
		}else {
			mHeaderNewsLayout.setVisibility(View.VISIBLE);
			mHeaderNewsLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Go2Util.goTo(mContext, "", WeatherFragment.show_information, "", null);
				}
			});
		}

		mHeaderAirIndex = (TextView) mContentView.findViewById(R.id.header_air_quality_index);
		mCurrentDayTv = (TextView) mContentView.findViewById(R.id.week_day);
		mWeatherImg = (ImageView) mContentView.findViewById(R.id.weather_img);
		mTempRange = (TextView) mContentView.findViewById(R.id.temperature_range);
		// Shrinks text in proportion on narrow screens: for a width of 720, 720/800 × 42 = 37.8
		// sp; at 800 or more, the layout's size is kept.
		if (Variable.WIDTH < 800) {
			mTempRange.setTextSize((Variable.WIDTH / 800f) * 42);
		}
		mWeatherBrief = (TextView) mContentView.findViewById(R.id.weather_brief);
		mWindLevel = (TextView) mContentView.findViewById(R.id.weather_wind);
		mHumidity = (TextView) mContentView.findViewById(R.id.weather_humidity);
		mHumidityLayout = (LinearLayout) mContentView.findViewById(R.id.weather_humidity_layout);
		mRay = (TextView) mContentView.findViewById(R.id.weather_ray);
		mRayLayout = (LinearLayout) mContentView.findViewById(R.id.weather_ray_layout);
		mUpdateTime = (TextView) mContentView.findViewById(R.id.release_time);
		mHorLayout = (LinearLayout) mContentView.findViewById(R.id.weather_horizontal_item_layout);

		weather_index_1_layout = (LinearLayout) mContentView.findViewById(R.id.weather_index_1_layout);
		weather_index_2_layout = (LinearLayout) mContentView.findViewById(R.id.weather_index_2_layout);
		weather_index_3_layout = (LinearLayout) mContentView.findViewById(R.id.weather_index_3_layout);
		weather_index_4_layout = (LinearLayout) mContentView.findViewById(R.id.weather_index_4_layout);
		weather_index_5_layout = (LinearLayout) mContentView.findViewById(R.id.weather_index_5_layout);
		weather_index_6_layout = (LinearLayout) mContentView.findViewById(R.id.weather_index_6_layout);

		weather_index_ll_arr = new LinearLayout[]{
			weather_index_1_layout,
			weather_index_2_layout,
			weather_index_3_layout,
			weather_index_4_layout,
			weather_index_5_layout,
			weather_index_6_layout
		};
		// Every tile gets a listener that picks its position by view id and passes the current
		// mIndexList, which may still be null.
		for (int i = 0; i < weather_index_ll_arr.length; i++) {
			weather_index_ll_arr[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.weather_index_1_layout) {
						fragment.showIndex(0,mIndexList);
					} else if (v.getId() == R.id.weather_index_2_layout) {
						fragment.showIndex(1,mIndexList);
					} else if (v.getId() == R.id.weather_index_3_layout) {
						fragment.showIndex(2,mIndexList);
					} else if (v.getId() == R.id.weather_index_4_layout) {
						fragment.showIndex(3,mIndexList);
					}  else if (v.getId() == R.id.weather_index_5_layout) {
						fragment.showIndex(4,mIndexList);
					}else if (v.getId() == R.id.weather_index_6_layout) {
						fragment.showIndex(5,mIndexList);
					}
				}
			});
		}

		weather_index_name1 = (TextView)mContentView.findViewById(R.id.weather_index_1_name);
		weather_index_name2 = (TextView)mContentView.findViewById(R.id.weather_index_2_name);
		weather_index_name3 = (TextView)mContentView.findViewById(R.id.weather_index_3_name);
		weather_index_name4 = (TextView)mContentView.findViewById(R.id.weather_index_4_name);
		weather_index_name5 = (TextView)mContentView.findViewById(R.id.weather_index_5_name);
		weather_index_name6 = (TextView)mContentView.findViewById(R.id.weather_index_6_name);

		weather_index1 = (TextView)mContentView.findViewById(R.id.weather_index_1);
		weather_index2 = (TextView)mContentView.findViewById(R.id.weather_index_2);
		weather_index3 = (TextView)mContentView.findViewById(R.id.weather_index_3);
		weather_index4 = (TextView)mContentView.findViewById(R.id.weather_index_4);
		weather_index5 = (TextView)mContentView.findViewById(R.id.weather_index_5);
		weather_index6 = (TextView)mContentView.findViewById(R.id.weather_index_6);

		mAirIndex = (TextView) mContentView.findViewById(R.id.air_quality_index);
		mAirLevel = (TextView) mContentView.findViewById(R.id.air_quality_level);
		mAirFrom = (TextView) mContentView.findViewById(R.id.air_quality_from);
		mPm25 = (TextView) mContentView.findViewById(R.id.pm2_5_txt);
		mPm10 = (TextView) mContentView.findViewById(R.id.pm10_txt);
		mNO2 = (TextView) mContentView.findViewById(R.id.no2_txt);
		mSO2 = (TextView) mContentView.findViewById(R.id.so2_txt);
		mCO = (TextView) mContentView.findViewById(R.id.co_txt);
		mO3 = (TextView) mContentView.findViewById(R.id.o3_txt);
	}

	public ImageView getWeatherBgImg() {
		return weatherBg1;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * 得到相对于今天是星期几
	 */
	private void calculateWeekday() {
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(new Date());
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Thursday gives 5 - 1 = 4.
		mCurrentDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		getDayList();
	}

	/**
	 * 得到后面七天的星期
	 */
	private void getDayList() {
		// The list is built once from the construction date, so each label is fixed for the life
		// of the view. With mCurrentDay 4, the labels are 星期四, 星期五, 星期六, then (4+3)%7 = 0, giving
		// 星期日, and so on to 星期三.
		mDayList.clear();
		for (int i = 0; i < 7; i++) {
			mDayList.add(mDayNames[(mCurrentDay + i) % 7]);
		}
	}

	/**
	 * Keeps the newest FinalDb on each call, but only the first call starts a fetch.
	 */
	public void show(FinalDb fdb) {
		this.fdb = fdb;
		if (!isLoad) {
			weatherProcessor.getWeatherInfo(fdb, cityName, handler);
			isLoad = true;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Ends the pull-to-refresh animation first, whatever the result.
			mWeatherScrollerView.stopRefresh();
			switch (msg.what) {
			case 3:
			case 1:
				List<WeatherBean> list = (List<WeatherBean>) msg.obj;
				// For a standard list, a "[]" string and isEmpty both mean no days, so the user is
				// told to retry and the old content stays.
				if (list.toString().equals("[]") || list.isEmpty()) {
					CustomToast.showToast(mContext, "未获取到天气信息，请稍后重试", 0);
				} else {
					setDataToView(list, mContentView);
					CustomToast.showToast(mContext, "已获取到最新天气", 0);
				}
				break;
			case 2:
				// Toast type 101 with the message text; string concatenation turns a null obj into
				// "null".
				CustomToast.showToast(mContext, msg.obj + "", 101);
				break;
			}
		}
	};

	/**
	 * 数据展示
	 *
	 */
	@SuppressLint("InflateParams")
	private void setDataToView(List<WeatherBean> list, View v) {

		// Each forecast card is a third of the screen width, e.g. 240 px for a width of 720.
		@SuppressWarnings("deprecation")
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Variable.WIDTH / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Clearing the old cards keeps a refresh from adding a second set.
		if (mHorLayout.getChildCount() > 0) {
			mHorLayout.removeAllViews();
		}
		int len = list.size();
		for (int index = 0; index < len; index++) {
			WeatherBean bean = list.get(index);
			LinearLayout horItemLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.weather_item_layout, null);
			horItemLayout.setLayoutParams(params);
			TextView mDayTv1 = (TextView) horItemLayout.findViewById(R.id.date1);
			ImageView weather_icon1 = (ImageView) horItemLayout.findViewById(R.id.weather_icon1);
			TextView mTemp1 = (TextView) horItemLayout.findViewById(R.id.temp1);
			TextView weather_brief1 = (TextView) horItemLayout.findViewById(R.id.weather_brief1);
			TextView weather_wind1 = (TextView) horItemLayout.findViewById(R.id.weather_wind1);
			// mDayList has seven entries, so the bean list can hold at most seven days; the first
			// bean is labeled today.
			mDayTv1.setText(mDayList.get(index));
			if (bean.getTemp_range() != null) {
				mTemp1.setText(bean.getTemp_range());
			}
			if (bean.getWeather_brief() != null) {
				weather_brief1.setText(bean.getWeather_brief());
			}
			if (bean.getWind_level() != null) {
				weather_wind1.setText(bean.getWind_level());
			}
			if (bean.getImage_url_list() != null && bean.getImage_url_list().size() > 0) {
				// The icon loads only when the bean has at least one image URL; otherwise the card
				// keeps its layout default.
				ImageLoaderUtil.loadingImg(mContext, (String) bean.getImage_url_list().get(0), weather_icon1, ImageLoaderUtil.loading_50, null, false, true, 0, 0);
			}
			mHorLayout.addView(horItemLayout);
			// The first bean is taken as today, and its fields fill the header, the detail rows,
			// the index tiles and the air-quality panel.
			if (index == 0) {
				if (bean.getPm2_5() != null) {
					mHeaderAirIndex.setText(bean.getPm2_5());
				}
				// Guarded because the image URL list may be null or empty; the failure is only
				// logged, and the large icon keeps its last image.
				try {
					ImageLoaderUtil.loadingImg(mContext, (String) bean.getImage_url_list().get(0), mWeatherImg, ImageLoaderUtil.loading_50, null, true, true, 0, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bean.getTemp_range() != null) {
					mTempRange.setText(bean.getTemp_range());
				}
				if (bean.getWeather_brief() != null) {
					mWeatherBrief.setText(bean.getWeather_brief());
				}
				if (bean.getWind_level() != null) {
					mWindLevel.setText(bean.getWind_level());
				}
				// Each load shows or hides the humidity and ray rows by whether it has the value.
				if (!TextUtils.isEmpty(bean.getHumidity())) {
					mHumidityLayout.setVisibility(View.VISIBLE);
					mHumidity.setText(bean.getHumidity());
				} else {
					mHumidityLayout.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(bean.getRay())) {
					mRayLayout.setVisibility(View.VISIBLE);
					mRay.setText(bean.getRay().trim());
				} else {
					mRayLayout.setVisibility(View.GONE);
				}
				mUpdateTime.setText("更新于" + bean.getUpdate_time());
				try {
					// Only the first six entries reach tiles; further entries fall through the
					// switch. Tiles 5 and 6 are hidden when the name is empty or contains the text
					// "null".
					mIndexList = bean.getWeather_index_list();
					if(mIndexList != null && mIndexList.size() > 0){
						int l = mIndexList.size();
						for (int i = 0; i < l; i++) {
							WeatherIndexBean index_bean = mIndexList.get(i);
							switch (i) {
							case 0:
								weather_index_name1.setText(index_bean.getName());
								weather_index1.setText(index_bean.getHint());
								break;
							case 1:
								weather_index_name2.setText(index_bean.getName());
								weather_index2.setText(index_bean.getHint());
								break;
							case 2:
								weather_index_name3.setText(index_bean.getName());
								weather_index3.setText(index_bean.getHint());
								break;
							case 3:
								weather_index_name4.setText(index_bean.getName());
								weather_index4.setText(index_bean.getHint());
								break;
							case 4:
								if(TextUtils.isEmpty(index_bean.getName()) || index_bean.getName() == null || index_bean.getName().contains("null")){
									weather_index_5_layout.setVisibility(View.GONE);
								}else {
									weather_index_name5.setText(index_bean.getName());
									weather_index5.setText(index_bean.getHint());
								}
								break;
							case 5:
								if(TextUtils.isEmpty(index_bean.getName()) ||index_bean.getName() == null || index_bean.getName().contains("null")){
									weather_index_6_layout.setVisibility(View.GONE);
								}else {
									weather_index_name6.setText(index_bean.getName());
									weather_index6.setText(index_bean.getHint());
								}
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mAirIndex.setText(bean.getAir_index());
				mAirLevel.setText(bean.getAir_quality());
				// Same width scaling as the temperature: at 720 px the sizes become 54, 32.4 and 9
				// sp.
				if(Variable.WIDTH < 800){
					mAirIndex.setTextSize((Variable.WIDTH/800f) * 60);
					mAirLevel.setTextSize((Variable.WIDTH/800f) * 36);
					mAirFrom.setTextSize((Variable.WIDTH/800f) * 10);
				}
				mPm25.setText(bean.getPm2_5());
				mPm10.setText(bean.getPm10());
				mNO2.setText(bean.getNo2());
				mSO2.setText(bean.getSo2());
				mCO.setText(bean.getCo());
				mO3.setText(bean.getO3());
				// Saves the background to the weather.png cache for later constructions, while the
				// block below puts the URL on screen right away.
				loadBgPic(bean.getBg_img_url());
				mCurrentDayTv.setText(mDayList.get(0));

				// Looks up the background by the bean's city name; a blank URL falls back to the
				// cached file or the bundled drawable, as in initView.
				if(mWeatherBgMap != null &&mWeatherBgMap.size() > 0){
					ImageView weathreBg = mWeatherBgMap.get(bean.getCity_name());
					if(weathreBg != null){
						if(!Util.isEmpty(bean.getBg_img_url())){
							ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getBg_img_url(), weathreBg, Variable.WIDTH, Variable.HEIGHT);
						}else{
							ImageLoaderUtil.loadingImg(mContext, (new File(Variable.AD_PATH, "weather.png")), weathreBg, R.drawable.weather_bg);
						}
					}
				}
			}
		}
		// These sections are made visible only once data has been shown.
		mContentView.findViewById(R.id.weather_index_today).setVisibility(View.VISIBLE);
		mContentView.findViewById(R.id.air_quality_index_tv).setVisibility(View.VISIBLE);
		mContentView.findViewById(R.id.weather_layout4).setVisibility(View.VISIBLE);
		mContentView.findViewById(R.id.weather_layout5).setVisibility(View.VISIBLE);
		mContentView.findViewById(R.id.weather_layout6).setVisibility(View.VISIBLE);
		mContentView.findViewById(R.id.weather_layout7).setVisibility(View.VISIBLE);
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	public void setAstrologyDataToView(HoroscopeBean bean){
		LinearLayout zhys_layout = (LinearLayout)mContentView.findViewById(R.id.zhys_layout);
		LinearLayout aqys_layout = (LinearLayout)mContentView.findViewById(R.id.aqys_layout);
		LinearLayout gzzk_layout = (LinearLayout)mContentView.findViewById(R.id.gzzk_layout);
		LinearLayout tzlc_layout = (LinearLayout)mContentView.findViewById(R.id.tzlc_layout);
		TextView health_index = (TextView)mContentView.findViewById(R.id.health_index);
		TextView business_index = (TextView)mContentView.findViewById(R.id.business_index);
		TextView lucky_color = (TextView)mContentView.findViewById(R.id.lucky_color);
		TextView lucky_num = (TextView)mContentView.findViewById(R.id.lucky_num);
		TextView match_astrology = (TextView)mContentView.findViewById(R.id.match_astrology);
		TextView lucky_summary = (TextView)mContentView.findViewById(R.id.lucky_summary);

		switch (Integer.parseInt(bean.getZhys())) {
		case 1:
			View view1 = mInflater.inflate(R.layout.star_layout1, null);
			zhys_layout.removeAllViews();
			zhys_layout.addView(view1);
			break;
		case 2:
			View view2 = mInflater.inflate(R.layout.star_layout2, null);
			zhys_layout.removeAllViews();
			zhys_layout.addView(view2);
			break;
		case 3:
			View view3 = mInflater.inflate(R.layout.star_layout3, null);
			zhys_layout.removeAllViews();
			zhys_layout.addView(view3);
			break;
		case 4:
			View view4 = mInflater.inflate(R.layout.star_layout4, null);
			zhys_layout.removeAllViews();
			zhys_layout.addView(view4);
			break;
		case 5:
			View view5 = mInflater.inflate(R.layout.star_layout5, null);
			zhys_layout.removeAllViews();
			zhys_layout.addView(view5);
			break;

		default:
			break;
		}
		switch (Integer.parseInt(bean.getAqys())) {
		case 1:
			View view1 = mInflater.inflate(R.layout.star_layout1, null);
			aqys_layout.removeAllViews();
			aqys_layout.addView(view1);
			break;
		case 2:
			View view2 = mInflater.inflate(R.layout.star_layout2, null);
			aqys_layout.removeAllViews();
			aqys_layout.addView(view2);
			break;
		case 3:
			View view3 = mInflater.inflate(R.layout.star_layout3, null);
			aqys_layout.removeAllViews();
			aqys_layout.addView(view3);
			break;
		case 4:
			View view4 = mInflater.inflate(R.layout.star_layout4, null);
			aqys_layout.removeAllViews();
			aqys_layout.addView(view4);
			break;
		case 5:
			View view5 = mInflater.inflate(R.layout.star_layout5, null);
			aqys_layout.removeAllViews();
			aqys_layout.addView(view5);
			break;

		default:
			break;
		}
		switch (Integer.parseInt(bean.getGzzk())) {
		case 1:
			View view1 = mInflater.inflate(R.layout.star_layout1, null);
			gzzk_layout.removeAllViews();
			gzzk_layout.addView(view1);
			break;
		case 2:
			View view2 = mInflater.inflate(R.layout.star_layout2, null);
			gzzk_layout.removeAllViews();
			gzzk_layout.addView(view2);
			break;
		case 3:
			View view3 = mInflater.inflate(R.layout.star_layout3, null);
			gzzk_layout.removeAllViews();
			gzzk_layout.addView(view3);
			break;
		case 4:
			View view4 = mInflater.inflate(R.layout.star_layout4, null);
			gzzk_layout.removeAllViews();
			gzzk_layout.addView(view4);
			break;
		case 5:
			View view5 = mInflater.inflate(R.layout.star_layout5, null);
			gzzk_layout.removeAllViews();
			gzzk_layout.addView(view5);
			break;

		default:
			break;
		}
		switch (Integer.parseInt(bean.getLctz())) {
		case 1:
			View view1 = mInflater.inflate(R.layout.star_layout1, null);
			tzlc_layout.removeAllViews();
			tzlc_layout.addView(view1);
			break;
		case 2:
			View view2 = mInflater.inflate(R.layout.star_layout2, null);
			tzlc_layout.removeAllViews();
			tzlc_layout.addView(view2);
			break;
		case 3:
			View view3 = mInflater.inflate(R.layout.star_layout3, null);
			tzlc_layout.removeAllViews();
			tzlc_layout.addView(view3);
			break;
		case 4:
			View view4 = mInflater.inflate(R.layout.star_layout4, null);
			tzlc_layout.removeAllViews();
			tzlc_layout.addView(view4);
			break;
		case 5:
			View view5 = mInflater.inflate(R.layout.star_layout5, null);
			tzlc_layout.removeAllViews();
			tzlc_layout.addView(view5);
			break;

		default:
			break;
		}


		health_index.setText(bean.getJkzs().trim());
		business_index.setText(bean.getStzs().trim());
		lucky_color.setText(bean.getXyys().trim());
		lucky_num.setText(bean.getXysz().trim());
		match_astrology.setText(bean.getSpxz().replace("&nbsp;", "").trim());
		lucky_summary.setText(bean.getZhgs().trim());
	}

	/**
	 * Shows or hides the astrology section, weather_layout8, as a whole.
	 */
	public void hideAstrology(Boolean isHide){
		if(isHide){
			mContentView.findViewById(R.id.weather_layout8).setVisibility(View.GONE);
		}else {
			mContentView.findViewById(R.id.weather_layout8).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 加载背景
	 *
	 * @param imgUrl
	 */
	private void loadBgPic(String imgUrl) {
		// Skipped for a blank URL. The image is requested resized to the screen size and written
		// to AD_PATH + "weather.png" with an empty callback, so its result is ignored. This path
		// is the one initView reads through File(AD_PATH, "weather.png") only when AD_PATH ends
		// with a separator.
		if (!TextUtils.isEmpty(imgUrl)) {
			fh.download((Util.getImageUrlByWidthHeight(imgUrl, Variable.WIDTH, Variable.HEIGHT)), Variable.AD_PATH + "weather.png",
					new AjaxCallBack<File>() {
			});
		}

	}

	/**
	 * Handle pull to load more
	 */
	@Override
	public void onLoadMore() {
	}

	/**
	 * Handle pull to refresh data
	 */
	@Override
	public void onRefresh() {
		// After a 600 ms delay, fetches the weather again into the same handler, which stops the
		// refresh animation, and asks the fragment to reload astrology data. It uses the fdb
		// stored by show().
		new Handler().postDelayed(new Runnable() {
			public void run() {
				weatherProcessor.getWeather(fdb, cityName, handler);
				fragment.getAstrology();
			}
		}, 600);
	}

	/**
	 * Passes the listener straight to the inner scroller, which does the scrolling.
	 */
	public void setWeatherScrollListener(WeatherScrollListener scrollViewListener){
		mWeatherScrollerView.setWeatherScrollListener(scrollViewListener);
	}
}
