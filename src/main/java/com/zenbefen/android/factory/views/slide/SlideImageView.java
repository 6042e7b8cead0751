/*
 * Builds an auto-advancing image carousel: a ViewPager of slide items, with an optional fading
 * title and a row of page indicators, laid out in one of several styles read from the module's
 * configuration map. The constructor reads the configuration, inflates the layout, swaps in a
 * custom scroller and adds the instance to a shared list. Callers then chain setImages, optional
 * titles and an indicator style, and finally call show, which builds the indicators and the title
 * bar, attaches an adapter and starts the timer. A Handler message moves the pager forward one
 * page, and each page selection updates the title and indicators and re-arms the timer, so
 * advancing continues until setPageStop.
 */
package com.zenbefen.android.factory.views.slide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.ui.util.ViewPagerScroller;
import com.zenbefen.android.factory.ui.views.viewpager.SlideViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SlideImageView extends RelativeLayout implements ViewPager.OnPageChangeListener{
	private View slideView;
	private SlideViewPager viewPager;
	/**
	 * Raw adapter position of the selected page, which keeps growing in the looping adapter;
	 * reduce it modulo mCount to get a slide index.
	 */
	private int currentPos = 0;
	/**
	 * Delay in milliseconds between automatic advances; zero or less turns auto-advance off in
	 * setPageStart.
	 */
	private int scollTime = 5000; 
	/**
	 * Number of real slides, set by setImages; the adapter count, the indicator points and every
	 * modulo step depend on it.
	 */
	private int mCount;
	/**
	 * Page views handed to the adapter: one per slide, or four when there are exactly two slides.
	 */
	private List<View> views;

	private List<String> titles;
	private boolean showTitle;
	private RelativeLayout titlelayout;
	private TextSwitcher titleView;
	private View title_line;
	private boolean isFontBold = false;
	/**
	 * Layout variant: "1" puts the title bar under the pager, "2" hides the title and uses centred
	 * underlines, "3" uses a full-width title with a line and stretched underlines, and any other
	 * value an overlay title bar.
	 */
	private String sliderStyle = "";
	private ViewGroup indicator_layout;
	public enum PageIndicatorAlign{
		ALIGN_PARENT_LEFT,
		ALIGN_PARENT_RIGHT,
		CENTER_HORIZONTAL
	}
	public static final int CIRCLEPOINT = 0;
	public static final int DASHPOINT = 1;
	public static final int UNDERLINEPOINT = 2;
	public static final int YOUKULINEPOINT = 3;
	/**
	 * Index 0 holds the inactive indicator image and index 1 the active one; an entry may be a
	 * resource id or a Drawable, and both forms are handled wherever it is read.
	 */
	private Object[] page_indicatorId;
	/**
	 * A value of -1 hides the indicator row, unless slider style "2" or "3" forces underline
	 * indicators.
	 */
	private int indicatorStyle=-1;
	/**
	 * Inactive indicator colour; styles "2" and "3" overwrite it in initPageIndicator.
	 */
	private String cursor_color_def="#50f5f5f5";
	/**
	 * Active indicator colour; when it is empty, initPageIndicator takes the template's main
	 * colour, falling back to "#2f8dd4".
	 */
	private String cursor_color;
	private int textColor = Color.WHITE;
	
	private Map<String, String> module_data;
	private int width;
	private int height;
	/**
	 * Configuration is read before the view is built, because the title factory uses textColor and
	 * isFontBold. The finished view is then added to Variable.SLIDE_LAYOUT_LIST.
	 */
	public SlideImageView(Context context,Map<String, String> module_data,int width,int height) {
		super(context);
		this.module_data = module_data;
		this.width = width;
		this.height = height;
		initModuleData();
		initBaseView();
		Variable.SLIDE_LAYOUT_LIST.add(this);
	}
	private void initModuleData() {
		if (module_data != null) {
			showTitle = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/shouldShowSlideTitle", "1"));
			sliderStyle = ConfigureUtils.getMultiValue(module_data, "attrs/sliderStyle", "0");
			if (TextUtils.equals("1", sliderStyle)) {
				// Style "1" draws the title on a white bar, so the text takes the template's main
				// colour instead of white.
				textColor = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff");
			}
			isFontBold = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/slideTitleBold", "0"));
		}
	}
	@SuppressLint("InflateParams")
	private void initBaseView() {
		slideView = LayoutInflater.from(getContext()).inflate(R.layout.slider_image_view, null);
		viewPager = (SlideViewPager) slideView.findViewById(R.id.viewpager);
		titlelayout = (RelativeLayout) slideView.findViewById(R.id.slider_title_layout);
		title_line = slideView.findViewById(R.id.slider_title_line);
		titleView = (TextSwitcher) slideView.findViewById(R.id.slider_title);
		indicator_layout = (ViewGroup) slideView.findViewById(R.id.indicator_layout);
		// The pager gets the exact size passed in; the slide items and the overlay title layouts
		// reuse the same width and height.
		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		viewPager.setOnPageChangeListener(this);
		try {
			// The transformer is loaded by class name; if loading or the cast fails, the error is
			// logged and pages change without a transformer.
			viewPager.setPageTransformer(true, (ViewPager.PageTransformer) Class.forName("com.zenbefen.android.factory.views.slide.transforms.DefaultTransformer").newInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		addView(slideView);
		initTextSwitcher();
		initViewPagerScroll();
	}
	
	private void initTextSwitcher() {
		if (titleView != null) {
			FrameLayout.LayoutParams title_tvpar = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
			// The switcher builds its child views through this factory, so every title view gets
			// the same colour, size, single-line ellipsis and boldness.
			titleView.setFactory(new ViewSwitcher.ViewFactory() {
				public View makeView() {
					TextView tv = Util.getNewTextView(getContext());
					tv.setSingleLine(true);
					tv.setTextColor(textColor);
					tv.setTextSize(15f);
					tv.setEllipsize(TextUtils.TruncateAt.END);
					if (isFontBold) {
						tv.getPaint().setFakeBoldText(true);
					}
					tv.setGravity(Gravity.CENTER_VERTICAL);
					tv.setLayoutParams(title_tvpar);
					return tv;
				}
			});
			// These make each title change cross-fade when changPinctureText calls setText.
			Animation in = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
			Animation out = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
			titleView.setInAnimation(in);
			titleView.setOutAnimation(out);
		}
	}
	
	public ViewPager getPager(){
		return viewPager;
	}

	public int getCurrentPos() {
		// Maps the raw pager position to a slide index; for example, item 10 with 3 slides gives
		// 1. It returns 0 before setImages or when there are no slides.
		return (viewPager != null && views!= null && views.size()>0 && mCount>0) ?viewPager.getCurrentItem() % mCount:0;
	}
	/**
	 * Any pending advance message is removed before a new one is posted, so repeated calls, such
	 * as one per onPageSelected, keep only one queued. Nothing is scheduled for a single slide or
	 * for a delay of zero or less.
	 */
	public SlideImageView setPageStart() {
		if (mCount > 1 && scollTime > 0) {
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, scollTime);
		}
		return this;
	}

	public SlideImageView setPageStop() {
		mHandler.removeMessages(0);
		return this;
	}

	/**
	 * Sets one of the three horizontal rules and clears the other two with a value of 0, so a
	 * later call switches the alignment instead of stacking conflicting rules.
	 */
	public SlideImageView setPageIndicatorAlign(PageIndicatorAlign align) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicator_layout.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT?RelativeLayout.TRUE:0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT?RelativeLayout.TRUE:0);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL?RelativeLayout.TRUE:0);
		indicator_layout.setLayoutParams(layoutParams);
		return this;
	}
	/**
	 * Only affects the next setPageStart; a message already queued keeps its old delay.
	 */
	public SlideImageView setScollTime(int scollTime) {
		this.scollTime = scollTime;
		return this;
	}
	public SlideImageView setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
		return this;
	}
	/**
	 * Read by show, so this must be called before it; titles are matched to slides by index.
	 */
	public SlideImageView setTitles(List<String> titles) {
		this.titles = titles;
		return this;
	}

	/**
	 * The callback receives each index in order from 0 to mCount-1 together with a fresh item.
	 * With exactly two slides the indexes are passed twice, 0,1,0,1, so the pager has spare pages.
	 * mCount must be non-negative, and a null callback fails here when mCount is greater than 0.
	 */
	public SlideImageView setImages(int mCount,LoadImageCallback callback) {
		this.mCount = mCount;
		views = new ArrayList<View>();
		for (int i=0;i<(mCount==2?4:mCount);i++) {
			SlideImageViewItem slidItem = new SlideImageViewItem(getContext(), module_data);
			slidItem.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
			callback.loadImage(i%mCount,slidItem);
			views.add(slidItem);
		}
		return this;
	}

	/**
	 * CIRCLEPOINT, DASHPOINT and UNDERLINEPOINT are handled; any other value, YOUKULINEPOINT
	 * included, gives dots, and -1 hides the row. Slider styles "2" and "3" override this in show.
	 */
	public SlideImageView setPageIndicator(int indicatorStyle) {
		this.indicatorStyle = indicatorStyle;
		return this;
	}

	/**
	 * Call setImages first, because the indicators, the adapter and the timer all read mCount and
	 * views. Resetting currentPos makes the title and indicators describe the first slide again.
	 */
	public SlideImageView show() {
		currentPos = 0;
		initPageIndicator();
		initTitleLayout();
		viewPager.setAdapter(new ViewPagerAdapter());
		changPinctureText();
		// The pager keeps R.id.viewpager so the BELOW rule for sliderStyle "1" and any saved-state
		// lookups find it.
		viewPager.setId(R.id.viewpager);
		setPageStart();
		return this;
	}
	
	 @SuppressLint("NewApi")
	private void initTitleLayout() {
		if (showTitle&&titles!=null&&titles.size()>0) {
			Util.setVisibility(titleView, View.VISIBLE);
			RelativeLayout.LayoutParams par;
			if (TextUtils.equals("1", sliderStyle)) {
				par = (RelativeLayout.LayoutParams) titlelayout.getLayoutParams();
				// The layout aligns the title bar to the pager's bottom for the overlay styles; that
				// rule is dropped here, or it would squeeze the bar below the pager to no height.
				par.removeRule(RelativeLayout.ALIGN_BOTTOM);
				par.addRule(RelativeLayout.BELOW,R.id.viewpager);
				titlelayout.setLayoutParams(par);
				titlelayout.setBackgroundColor(Color.WHITE);
				setPageIndicatorAlign(PageIndicatorAlign.ALIGN_PARENT_RIGHT);
			}else if (TextUtils.equals("2", sliderStyle)) {
				// Style "2" hides the title text even when titles were given, leaving only the
				// indicators.
				Util.setVisibility(titleView, View.GONE);
				titlelayout.setBackgroundColor(Color.TRANSPARENT);
				setPageIndicatorAlign(PageIndicatorAlign.CENTER_HORIZONTAL);
			}else if (TextUtils.equals("3", sliderStyle)) {
				// The title spans the full width at 40 dp with 10 dp side margins, the divider
				// line is shown, and the indicator row sits under that line. The whole layout then
				// takes the pager's size with bottom gravity, so this content gathers at its lower
				// edge.
				Util.setVisibility(title_line, View.VISIBLE);
				RelativeLayout.LayoutParams titlepar = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
				titlepar.width = LayoutParams.MATCH_PARENT;
				titlepar.height = Util.toDip(40);
				titlepar.removeRule(RelativeLayout.LEFT_OF);
				titlepar.setMargins(Util.toDip(10), 0, Util.toDip(10), 0);
				titleView.setLayoutParams(titlepar);
				
				RelativeLayout.LayoutParams indicator_layoutpar = (RelativeLayout.LayoutParams) indicator_layout.getLayoutParams();
				indicator_layoutpar.removeRule(RelativeLayout.CENTER_VERTICAL);
				indicator_layoutpar.addRule(RelativeLayout.BELOW,title_line.getId());
				indicator_layoutpar.setMargins(Util.toDip(10), 0, Util.toDip(10), 0);
				indicator_layout.setLayoutParams(indicator_layoutpar);
				
				par = (RelativeLayout.LayoutParams) titlelayout.getLayoutParams();
				par.width = width;
				par.height = height;
				titlelayout.setLayoutParams(par);
				titlelayout.setGravity(Gravity.BOTTOM);
				titlelayout.setBackgroundResource(R.drawable.slide_item_title_bg);
				setPageIndicatorAlign(PageIndicatorAlign.CENTER_HORIZONTAL);
			}else {
				// The title layout takes the pager's size and gathers its content at the bottom,
				// with the indicators on the right.
				par = (RelativeLayout.LayoutParams) titlelayout.getLayoutParams();
				par.width = width;
				par.height = height;
				titlelayout.setLayoutParams(par);
				titlelayout.setGravity(Gravity.BOTTOM);
				titlelayout.setBackgroundResource(R.drawable.slide_item_title_bg);
				setPageIndicatorAlign(PageIndicatorAlign.ALIGN_PARENT_RIGHT);
			}
		}else {
			Util.setVisibility(titleView, View.GONE);
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		if (slideView != null) {
			slideView.setVisibility(visibility);
		}
		super.setVisibility(visibility);
	}
	
	public void setTitlelayoutBackground(int color) {
		if (titlelayout != null) {
			titlelayout.setBackgroundColor(color);
		}
	}

	/**
	 * Replaces ViewPager's private mScroller field with a ViewPagerScroller through reflection, so
	 * page changes run at that scroller's pace. If the field is missing or cannot be set, the
	 * error is logged and the default scroller stays.
	 */
	private void initViewPagerScroll() {
	    try {
	        Field mScroller = ViewPager.class.getDeclaredField("mScroller");
	        mScroller.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
			mScroller.set(viewPager, scroller);
	    } catch (NoSuchFieldException e) {
	        e.printStackTrace();
	    } catch (IllegalArgumentException e) {
	        e.printStackTrace();
	    } catch (IllegalAccessException e) {
	        e.printStackTrace();
	    }
	}
	
	private ArrayList<ImageView> mPointViews = new ArrayList<ImageView>();
	/**
	 * A Handler built without a Looper binds to the thread that constructs this view. Each message
	 * moves one page forward from the raw position with a smooth scroll, and onPageSelected then
	 * schedules the next message.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (views.size() > 0) {
				viewPager.setCurrentItem(currentPos + 1, true);
			}
		};
	};

	public void onPageScrollStateChanged(int arg0) {
	}

	/**
	 * Automatic and manual page changes both arrive here, so a swipe also restarts the full delay
	 * before the next advance.
	 */
	public void onPageSelected(int position) {
		currentPos = position;
		changPinctureText();
		setPageStart();
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	
	private void initPageIndicator() {
		// Dots default to 6 dp squares with 3 dp gaps; the dash and underline styles change the
		// size below.
		int indicatorwidth = Util.toDip(6);
		int indicatorheight = Util.toDip(6);
		if (TextUtils.isEmpty(cursor_color)) {
			cursor_color = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "colorScheme/main", "#2f8dd4");
		}
		if (TextUtils.equals("2", sliderStyle)) {
			indicatorStyle = UNDERLINEPOINT;
			cursor_color = "#ffffff";
			cursor_color_def = "#c0c0c0";
		}else if (TextUtils.equals("3", sliderStyle)) {
			// Style "3" splits the width, less 20 units of margin, evenly across the slides with
			// no gaps, so the underlines form one bar. For example, if the margin converts to 40
			// px, a width of 720 with 4 slides gives 170 px per segment. The mCount 0 branch
			// avoids dividing by zero.
			if (mCount == 0) {
				indicatorwidth = (width - Util.dip2px(20.0f));
			}else {
				indicatorwidth = (width - Util.dip2px(20.0f))/mCount;
			}
			indicatorStyle = UNDERLINEPOINT;
			cursor_color = "#ffffff";
			cursor_color_def = "#00000000";
		}
		// Only shape and size vary by style; index 0 gets the inactive colour and index 1 the
		// active colour.
		switch (indicatorStyle) {
		case DASHPOINT://线点
			indicatorwidth = Util.toDip(15);
			indicatorheight= Util.toDip(2);
			page_indicatorId = new Object[]{
					SlideIndicatorDrawable.getLineDrawable(Color.parseColor(cursor_color_def)),
					SlideIndicatorDrawable.getLineDrawable(Color.parseColor(cursor_color))
			};
			break;
		case UNDERLINEPOINT://矩形
			indicatorheight= Util.toDip(1);
			page_indicatorId = new Object[]{
					SlideIndicatorDrawable.getLineDrawable(Color.parseColor(cursor_color_def)),
					SlideIndicatorDrawable.getLineDrawable(Color.parseColor(cursor_color))
			};
			break;
		default://圆点
			page_indicatorId = new Object[]{
					SlideIndicatorDrawable.getDotDrawable(Color.parseColor(cursor_color_def)),
					SlideIndicatorDrawable.getDotDrawable(Color.parseColor(cursor_color))
			};
			break;
		}
		// Rebuilding from scratch keeps one point per slide when show is called again.
		indicator_layout.removeAllViews();
		mPointViews.clear();
		if(views!=null){
			// There is one point per real slide, not per page view, so two slides get two points
			// although four views exist.
			for (int count = 0; count < mCount; count++) {
				ImageView pointView = new ImageView(getContext());
				LinearLayout.LayoutParams pointpar = new LinearLayout.LayoutParams(indicatorwidth, indicatorheight);
				if (!TextUtils.equals("3", sliderStyle)){
					pointpar.leftMargin = Util.toDip(3);
					pointpar.rightMargin = Util.toDip(3);
				}
				Object page_indicator;
				// The first point starts active, matching the currentPos of 0 set by show.
				if (mPointViews.isEmpty()) {
					page_indicator = page_indicatorId[1];
				} else {
					page_indicator = page_indicatorId[0];
				}
				if (page_indicator instanceof Integer)
				{
					pointView.setImageResource((Integer) page_indicator);
				}
				if (page_indicator instanceof Drawable)
				{
					pointView.setBackgroundDrawable((Drawable) page_indicator);
				}
				mPointViews.add(pointView);
				indicator_layout.addView(pointView, pointpar);
			}
		}
	}

	private void changPinctureText() {
		// currentPos is the raw pager position, which can run far past mCount. For example,
		// position 7 with 3 slides gives index 1. The guard against a negative result covers a
		// negative remainder. A count of 0 gives index 0.
		final int pos = mCount<=0||currentPos%mCount<0?0:currentPos%mCount;
		if (titles != null && titleView!=null) {
			// If the title list is shorter than the slide count, the later slides get an empty
			// title.
			titleView.setText(pos>=titles.size()?"":titles.get(pos));
		}
		// The row shows only with two or more slides and a chosen style. Each pass marks the point
		// at pos active and every other point inactive.
		if (mCount > 1&&indicatorStyle!=-1) {
			Util.setVisibility(indicator_layout, View.VISIBLE);
			for (int i = 0; i < mPointViews.size(); i++) {
				if (page_indicatorId[1] instanceof Integer)
				{
					mPointViews.get(pos).setImageResource((Integer) page_indicatorId[1]);
				}
				if (page_indicatorId[1] instanceof Drawable)
				{
					mPointViews.get(pos).setBackgroundDrawable((Drawable) page_indicatorId[1]);
				}
				if (pos != i) {
					if (page_indicatorId[0] instanceof Integer)
					{
						mPointViews.get(i).setImageResource((Integer) page_indicatorId[0]);
					}
					if (page_indicatorId[0] instanceof Drawable)
					{
						mPointViews.get(i).setBackgroundDrawable((Drawable) page_indicatorId[0]);
					}
				}
			}
		} else {
			Util.setVisibility(indicator_layout, View.GONE);
		}
	}

	private class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// When there is more than one slide the count is Integer.MAX_VALUE, which gives a
			// practically endless forward loop. The real slide is always position modulo mCount;
			// the page view is position modulo the size of views. With 1 slide the count is 1 and
			// with none it is 0, so there is nothing to scroll.
			return mCount > 1 ? Integer.MAX_VALUE : mCount;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the views themselves, so an identity comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			try {
				// The same view object comes back for every position that maps to the same view
				// (two views per slide when there are exactly two slides).
				// It is detached from its old parent before being added, because a view may only
				// have one parent. destroyItem leaves it in place so that it can be reused.
				View v = views.get(position% views.size());
				if (v.getParent() != null) {
					((ViewGroup)v.getParent()).removeView(v);
				}
				container.addView(v);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return views.get(position% views.size());
		}
	}
	/**
	 * The caller of setImages implements this to fill each new slide item for the given slide
	 * index.
	 */
	public interface LoadImageCallback{
		public void loadImage(int position, SlideImageViewItem imageView);
	}
}
