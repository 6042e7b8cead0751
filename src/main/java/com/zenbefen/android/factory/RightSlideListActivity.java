/*
 * Shows a right-aligned overlay menu whose panel width is a configured fraction of the screen,
 * filled with module icons fetched from the baseset/app_right endpoint. initView sizes and colours
 * the panel, header and loading layouts from template_map, then getRightListData requests the
 * data, stores the parsed list in ConfigureUtils.mAppList and copies it into rightList for
 * MyAdapter. After a non-empty load the list height is set to row count times the first row's
 * height. A click on right_slid_main_layout closes the activity, a click on the failure layout
 * retries, and a click on a row opens its outlink.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenbefen.android.app.anping.R;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

public class RightSlideListActivity extends BaseActivity{
	@InjectByName
	private RelativeLayout right_slid_main_layout;
	@InjectByName
	private LinearLayout right_slid_layout;
	@InjectByName
	private ListView right_slid_layout_list;
	@InjectByName
	private RelativeLayout right_slid_layout_header_layout;
	@InjectByName
	private ImageView right_slid_layout_logo;	
	private ArrayList<ModuleBean> rightList;
	private MyAdapter mMyAdapter;
	/**
	 * Although named for the left, this fraction sizes the right panel; the default is "0.2".
	 */
	private float leftMenuWeight;//菜单占屏幕宽度的比例
	/**
	 * Also used as the width when loading each row's icon.
	 */
	private int width;//右侧菜单宽度
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		View mContentView = LayoutInflater.from(mContext).inflate(R.layout.right_slide_layout, null);
		setContentView(mContentView);
		Injection.init(this);
		initView();
		setListener();
		getRightListData();
	}

	/**
	 * Fills the window to Variable.WIDTH by Variable.HEIGHT with no dimming behind it, aligned
	 * right.
	 */
	private void setFullScreen() {
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.height = Variable.HEIGHT;
		p.width = Variable.WIDTH;
		p.alpha = 1.0f; // 设置本身透明度
		p.dimAmount = 0.0f; // 设置黑暗度
		getWindow().setAttributes(p); // 设置生效
		getWindow().setGravity(Gravity.RIGHT);// 设置靠右对齐
	}

	private void setListener() {
		right_slid_main_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});

		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getRightListData();
				
			}
		});
		
	}

	private void initView() {
		initBaseViews();
		leftMenuWeight = Float.valueOf(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "leftMenuWeight", "0.2"));
		final int menuBackgroundColor =ConfigureUtils.getMultiColor(ConfigureUtils.template_map,"menuBackgroundColor", "#ffffff");
		// 153 of 255 leaves the backgrounds about 60% opaque.
		int alpha = 153;		
		//设置弹出Layout背景色
		mRequestLayout.setBackgroundColor(menuBackgroundColor);
		mLoadingFailureLayout.setBackgroundColor(menuBackgroundColor);
		// setAlpha acts on the drawable that setBackgroundColor just created, so the colour must
		// be set first.
		mRequestLayout.getBackground().setAlpha(alpha); //0~255透明度值
		mLoadingFailureLayout.getBackground().setAlpha(alpha); //0~255透明度值
		// E.g. a 1080 px wide screen with weight 0.2 gives a 216 px panel, truncated to int.
		width = (int) (Variable.WIDTH * leftMenuWeight);
		RelativeLayout.LayoutParams main_params = (RelativeLayout.LayoutParams) right_slid_layout.getLayoutParams();
		main_params.width = width; // 设置子控件的宽度
		main_params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		right_slid_layout.setLayoutParams(main_params);
		// 设置右侧菜单背景色
		right_slid_layout.setBackgroundColor(menuBackgroundColor);
		right_slid_layout.getBackground().setAlpha(alpha);//0~255透明度值				
		//设置logo(现设置TopBar)	
		LinearLayout.LayoutParams header_params = (LinearLayout.LayoutParams) right_slid_layout_header_layout.getLayoutParams();
		int header_height =ConfigureUtils.getMultiNum(ConfigureUtils.template_map,"menuTopHeight", 45);
		// menuTopHeight defaults to 45 and is converted with Util.toDip before use as pixels.
		header_params.height = Util.toDip(header_height);
		right_slid_layout_header_layout.setLayoutParams(header_params);
		// The config holds a fraction from 0 to 1, scaled to the 0 to 255 alpha range: "0.5" gives
		// (int)127.5 = 127.
		int alphaValue = (int) (255 * Float.valueOf(ConfigureUtils.getMultiValue(ConfigureUtils.template_map,"menuTopBgColorAlpha", "1"))); 
		//设置背景颜色及透明度
		right_slid_layout_header_layout.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map,"menuTopBgColor", "#FFFFFF"));
		right_slid_layout_header_layout.getBackground().setAlpha(alphaValue);
		//设置导航logo
		right_slid_layout_logo.setImageResource(R.drawable.daohanglogo);
		rightList=new ArrayList<ModuleBean>();
		mMyAdapter=new MyAdapter();
		right_slid_layout_list.setAdapter(mMyAdapter);
	}
	
	/**
	 * Get list data for the right-sliding menu, 获取侧拉导航数据
	 */
	private void getRightListData() {

		// Adds app version, debug flag and the stored AD_IMG value, empty when none was saved, to
		// the base URL.
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "baseset/app_right") + "&version_code=" + Util.getVersionCode(this) + "&version="
				+ Util.getVersionName(this) + "&debug=" + Util.getDebug()+"&adimg="+mSharedPreferenceService.get("AD_IMG", "");
		// Every request, retries included, shows the loading layout and hides the failure layout
		// first.
		mRequestLayout.setVisibility(View.VISIBLE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String json) {
				mRequestLayout.setVisibility(View.GONE);
				// Data that fails the check hides the spinner but leaves the old list and no
				// failure layout.
				if (Util.isValidData(mContext, json)) {
					// The parsed list is also published globally through ConfigureUtils.mAppList.
					ConfigureUtils.mAppList = JsonUtil.parseModule(json);
					if (ConfigureUtils.mAppList != null) {
						rightList.clear();
						rightList.addAll(ConfigureUtils.mAppList);
						mMyAdapter.notifyDataSetChanged();
						if (!rightList.isEmpty()) {
							// Only for a non-empty list, because MeasuredListHeight builds row 0.
							MeasuredListHeight();
						}
					}
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
				} else {
					showToast(R.string.error_connection, 100);
				}
				mRequestLayout.setVisibility(View.GONE);
				mLoadingFailureLayout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * measure(0, 0) measures the first row with no size limits, and every row is assumed to match
	 * it: 5 rows of 120 px give a 600 px list. rightList must not be empty.
	 */
	private void MeasuredListHeight() {
			View item = mMyAdapter.getView(0, null, right_slid_layout_list);					
			item.measure(0, 0); // 先测量才能取得高度
			int itemHight = item.getMeasuredHeight(); // 显示项的高度							
			RelativeLayout.LayoutParams listpar = (RelativeLayout.LayoutParams) right_slid_layout_list.getLayoutParams();
			listpar.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			listpar.height = rightList.size() * itemHight;
			right_slid_layout_list.setLayoutParams(listpar);
	}
	
	class MyAdapter extends BaseAdapter{

		public MyAdapter(){
		
		}
		@Override
		public int getCount() {
			
			return rightList!=null?rightList.size():0;
		}

		@Override
		public Object getItem(int position) {
			
			return rightList!=null?rightList.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.right_slide_layout_list_item, null);
				holder.item_layout=(LinearLayout) convertView.findViewById(R.id.item_layout);
				holder.item_img=(ImageView) convertView.findViewById(R.id.item_img);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			final ModuleBean bean=rightList.get(position);
			// Each icon is requested at the panel width by 46 dp.
			ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getIcon(), holder.item_img,width,Util.dip2px(46));
			
			// The listener is set again on every bind so a recycled row opens the outlink of its
			// current item, not a previous one.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Go2Util.goTo(mContext, "", bean.getOutlink(), "", null);
					
				}
			});
	
			return convertView;
		}
		class ViewHolder{
			LinearLayout item_layout;
			ImageView item_img;
		}
		
	}

}
