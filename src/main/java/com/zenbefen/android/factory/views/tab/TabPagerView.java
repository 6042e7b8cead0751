/*
 * Hosts a tab strip and a swipeable pager, keeps them in step, and styles the pair from the
 * module_data configuration map. The main constructor inflates a layout, looks up the tab strip,
 * pager and optional sort views, then reads the column style and flags. Pager scroll events move
 * the tab indicator. A selected page updates the tab strip and, depending on the style, either
 * sets the action bar title (an image or text) plus a dot row ("around"), or re-checks a radio
 * button set in the action bar ("wx_style"). setWXStyleTag must run before a page is selected in
 * wx_style, since changeState reads the buttons it builds.
 */
package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.ui.views.viewpager.MyViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabPagerView extends FrameLayout implements ViewPager.OnPageChangeListener,ViewGroup.OnHierarchyChangeListener {
	public static final String WX_STYLE = "wx_style";
	public static final String DROP = "drop";
	public static final String AROUND = "around";
	public static final String DEFAULE = "default";
	public static final String DROP_FULLPOP = "drop_fullpop";  //高度顶到顶部
	public static final String DROP_NOPOP = "drop_nopop";  //高度为0
	/**
	 * Eight converted through Util.toDip; it becomes listTopMargin only in the "around" style.
	 */
	public static final int SMALLTABHIGHT = Util.toDip(8);
	
	protected boolean isShowColumn = true;
	/**
	 * Set from attrs/columnStyle, defaulting to DEFAULE; it drives tab visibility, the divider and
	 * the page-selection branch.
	 */
	protected String columnStyle = DEFAULE;
	protected int listTopMargin = 0;
	
	protected Context mContext;
	protected Map<String, String> module_data;
	
	protected HogeActionBar actionBar;
	protected View tabPagerView;
	protected TabLayout tabLayout;
	protected MyViewPager viewPager;
	protected TextView cursor_tv;

	/**
	 * 左右抽屉式切换（包括一些栏目排序功能）
	 * 当栏目格子滑倒最下面时候 右上角有一个 栏目排序  和完成
	 * */
	protected ImageView tab_right_fade_view;//右边渐变的按钮  抽屉式切换 栏目排序
	protected ImageView tab_right_sort;//右上角栏目排序
	protected RelativeLayout tab_sort_top_layout;//抽屉式布局 栏目排序
	protected TextView tab_finish;//完成
	
	protected int colomnUnchangeTitle;//栏目是否展示动态数据

	/**
	 * Caches one title ImageView per image URL, so revisiting a page reuses the view instead of
	 * creating and loading a new one.
	 */
	private Map<String,ImageView> titleViewMap;
	
	/**
	 * A layout id of 0 falls back to the default layout, which must hold tab_layout and viewpager
	 * because both are used without null checks.
	 */
	public TabPagerView(Context context,int tagPagerLayoutId,Map<String, String> module_data,HogeActionBar actionBar) {
		super(context, null);
		this.mContext = context;
		this.module_data = module_data;
		this.actionBar = actionBar;
		if (tagPagerLayoutId == 0) {
			tagPagerLayoutId = R.layout.default_tag_pager_layout;
		}
		// Inflated with no parent, then attached as this FrameLayout's child at the end of the
		// constructor.
		tabPagerView = LayoutInflater.from(getContext()).inflate(tagPagerLayoutId, null);
		
		tabLayout = (TabLayout) tabPagerView.findViewById(R.id.tab_layout);
		viewPager = (MyViewPager) tabPagerView.findViewById(R.id.viewpager);
		cursor_tv = (TextView) tabPagerView.findViewById(R.id.cursor_tv);
		tab_right_fade_view = (ImageView) tabPagerView.findViewById(R.id.tab_right_fade_view);
		tab_right_sort = (ImageView) tabPagerView.findViewById(R.id.tab_right_sort);
		tab_sort_top_layout = (RelativeLayout) tabPagerView.findViewById(R.id.tab_sort_top_layout);
		tab_finish = (TextView) tabPagerView.findViewById(R.id.tab_finish);
		
		if (tab_right_fade_view!= null) {//抽屉式展示栏目处理随着栏目的高度立马
			RelativeLayout.LayoutParams fadePar =  (RelativeLayout.LayoutParams) tab_right_fade_view.getLayoutParams();
			// The fade view height follows attrs/columnHeight (default 35, converted with
			// Util.toDip), so it matches the tab strip height.
			fadePar.height = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/columnHeight", 35));
			tab_right_fade_view.setLayoutParams(fadePar);
			tabLayout.setFadeView(tab_right_fade_view);
		}
		
		titleViewMap = new HashMap<String,ImageView>();
		
		// The tab strip and pager listener are linked before setModuleDataToView, which hands the
		// config to the tab strip.
		tabLayout.setTagPagerView(TabPagerView.this);
		viewPager.setOnPageChangeListener(this);
		setModuleDataToView();
		addView(tabPagerView);
	}
	
	/**
	 * 这个构造方法不能删除
	 * */
	public TabPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnHierarchyChangeListener(this);
	}
	
	/**
	 * 默认数据设置
	 * */
	protected void setModuleDataToView() {
		tabLayout.setModule_data(module_data);
        columnStyle = ConfigureUtils.getMultiValue(module_data, "attrs/columnStyle", DEFAULE);
        // Only the exact value "1" (also the default) shows columns; any other value hides them.
        isShowColumn = "1".equals(ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", "1"));
        colomnUnchangeTitle = ConfigureUtils.getMultiNum(module_data,"attrs/colomnUnchangeTitle",0);
        
        if (actionBar!=null && isShowColumn && !DEFAULE.equals(columnStyle)) {//自定义tab去掉 actionbar下面的分隔线
        	actionBar.hideDivider();
		}
       
		// These two calls rely on columnStyle and isShowColumn, which are read just above.
		setTabVisibility();
		setActionBarDate();
		/***栏目是否增加排序*/
		if (TextUtils.equals("1", ConfigureUtils.getMultiValue(module_data, "attrs/openColumnSort", "0"))&&
				TextUtils.equals(columnStyle,DEFAULE)&&isShowColumn) {
			Util.setVisibility(tab_right_sort, View.VISIBLE);
			// The 30dp right padding keeps tabs from running under the sort icon.
			tabLayout.setPadding(0, 0, Util.toDip(30), 0);
			tab_sort_top_layout.setPadding(0, 0, Util.toDip(30), 0);//预留出间隔
			//设置监听
			tab_right_sort.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					openColumnSort();
				}
			});
			int main_color = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#000000");
			tab_finish.setTextColor(main_color);
			Util.setStrokeBg(tab_finish,main_color,Util.toDip(20));
		}
	}


	protected void setTabVisibility() {
		// The tab strip shows only in the DEFAULE style with columns on; other styles show the
		// current column in the action bar instead.
		if (isShowColumn && DEFAULE.equals(columnStyle)) {//如果显示栏目 并且为抽屉式切换
			tabLayout.setVisibility(View.VISIBLE);
		}else {
			tabLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 打开栏目排序 子类可以实现 
	 * */
	protected void openColumnSort() {
		
	}
	
	
	public void setEnablePager(boolean isEnable){
		viewPager.setCanScroll(isEnable);
	}
	
	public MyViewPager getViewPager(){
		return viewPager;
	}
	
	public View getTabPagerView(){
		return tabPagerView;
	}
	
	public TabLayout getTagLayout(){
		return tabLayout;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int cPos, float weight, int positionOffsetPixels) {
		// Passes the page index and swipe fraction, e.g. cPos 2 with weight 0.5 is halfway from
		// page 2 to page 3, so the indicator tracks the finger.
		tabLayout.move(cPos, weight);
	}

	@Override
	public void onPageSelected(int position) {
		tabLayout.updatePosition(position, false);
		if(AROUND.equals(columnStyle)){
			TabData tabData = null;
			if (tabLayout.getTags() != null) {
				tabData = tabLayout.getTags().get(position);
			}
			
			// The tag object may be of any type; only a TagBean can supply an image.
			Object object = tabData==null?null:tabData.getTag();
			TagBean tagBean = null;
			if(object instanceof TagBean){
				tagBean = (TagBean) object;
			}
			if (tagBean != null && !TextUtils.isEmpty(tagBean.getIndexpic())) {//如果有 栏目管理 头部设置成图片
				String imageUrl = tagBean.getIndexpic();
				// The URL is the cache key, so tabs that share an image share one ImageView.
				if (titleViewMap.containsKey(imageUrl)) {
					actionBar.setTitleView(titleViewMap.get(imageUrl));
				}else {
					ImageView titleview = new ImageView(mContext);
					titleview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					ImageLoaderUtil.loadingImg(mContext, imageUrl, titleview);
					titleViewMap.put(imageUrl, titleview);
					actionBar.setTitleView(titleview);
				}
			}else {		
				String title = "";
				if (tabLayout.getTags() != null) {
					title = tabLayout.getTags().get(position).getTitle();
				}				
				actionBar.setTitle(title);
			}
			// With no tags, size stays 0 and scrollPoint draws nothing.
			int size = 0;
			if (tabLayout.getTags() != null) {
				size = tabLayout.getTags().size();
			}
			scrollPoint(position, size);
		}else if (WX_STYLE.equals(columnStyle)) {
			changeState(position);
		}
	}
	
	/**
	 * Starts at 0, matching button 0, which setWXStyleTag checks initially.
	 */
	private int lastPosition;							/*上一次选中的位置*/
	/**
	 * Checks the new button in the main color and reverts the old one to white. Button 0 gets the
	 * white-left background while it is selected and its normal one otherwise. For example, going
	 * from 0 to 2 checks button 2, restores button 0's background and unchecks it.
	 */
	private void changeState(int position) {
		if (lastPosition!=position) {
			
			btn_list.get(position).setChecked(true);
			btn_list.get(position).setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#000000"));
			if (position == 0) {
				btn_list.get(position).setBackgroundResource(R.drawable.info_top_left_white_bg);
			}else {
				btn_list.get(0).setBackgroundResource(R.drawable.info_top_left_bg);
			}
			btn_list.get(lastPosition).setChecked(false);
			btn_list.get(lastPosition).setTextColor(Color.WHITE);
		}
			// Stored even when unchanged, so the next call compares against the current page.
			lastPosition = position;
	}

	private ArrayList<RadioButton> btn_list;
	/**
	 * Builds one radio button per tab inside wx_style_tab and makes that group the action bar
	 * title view. Each button's index is kept as a string tag; a click parses it back and moves
	 * the pager, which then calls onPageSelected and changeState.
	 */
	public void setWXStyleTag(List<TabData> tags){//微信样式
		btn_list = new ArrayList<RadioButton>();
		View view = LayoutInflater.from(mContext).inflate(R.layout.wx_style_tab, null );
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		view.setLayoutParams(lp);
		RadioGroup group = (RadioGroup) view.findViewById(R.id.tab_radio_group);
		group.setGravity(Gravity.CENTER);
		for (int index = 0; index < tags.size(); index++) {
			final  RadioButton btn = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.wx_style_radiobtn, null );
			btn.setText(tags.get(index).getTitle());
			btn.setTag(index+"");
			RadioGroup.LayoutParams rad_lp = new
					RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			if (index!=0) {
				// The -1dp left margin overlaps neighbouring buttons so their borders don't double
				// up.
				rad_lp.setMargins(Util.toDip(-1), Util.toDip(7), 0, Util.toDip(7));
				btn.setChecked(false);
			}else {
				rad_lp.setMargins(0, Util.toDip(7), 0, Util.toDip(7));
				btn.setChecked(true);
				btn.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#000000"));
			}
			rad_lp.gravity = Gravity.CENTER;
			// Weight 1 gives every button an equal share of the width.
			rad_lp.weight = 1;
			btn.setLayoutParams(rad_lp);
			// The first button gets the left shape, the last the right shape, and the rest the
			// centre shape; a single tab gets only the left shape because index 0 is tested first.
			if (index == 0) {
				btn.setBackgroundResource(R.drawable.info_top_left_bg);
			}else if(index == tags.size()-1){
				btn.setBackgroundResource(R.drawable.info_top_right_bg);
			}else {
				btn.setBackgroundResource(R.drawable.info_top_center_bg);
			}
			
			
			btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int tag = 0;
					try {
						tag = Integer.parseInt(v.getTag().toString());
					} catch (NumberFormatException e) {
						e.printStackTrace();
						// An unparsable tag falls back to page 0.
						tag = 0;					
					}
					viewPager.setCurrentItem(tag);
				}
			});
			
			group.addView(btn);
			btn_list.add(btn);
			
		}	
		actionBar.setTitleView(view);
	}

	@Override
	public void onChildViewAdded(View parent, View child) {
		Log.d("app_factory", "child = " + child);
		// On the XML path, a ViewPager child is cast to MyViewPager and becomes the pager this
		// view listens to.
		if (child instanceof ViewPager) {
			viewPager = (MyViewPager) child;
			viewPager.setOnPageChangeListener(this);
		}
		if (child instanceof TabLayout) {
			tabLayout = (TabLayout) child;
			tabLayout.setTagPagerView(this);
		}
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
		
	}
	
	/**
	 * 设置ActionBar 
	 * */
	public void setActionBarDate() {
		
		if (isShowColumn && AROUND.equals(columnStyle)) {
			listTopMargin = SMALLTABHIGHT;
			cursor_tv.setVisibility(View.VISIBLE);
			if (module_data != null) {
				// The module's own attrs/navBarBackground wins; if it is empty, the template's
				// navBarBackground is used.
				if (TextUtils.isEmpty(ConfigureUtils.getMultiValue(module_data, "attrs/navBarBackground", ""))) {
					cursor_tv.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "navBarBackground", ""));
				}else {
					cursor_tv.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarBackground", ""));
				}
				
				// navBgAlpha scales 255, e.g. "0.5" gives 127 after the int cast; an unparsable
				// value defaults to 1, which gives 255.
				cursor_tv.getBackground().setAlpha((int)(255*ConvertUtils.toFloat(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "navBgAlpha", "1"), 1)));
			}
		}
	}
	
	/**
	 * 设置园点
	 * */
	private void scrollPoint(int new_position, int picSize) {
		// With one page or none, no dots are drawn and the text is left unchanged.
		if (picSize > 1) {// 初始化小园点
			String checkcolor = ConfigureUtils.getMultiValue(module_data, "attrs/columnCheckedBackgroundColor",
					"#2f8dd4");
			String defaultcolor = ConfigureUtils.getMultiValue(module_data, "attrs/columnBackgroundColor",
					"#f5f5f5");
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < picSize; i++) {
				builder.append("<font color='");
				if (new_position == i) {
					builder.append(checkcolor + "'>");
				} else {
					builder.append(defaultcolor + "'>");
				}
				// Each dot is a filled circle padded on both sides with thin spaces to keep the
				// dots apart.
				builder.append("&thinsp;&#8201;" + "\u25CF&thinsp;&#8201;</font>");
			}
			cursor_tv.setText(Html.fromHtml(builder.toString()));
		}
	}
	
}
