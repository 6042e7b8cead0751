/*
 * Shows a swipeable weather page per city, with an optional horoscope panel and a page-dot
 * indicator. getContentView builds the view once, reads the display flags and calls initView.
 * initView fills the city list and one WeatherCityView per city, then switchCity binds the chosen
 * page. Horoscope data comes from getAstrology, which serves the stored copy first and then asks
 * the network; both routes post through mHandler to showAstrologyView, which draws on the current
 * page. The shared state in use is the current city, the day/tomorrow flag and the sign index.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.HoroscopeBean;
import com.zenbefen.android.factory.bean.WeatherIndexBean;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.listeners.WeatherScrollListener;
import com.zenbefen.android.factory.ui.views.viewpager.SlideViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.HoroscopeJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.WeatherProcessor;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.WeatherCityView;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WeatherFragment extends BaseSimpleFragment implements ModuleBackEvent, WeatherScrollListener {

    private TextView mCursorTextView;
    private List<String> cities;
    protected final int MENU_Add = 2;
    private String currentCityName = "";
    private SlideViewPager viewPager;
    private WeatherProcessor weatherProcessor;
    private List<WeatherCityView> views;
    private boolean isCanScrollToRight = true;
    private String show_astrology = "";
    private ImageView mWeatherBg;
    public static String show_information = "";
    private ImageView alpha_bg;

    /**
     * Builds the layout only on the first call and keeps it in mContentView. Later calls return
     * the same view after detaching it from any old parent, since a view with a parent cannot be
     * added to a new container.
     */
    @SuppressLint("InflateParams")
    @Override
    protected View getContentView(LayoutInflater inflater) {
        if (null == mContentView) {
            mContentView = (RelativeLayout) inflater.inflate(R.layout.weather, null);
            mContentView.setBackgroundColor(Color.TRANSPARENT);
            show_information = ConfigureUtils.getMultiValue(api_data, ConfigureUtils.api_map, "show_information", "weather/show_information", "");
            show_astrology = ConfigureUtils.getMultiValue(api_data, ConfigureUtils.api_map, "show_constellation", "weather/show_constellation", "");
            viewPager = (SlideViewPager) mContentView.findViewById(R.id.weather_pager);
            alpha_bg = (ImageView) mContentView.findViewById(R.id.weather_bg2);
            // View.setAlpha exists only from API 11, so below that the fading overlay is hidden
            // instead of faded.
            if (Build.VERSION.SDK_INT < 11) {
                alpha_bg.setVisibility(View.GONE);
            } else {
                alpha_bg.setVisibility(View.VISIBLE);
            }
            ImageLoaderUtil.loadingImg(mContext, new File(Variable.AD_PATH, "weather.png"), alpha_bg, R.drawable.weather_bg);//加载广告图
            mCursorTextView = (TextView) mContentView.findViewById(R.id.cursor_point);
            weatherProcessor = new WeatherProcessor();
            initView();
            // Order matters: initView must have filled views and set the pager before these two
            // calls, which read the current page.
            checkIsTodayAstrology();
            getAstrology();
        }
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    /**
     * Menu id 2 is MENU_Add, which onMenuClick handles. When the fragment is hosted by
     * ModuleActivity or WeatherActivity, the module icon becomes a back icon and the system bar is
     * tinted. The title is the first city only if initView has already run.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setActionView(R.drawable.navbar_icon_modules_reversed_selector);
        actionBar.addMenu(2, R.drawable.navbar_icon_add_selector);
        actionBar.setTitleColor(Color.WHITE);
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        actionBar.setDividerColor(Color.TRANSPARENT);
        actionBar.removeMenu(1);

        if (getActivity() instanceof ModuleActivity || getActivity() instanceof WeatherActivity) {
            actionBar.setActionView(R.drawable.nav_back_reversed_selector);
            Util.enabledSystemBarTintManager(tintManager, getActivity(), layout_4, true);
        }

        if (cities != null && cities.size() != 0) {
            actionBar.setTitle(cities.get(0));
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);

        switch (mid) {
            case MENU_Add:
                // Opens the city picker with an empty list under "city_list". Request code 2 is
                // matched in onActivityResult, which rebuilds the pages.
                Intent intent = new Intent(mContext, WeatherCityActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("city_list", new ArrayList<String>());
                intent.putExtras(bundle);
                startActivityForResultByChild(intent, 2);
                break;
        }

    }

    /**
     * Picks cities in three fallback steps: the full list, then the customer list, then one
     * default city. For the default it uses Variable.CITY_NAME if set, else the fixed name. A page
     * is made for each city, and the astrology block shows only when show_astrology is "1". Runs
     * again after the city picker returns, and currentCityName keeps the pager on the city that
     * was showing if it is still listed.
     */
    private void initView() {
        cities = weatherProcessor.getAllCities();
        if (cities.size() == 0) {
            cities = weatherProcessor.getCustomerCities();
        }
        if (cities.size() == 0) {
            if (!TextUtils.isEmpty(Variable.CITY_NAME)) {
                cities.add(Variable.CITY_NAME);
            } else {
                cities.add("南京");//默认城市
            }
        }

        views = new ArrayList<WeatherCityView>();
        for (int i = 0; i < cities.size(); i++) {
            WeatherCityView weatherCityView = new WeatherCityView(mActivity, null, cities.get(i));
            weatherCityView.setFragment(this);
            weatherCityView.mWeatherScrollerView.setWeatherScrollListener(this);
            weatherCityView.setCityName(cities.get(i));
            if (!"1".equals(show_astrology)) {
                weatherCityView.hideAstrology(true);
            } else {
                weatherCityView.hideAstrology(false);
            }
            views.add(weatherCityView);
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int i, float v, int i1) {
            }

            public void onPageSelected(int i) {
                switchCity(i);
                scrollPoint(i);
                // The horoscope refresh is delayed 1000 ms after a page change. If the user swipes
                // through several pages, one refresh is still posted for each page.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAstrology();
                    }
                }, 1000);
            }

            public void onPageScrollStateChanged(int i) {
            }
        });
        viewPager.setAdapter(new ViewPagerAdapter());
        if (views.size() > 0) {
            int pos = 0;
            // Example: cities [A, B, C] with currentCityName "C" gives pos 2. An unknown or empty
            // name falls back to pos 0.
            if (!TextUtils.isEmpty(currentCityName)) {
                for (int i = 0; i < cities.size(); i++) {
                    if (currentCityName.equals(cities.get(i))) {
                        pos = i;
                        break;
                    }
                }
            }
            switchCity(pos);
        }

        scrollPoint(viewPager.getCurrentItem());
    }

    /**
     * The what-code for horoscope data being ready. mHandler handles only this code.
     */
    private final int GET_ASTROLOGY_OK = 16384;

    /**
     * Every updateUI message is handled here on the looper of the thread that created the
     * fragment. This lets the network callback hand its result over before views are touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_ASTROLOGY_OK:
                    showAstrologyView();
                    break;
            }
        }
    };

    private void updateUI(int cmd) {
        Message msg = new Message();
        msg.what = cmd;
        mHandler.sendMessage(msg);
    }

    /**
     * Redraws the sign image and horoscope text on the page currently shown, not on the page that
     * made the request. Before that it syncs the radio buttons with isTodayAstrology.
     */
    private void showAstrologyView() {
        checkIsTodayAstrology();
        Bitmap bm = getAstrologyDrawable(index);
        WeatherCityView view = views.get(viewPager.getCurrentItem());
        ImageView astro_img = view.getAstrology_img();
        astro_img.setImageBitmap(bm);
        view.setAstrologyDataToView(horoscopeBean);
    }

    private int index = 0;
    private Handler handler = new Handler();

    /**
     * Binds a page as the active city. It shows stored data from fdb and sets fresh listeners on
     * that page's day/tomorrow radio group and astrology icons, because each city has its own
     * views. It records the city name and background image, used by onScrollChanged, and sets the
     * title. Both astrology icons open AstrologyActivity with request code 111, which
     * onActivityResult answers by refreshing the horoscope.
     */
    private void switchCity(int pos) {
        views.get(pos).show(fdb);
        WeatherCityView view = views.get(pos);
        RadioGroup radioGroup = view.getRadioGroup();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.today_astrology) {
                    isTodayAstrology = true;
                } else if (checkedId == R.id.tomorrow_astrology) {
                    isTodayAstrology = false;
                }

                getAstrology();
            }
        });

        ImageView astrology_setting = view.getAstrology_setting();
        ImageView astrology_img = view.getAstrology_img();
        astrology_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AstrologyActivity.class);
                startActivityForResultByChild(intent, 111);
            }
        });
        astrology_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AstrologyActivity.class);
                startActivityForResultByChild(intent, 111);
            }
        });
        currentCityName = views.get(pos).getCityName();
        mWeatherBg = views.get(pos).getWeatherBgImg();
        actionBar.setTitle(currentCityName);
        // When called from initView, this moves the pager to the restored city.
        viewPager.setCurrentItem(pos);
    }


    private String url = "";
    private boolean isTodayAstrology = true;
    private List<HoroscopeBean> beanList = new ArrayList<>();
    private HoroscopeBean horoscopeBean = new HoroscopeBean();

    /**
     * Does nothing unless show_astrology is "1". The sign index is read from the record stored
     * under "getAstrology", and the URL sends it one-based with the day choice. Example: index 3
     * with tomorrow selected appends "&id=4&fun=tomorrow". A record stored under the URL is shown
     * at once. A network request always follows, and only a response passing ValidateHelper is
     * saved under the same URL and shown.
     */
    public void getAstrology() {
        String fun;
        if (isTodayAstrology) {
            fun = "day";
        } else {
            fun = "tomorrow";
        }
        if ("1".equals(show_astrology)) {
            DBListBean b = Util.find(fdb, DBListBean.class, "getAstrology");
            if (b != null) {
                index = Integer.parseInt(b.getData());
            }

            if (!TextUtils.isEmpty(ConfigureUtils.getMultiValue(api_data, "constellation", ""))) {
                url = ConfigureUtils.getUrl(api_data, "constellation");
            } else {
                url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "weather/constellation");
            }
            url += "&id=" + (index + 1) + "&fun=" + fun;
            try {
                DBListBean bean = Util.find(fdb, DBListBean.class, url);
                if (bean != null) {
                    beanList = HoroscopeJsonUtil.getHoroscopeList(bean.getData());
                    if (beanList != null) {
                        horoscopeBean = beanList.get(0);
                        updateUI(GET_ASTROLOGY_OK);
                    }
                }
                mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        try {
                            if (ValidateHelper.isValidData(mActivity, response)) {
                                Util.save(fdb, DBListBean.class, response, url);
                                beanList = HoroscopeJsonUtil.getHoroscopeList(response);
                                horoscopeBean = beanList.get(0);
                                updateUI(GET_ASTROLOGY_OK);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        CustomToast.showToast(mContext, "无法获取天气信息", 0);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the zero-based sign index to its drawable, and -1 is treated as 0. Indexes outside
     * 0..11 return null.
     */
    private Bitmap getAstrologyDrawable(int index) {
        Bitmap bitmap = null;
        switch (index == -1 ? 0 : index) {
            case 0:
                bitmap = Util.getBitMapFromResource(mContext, R.drawable.weather_astrology_aquarius_2x);
                break;
            case 1:
                bitmap = Util.getBitMapFromResource(mContext, R.drawable.weather_astrology_pisces_2x);
                break;
            case 2:
                bitmap = Util.getBitMapFromResource(mContext, R.drawable.weather_astrology_aries_2x);
                break;
            case 3:
                bitmap = Util.getBitMapFromResource(mContext, R.drawable.weather_astrology_taurus_2x);
                break;
            case 4:
                bitmap = Util.getBitMapFromResource(mContext, R.drawable.weather_astrology_gemini_2x);
                break;
            case 5:
                bitmap = Util.getBitMapFromResource(mContext, R.drawable.weather_astrology_cancer_2x);
                break;
            case 6:
                bitmap = Util.getBitMapFromResource(mContext, R.drawable.weather_astrology_leo_2x);
                break;
            case 7:
                bitmap = Util.getBitMapFromResource(mContext, R.drawable.weather_astrology_virgo_2x);
                break;
            case 8:
                bitmap = Util.getBitMapFromResource(mContext, R.drawable.weather_astrology_libra_2x);
                break;
            case 9:
                bitmap = Util.getBitMapFromResource(mContext, R.drawable.weather_astrology_scorpio_2x);
                break;
            case 10:
                bitmap = Util.getBitMapFromResource(mContext, R.drawable.weather_astrology_sagittarius_2x);
                break;
            case 11:
                bitmap = Util.getBitMapFromResource(mContext, R.drawable.weather_astrology_capricorn_2x);
                break;
        }
        return bitmap;
    }

    /**
     * Syncs the radio buttons of the current page with isTodayAstrology. If this changes the
     * checked button, the group listener set in switchCity calls getAstrology again.
     */
    private void checkIsTodayAstrology() {
        WeatherCityView view = views.get(viewPager.getCurrentItem());
        RadioButton today_astro = (RadioButton) view.findViewById(R.id.today_astrology);
        RadioButton tomorrow_astro = (RadioButton) view.findViewById(R.id.tomorrow_astrology);
        if (isTodayAstrology) {
            today_astro.setChecked(true);
        } else {
            tomorrow_astro.setChecked(true);
        }
    }

    /**
     * Pages come straight from the views list, one per city.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        public int getCount() {
            return views.size();
        }

        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * POSITION_NONE makes the pager rebuild every page on each data change, so a rebuilt views
         * list is picked up.
         */
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * After the list has shrunk, the position may be past its end, so the pager's own object
         * is removed instead.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position < views.size())
                ((ViewPager) container).removeView(views.get(position));
            else
                ((ViewPager) container).removeView((View) object);
        }

        /**
         * A view is added only if it has no parent. This keeps a view already in the pager from
         * being added twice.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            if (view.getParent() == null) {
                ((ViewPager) container).addView(view, 0);
            }
            return view;
        }

    }

    /**
     * Opens the detail screen for one weather index entry, passing its name, hint, description and
     * image URL. A null list, an empty list or an index past the end opens nothing.
     */
    public void showIndex(int index, List<WeatherIndexBean> mIndexList) {
        WeatherIndexBean bean = null;
        if (mIndexList != null && mIndexList.size() > 0 && index < mIndexList.size()) {
            bean = mIndexList.get(index);
        }
        if (bean != null) {
            Intent intent = new Intent(mContext, WeatherIndexActivity.class);
            intent.putExtra("name", bean.getName());
            intent.putExtra("hint", bean.getHint());
            intent.putExtra("des", bean.getDes());
            intent.putExtra("img", bean.getImgUrl());
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * -1 is Activity.RESULT_OK. Code 2 comes from the city picker and rebuilds the pages. Code 111
     * comes from AstrologyActivity and reloads the horoscope for the sign that may have been
     * chosen there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1) {
            if (requestCode == 2) {
                initView();
            } else if (requestCode == 111) {
                checkIsTodayAstrology();
                getAstrology();
            }
        }
    }

    /**
     * Back leaves only from the first city page, since scrollPoint sets isCanScrollToRight to true
     * only at position 0. On any other page back does nothing.
     */
    @Override
    public void goBack() {
        if (isCanScrollToRight) {
            super.goBack();
        }
    }

    /**
     * Draws one dot per city, with the dot at new_position in white and the others with an empty
     * color attribute. Example: 3 cities at position 1 gives three dots with the middle one white.
     * With one city or none the indicator is hidden.
     */
    private void scrollPoint(int new_position) {
        if (new_position == 0) {
            isCanScrollToRight = true;
        } else {
            isCanScrollToRight = false;
        }
        if (cities != null && cities.size() > 1) {
            mCursorTextView.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < cities.size(); i++) {
                builder.append("<font color='" + (new_position == i ? "#ffffff" : "") + "'>● </font>");
            }
            mCursorTextView.setText(Html.fromHtml(builder.toString()));
        } else {
            mCursorTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Fades in the current city's background as its scroll view moves down. Alpha is scrollY
     * divided by Variable.HEIGHT, so scrollY 300 with HEIGHT 1200 gives 0.25.
     */
    @SuppressLint("NewApi")
    @Override
    public void onScrollChanged(ScrollView scrollView, int scrollX, int scrollY, int oldX, int oldY) {
        if (Build.VERSION.SDK_INT >= 11 && mWeatherBg != null) {
            if (View.INVISIBLE == mWeatherBg.getVisibility()) {
                mWeatherBg.setVisibility(View.VISIBLE);
            }
            float alpha = (float) scrollY / Variable.HEIGHT;
            mWeatherBg.setAlpha(alpha);
        }
    }
}
