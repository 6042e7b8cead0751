/*
 * Builds a custom action bar as a RelativeLayout with three slots and a bottom divider. The left
 * LinearLayout holds the back icon and extra views, the right LinearLayout holds menu items and a
 * loading spinner, and a full-width center RelativeLayout holds the title, logo or custom title
 * view. The constructor reads height, colors, title gravity, text size, divider and paddings from
 * the theme style, then builds the slots. Side views are tagged with an int id and report clicks
 * with that id to one OnMenuClickListener, and update() resets the center margins after each
 * change. A horizontal progress bar is built lazily but never added to this layout, so a caller
 * must place it.
 */
package com.zenbefen.android.factory.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

public class HogeActionBar extends RelativeLayout{

	/**
	 * Fixed ids sent to the listener for the left action view and the default title. Both are
	 * negative, like the spinner tag below, so they do not clash with positive menu ids.
	 */
	public static final int ACTIONBAR_ICON = -2;	
	public static final int ACTIONBAR_TITLE = -3;
	
	/**
	 * Tag of the loading spinner in the right slot. A menu added with id -1 would be found by the
	 * spinner lookups and taken for it.
	 */
	private static final int ACTIONBAR_PROGRESS = -1;
	private Context mContext;
	private int barHeight 				= 45;
	private int background 				= Color.WHITE;
	private int titleColor 				= Color.BLACK;
	private int titleGravity 			= Gravity.CENTER;
	private int relative_titleGravity 	= RelativeLayout.CENTER_IN_PARENT;
	private int dividerColor 			= Color.DKGRAY;
	private float titleTextSize 		= 19;
	/**
	 * Index into TextView.getCompoundDrawables(), where 0 is left, 1 top, 2 right and 3 bottom.
	 * Values outside 0..3 throw in setTitleListener.
	 */
	private int drawablePosition 		= 2;
	private OnMenuClickListener menuClickListener;
	private View listView;
	/**
	 * Holds the layout params of the last logo from addTitleLogo, so setTitleView can re-add the
	 * logo with the same placement.
	 */
	RelativeLayout.LayoutParams params;

	private LinearLayout layout_left;
	private RelativeLayout layout_center;
	private LinearLayout layout_right;
	private View divider;

	private TextView titleTextView;
	private View titleImgView;
	private TextView dropTitle;
	private View titleView;

	private ProgressBar progressBar;

	public HogeActionBar(Context context, AttributeSet attrs) {
		super(context, attrs, R.style.HogeActionBar);
		mContext = context;
		setGravity(Gravity.CENTER_VERTICAL);
			
		// Resolves the theme's actionbarStyle and falls back to the HogeActionBar style when the
		// theme does not set it.
		TypedArray ta=mContext.getTheme().obtainStyledAttributes(new int[]{R.attr.actionbarStyle});
		int styleResId=ta.getResourceId(0, R.style.HogeActionBar);
		ta.recycle();
		TypedArray taaction = mContext.getTheme().obtainStyledAttributes(styleResId, R.styleable.HogeActionBar);
		barHeight= taaction.getDimensionPixelSize(R.styleable.HogeActionBar_height, barHeight);
		if(attrs != null){
			// An int layout_height attribute replaces the themed height. match_parent (-1),
			// wrap_content (-2) or zero fall through to the 45 dp default below.
			barHeight = attrs.getAttributeIntValue("android", "layout_height",barHeight);
		}
		if(barHeight<=0){
			barHeight=Util.toDip(45);
		}
		background = taaction.getColor(R.styleable.HogeActionBar_background, Color.WHITE);
		titleColor = taaction.getColor(R.styleable.HogeActionBar_titleColor, Color.BLACK);
		dividerColor=taaction.getColor(R.styleable.HogeActionBar_dividerColor, Color.CYAN);
		
		// The attribute is a code: 1 means left, 2 means right, and anything else means centered.
		// Each code sets both a text Gravity and the RelativeLayout rule that places the title
		// view in the center slot.
		titleGravity = taaction.getInteger(R.styleable.HogeActionBar_titleGravity, 0);
		if (titleGravity == 1) {
			titleGravity = Gravity.LEFT | Gravity.CLIP_VERTICAL;
			relative_titleGravity = RelativeLayout.ALIGN_PARENT_LEFT;
		} else if (titleGravity == 2) {
			titleGravity = Gravity.RIGHT | Gravity.CLIP_VERTICAL;
			relative_titleGravity = RelativeLayout.ALIGN_PARENT_RIGHT;
		} else {
			titleGravity = Gravity.CENTER;
			relative_titleGravity = RelativeLayout.CENTER_IN_PARENT;
		}
		// Read as a plain float and later applied in sp units.
		titleTextSize = taaction.getFloat(R.styleable.HogeActionBar_titleTextSize, 19);
		boolean dividerShow = taaction.getBoolean(R.styleable.HogeActionBar_dividerVisible,false);
		int leftPadding = taaction.getDimensionPixelSize(R.styleable.HogeActionBar_leftPadding,0);
		int rightPadding = taaction.getDimensionPixelSize(R.styleable.HogeActionBar_rightPadding,0);
		taaction.recycle();
		layout_left = new LinearLayout(mContext);
		layout_right = new LinearLayout(mContext);
		layout_center = new RelativeLayout(mContext);
		
		// layout_left setLayout
		RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
		lpLeft.addRule(ALIGN_PARENT_LEFT);
		layout_left.setLayoutParams(lpLeft);
		layout_left.setPadding(leftPadding,0,0,0);
		layout_left.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// layout_right setLayout
		RelativeLayout.LayoutParams lpRight = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
		lpRight.addRule(ALIGN_PARENT_RIGHT);
		layout_right.setLayoutParams(lpRight);
		layout_right.setPadding(0, 0, rightPadding, 0);
		layout_right.setOrientation(LinearLayout.HORIZONTAL);
		layout_right.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// layout_center setLayout
		RelativeLayout.LayoutParams lpCenter = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		lpCenter.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout_center.setLayoutParams(lpCenter);
		
		// The center slot is added first. Later RelativeLayout children are drawn on top and
		// receive touches first, so the left and right slots stay clickable where they overlap the
		// full-width center.
		removeAllViews();
		addView(layout_center);
		addView(layout_left);
		addView(layout_right);

		// addDivider
		RelativeLayout.LayoutParams lpDivider = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		lpDivider.addRule(ALIGN_PARENT_BOTTOM);
		divider = new View(mContext);
		divider.setBackgroundColor(dividerColor);
		divider.setLayoutParams(lpDivider);
		addView(divider);
		setDividerVisible(dividerShow);
		
		setBackgroundColor(background);
		// Replaces the layout params with new RelativeLayout params, so width and height from XML
		// do not survive.
		setActionBarHeight(barHeight);
	}
	
	private void initProgress(){
		// The bar is 3 dp tall with a 0..100 range, and its color comes from the configuration. It
		// has no parent yet.
		progressBar = new ProgressBar(mContext, null,android.R.attr.progressBarStyleHorizontal);
		RelativeLayout.LayoutParams lpProgress = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.toDip(3));
		progressBar.setLayoutParams(lpProgress);
		progressBar.setMax(100);
		int uploadProgressColor = ConfigureUtils.getMultiColor(ConfigureUtils.template_map,ConfigureUtils.template_map, "uploadProgressColor", "colorScheme/main", "");  
		setProgressColor(uploadProgressColor);
	}

	public void setProgress(int progress) {
		// Does nothing until getProgress() has created the bar.
		if (progressBar != null) {
			progressBar.setProgress(progress);
		}
	}

	public ProgressBar getProgress() {
		if(progressBar == null){
			initProgress();
		}
		return progressBar;
	}
	
	public void hideProgress() {
		if (progressBar != null) {
			// The reference is dropped, so the next getProgress() builds a new bar. The hidden one
			// stays in whatever parent it was added to.
			progressBar.setVisibility(View.GONE);
			progressBar = null;
		}
	}

	public void setProgressColor(int color){
		if(progressBar != null){
			// ProgressBar sets the drawable level from the progress, and a ClipDrawable anchored
			// left shows that fraction of the color. For example, 50 of 100 shows the left half.
			ClipDrawable drawable = new ClipDrawable(new ColorDrawable(color),Gravity.LEFT,ClipDrawable.HORIZONTAL);
			progressBar.setProgressDrawable(drawable);
		}
	}
	public int getBarHeight() {
		return barHeight;
	}
	
	public void setTitleGravity(int gravity){
		// Only the center slot's gravity changes. An existing title keeps its rule, and
		// relative_titleGravity stays as it is.
		this.titleGravity = gravity;
		layout_center.setGravity(gravity);
	}
	
	public void setMenuClickListener(OnMenuClickListener menuClickListener) {
		this.menuClickListener = menuClickListener;
	}
	
	public void setActionBarHeight(int height){
		setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	}
	
	public void setDividerColor(int color){
		divider.setVisibility(View.VISIBLE);
		divider.setBackgroundColor(color);
		// 255 * 0.4 = 102.0, cast to alpha 102. The divider is made visible even if it was hidden.
		divider.getBackground().setAlpha((int) (255 * 0.4));
	}
	
	public void setTitleColor(int color){
		titleColor = color;
		// Only a TextView at index 0 of the center slot is recolored. If a logo or custom view
		// comes first, the stored color applies only to titles created later.
		if(layout_center.getChildCount() != 0){
			View v = layout_center.getChildAt(0);
			if(v != null && v instanceof TextView){
				((TextView)v).setTextColor(color);
			}
		}
	}
	
	public void setTitleTextSize(float size){
		titleTextSize = size;
		if(layout_center.getChildCount() != 0){
			View v = layout_center.getChildAt(0);
			if(v != null && v instanceof TextView){
				((TextView)v).setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
			}
		}
	}

	/**
	 * Any gravity other than "left" or "right", including null, centers the logo. Each call adds
	 * another ImageView, and only the latest is tracked.
	 */
	public void addTitleLogo(String gravity) {
		ImageView img = new ImageView(mContext);
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (TextUtils.equals("left", gravity)) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
		} else if (TextUtils.equals("right", gravity)) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
		} else {
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		img.setLayoutParams(params);
		img.setImageResource(R.drawable.nav_title_logo);
		titleImgView = img;
		layout_center.addView(img);
	}

	/**
	 * 设置自定义标题View
	 * @param view
	 */
	public void setTitleView(View view) {

		// Caller-supplied RelativeLayout params are kept, and only get a centering rule when they
		// report no rules. Any other params are replaced by wrap-width, full-height centered
		// params.
		if (view.getLayoutParams() != null && view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
			if (lp.getRules() == null) {
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				view.setLayoutParams(lp);
			}
		}
		else{
			RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			view.setLayoutParams(lp);
		}
		
		layout_center.addView(view);
		// The logo is moved after the custom title. It is taken out of the center slot first,
		// because addView throws when the view already has a parent.
		if(titleImgView != null){
			layout_center.removeView(titleImgView);
			layout_center.addView(titleImgView, params);
		}
		titleView = view;
		setTitleListener();
		update();
	}
	
	/**
	 * 默认标题显示
	 */
	public TextView setTitle(String title) {
		// The text view is built once and reused, so later calls only change the text. Its maximum
		// width is the screen width minus 80 dp.
		if(titleTextView == null){
			titleTextView = Util.getNewTextView(mContext);
			titleTextView.setEllipsize(TextUtils.TruncateAt.END);
			RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			this.titleTextView.setMaxWidth(Variable.WIDTH - Util.toDip(80));
			lp.addRule(relative_titleGravity);
			titleTextView.setLayoutParams(lp);
			titleTextView.setSingleLine();
			titleTextView.setGravity(titleGravity | Gravity.CENTER_VERTICAL);
			// Reports ACTIONBAR_TITLE. setTitleListener may later replace this listener with the
			// scroll-to-top one.
			titleTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(menuClickListener != null){
						menuClickListener.onMenuClick(ACTIONBAR_TITLE, v);
					}
				}
			});
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,titleTextSize);
			titleTextView.setTextColor(titleColor);
			layout_center.addView(titleTextView);
			titleView = titleTextView;
			setTitleListener();
		}
		titleTextView.setText(title);
		update();
		return titleTextView;
	}
	public View getTitleView(){
		return this.titleView;
	}
	
	/**
	 * 带下拉选项的标题View
	 */
	public TextView setDropTitle(String title) {
		// Each call builds a new TextView and adds it through setTitleView, so earlier drop titles
		// stay in the center slot. setTitleListener skips this view, so a click handler the caller
		// sets on it is kept.
		dropTitle = Util.getNewTextView(mContext);
		dropTitle.setText(title);
		dropTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,titleTextSize);
		dropTitle.setTextColor(titleColor);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		dropTitle.setLayoutParams(params);
		dropTitle.setSingleLine();
		dropTitle.setGravity(titleGravity | Gravity.CENTER_VERTICAL);
		setTitleView(dropTitle);
		return dropTitle;
	}
	public TextView getDropTitle(){
		return this.dropTitle;
	}

	/**
	 * remove title
	 */
	public void removeTitleViews() {
		// The views are removed. titleTextView is cleared so that a later setTitle() builds and
		// adds a new view.
		layout_center.removeAllViews();
		// The titleImgView reference is kept, so the next setTitleView adds the removed logo
		// again.
		titleTextView = null;
	}
	
	/**
	 * 更新actionbar
	 */
	public void update() {

		int left_child = layout_left.getChildCount();
		int right_child = layout_right.getChildCount();
		// Each side child is counted as 45 dp whatever its real width. For example, one back icon
		// and two menus give margins of 45 dp and 90 dp, so the title centers in what is left.
		int leftWidth = left_child * Util.toDip(45);
		int rightWidth = right_child * Util.toDip(45);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout_center.getLayoutParams();
		if(lp != null ){
			lp.setMargins(leftWidth, 0, rightWidth, 0);
			layout_center.setLayoutParams(lp);
		}

	}

	/**
	 * 设置左上角
	 */
	public void setActionView(int drawableId) {
		ImageView imageView = new ImageView(mContext);
		imageView.setBackgroundResource(drawableId);
		// The drawable is used as the background and the view is fixed at 40 dp square.
		imageView.setLayoutParams(new LayoutParams(Util.toDip(40), Util.toDip(40)));
		setActionView(imageView);
	}
	
	/**
	 * 设置左上角自定义菜单
	 */
	public void setActionView(View v) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(menuClickListener != null){
					menuClickListener.onMenuClick(ACTIONBAR_ICON, v);
				}
			}
		});
		// Replaces everything in the left slot, including views added with addLeftView.
		layout_left.removeAllViews();
		layout_left.addView(v);
		update();
	}
	
	public void addLeftView(final int mid,View v){
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(menuClickListener != null){
					menuClickListener.onMenuClick(mid, v);
				}
			}
		});
		// There is no duplicate check here, unlike addMenu. Two views with the same id can both be
		// added, and removeLeftView removes only the first one found.
		v.setTag(mid);
		layout_left.addView(v);
		update();
	}
	public void removeLeftView(final int mid){
		View v = layout_left.findViewWithTag(mid);
		if(v != null){
			layout_left.removeView(v);
			update();
		}
	}

	public void removeActionView(){
		layout_left.removeAllViews();
	}

	/**
	 * 给Actionbar添加菜单
	 */
	public View addMenu(final int mid, int drawableId) {
		// If a view with this id already exists, it is returned and drawableId is ignored. If
		// loading the image throws an Exception, the image stays empty. An OutOfMemoryError swaps
		// in a placeholder.
		View v = layout_right.findViewWithTag(mid);
		if(v == null){
			ImageView menuView = new ImageView(mContext);
			try {
				menuView.setImageResource(drawableId);
			} catch (Exception e) {
			} catch (OutOfMemoryError e) {
				menuView.setImageResource(ImageLoaderUtil.loading_50);
			}
			v = addMenu(mid, menuView, false);
		}
		return v;
	}
	
	/**
	 * Behaves like the three-argument addMenu with isView false, sizing the view 45 dp square.
	 */
	public View addMenu(final int mid, View view) {
		View v = layout_right.findViewWithTag(mid);
		if(v == null){
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(menuClickListener != null){
						menuClickListener.onMenuClick(mid, v);
					}
				}
			});
			view.setTag(mid);
			view.setLayoutParams(new LayoutParams(Util.toDip(45), Util.toDip(45)));
			layout_right.addView(view);
			update();
			v = view;
		}
		return v;
	}
	
	public View addMenu(final int mid, View view,boolean isView) {
		View v = layout_right.findViewWithTag(mid);
		if(v == null){
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(menuClickListener != null){
						menuClickListener.onMenuClick(mid, v);
					}
				}
			});
			view.setTag(mid);
			// With isView true, the caller's params are kept. A view without params gets wrap
			// width and 45 dp height. With isView false, the view is always 45 dp square.
			if(isView){
				ViewGroup.LayoutParams menupar = view.getLayoutParams();
				if (menupar == null) {
					menupar = new LayoutParams(LayoutParams.WRAP_CONTENT, Util.dip2px(45.0f));
					view.setLayoutParams(menupar);
				}
			}else{
				view.setLayoutParams(new LayoutParams(Util.toDip(45), Util.toDip(45)));
			}
			layout_right.addView(view);
			update();
			v=view;
		}
		return v;
	}
	/**
	 * Adds the view with its own layout params and imposes no size. A duplicate id returns the
	 * existing view.
	 */
	public View addCustomerMenu(final int mid, View view) {
		View v = layout_right.findViewWithTag(mid);
		if(v == null){		
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(menuClickListener != null){
						menuClickListener.onMenuClick(mid, v);
					}
				}
			});
			view.setTag(mid);
			layout_right.addView(view);
			update();
			v = view;
		}
		return v;
	}
	
	public void removeMenu(int mid){
		View v = layout_right.findViewWithTag(mid);
		if(v != null){
			layout_right.removeView(v);
			update();
		}
	}
	public void enableMenu(int mid,boolean isEnabled){
		View v = layout_right.findViewWithTag(mid);
		if(v != null){
			v.setEnabled(isEnabled);
		}
	}
	public void showLoading(){
		View v = layout_right.findViewWithTag(ACTIONBAR_PROGRESS);
		if(v == null){
			// At most one spinner exists because of the tag check. Index 0 puts it leftmost in the
			// right slot, and update() counts it as one more 45 dp item.
			ProgressBar bar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
			bar.setLayoutParams(new LayoutParams(Util.toDip(30), Util.toDip(30)));
			bar.setTag(ACTIONBAR_PROGRESS);
			layout_right.addView(bar,0);
			update();
		}
	}

	public boolean isLoadingShowing(){
		View v = layout_right.findViewWithTag(ACTIONBAR_PROGRESS);
		return v != null;
	}
	
	public void hideLoading(){
		View v = layout_right.findViewWithTag(ACTIONBAR_PROGRESS);
		if(v != null){
			layout_right.removeView(v);
			update();
		}
	}
	
	/**
	 * hide the divider
	 */
	public void hideDivider(){
		divider.setVisibility(View.GONE);
	}

	/**
	 * show divider
	 */
	public void setDividerVisible(boolean isShow){
		divider.setVisibility(isShow?View.VISIBLE:View.GONE);
	}


	/**
	 * mid is the id given when a side view was added, or ACTIONBAR_ICON or ACTIONBAR_TITLE.
	 */
	public interface OnMenuClickListener {
		void onMenuClick(int mid, View v);
	}
	
	/**
	 * Any view is accepted, but the scroll-to-top click only acts on a ListView.
	 */
	public void setListView(View listView){
		this.listView = listView;
		setTitleListener();
	}
	public void setDrawablePosition(int position){
		// Takes effect only on the next setTitleListener run, which happens in setTitleView,
		// setListView or the first setTitle.
		drawablePosition = position;
	}
	private void setTitleListener(){
		// Runs only after both a list and a title exist, and is called from each of their setters,
		// so either order works. The center slot always scrolls the list to the top. A TextView
		// title also gets this listener unless it is the drop title or has a drawable at
		// drawablePosition.
		if(listView != null && titleView != null){
			
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listView != null && listView instanceof ListView){
						((ListView)listView).setSelection(0);
					}
				}
			};
			layout_center.setOnClickListener(onClickListener);
			if(titleView instanceof TextView){
				Drawable drawable = ((TextView)titleView).getCompoundDrawables()[drawablePosition];
				if(titleView != dropTitle && drawable == null){
					titleView.setOnClickListener(onClickListener);
				}
			}else{
				titleView.setOnClickListener(onClickListener);
			}
		}
		
	}
}
