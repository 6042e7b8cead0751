/*
 * Builds a login screen that shows a form plus a grid of third-party login platforms taken from a
 * JSON response. onCreate sets the layout, looks up and styles the views, then starts a fetch of
 * the platform list from a URL in ConfigureUtils.api_map. initLoginPlat parses that text into
 * UserBean entries, turns on phone-login flags when a 'shouji' entry is present, and hands the
 * list to initPlatGrid. initPlatGrid picks a column count and cell width, then attaches
 * PlatGridAdapter and a click listener that both read the same list. The adapter draws one icon
 * and label per platform and stores each bean in the inherited field for its mark.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.base.LoginBaseActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.UserConfigBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.UserJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.LoginGridView;

import java.util.ArrayList;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class LoginForGZActivity extends LoginBaseActivity {

	// Pixel width of each grid cell and its label; initPlatGrid sets it before attaching the
	// adapter, and getView reads it, so it stays 0 until then.
	private int itemWidth = 0;//根据item数目计算出的

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		activities.add(this);
		// setContentView must come before initView, because every findViewById there searches this
		// layout.
		setContentView(R.layout.login_layout3);
		initView();
		initPlat();
		// The platform fetch starts last, so the views and listeners set up in initView already
		// exist when the response is handled.
		getPlatFromDB(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_plant"));
	}
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("登录");
	}
	
	@Override
	protected void initView() {
		super.initView();
		mGridLayout = (LoginGridView) findViewById(R.id.login_layout_gv);
		mNameEt = (EditText) findViewById(R.id.login_name_et);
		mPwdEt = (EditText) findViewById(R.id.login_pwd_et);
		mRegisterBtn = (Button) findViewById(R.id.register_btn);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mM2oLayout = (LinearLayout) findViewById(R.id.login_m2o_layout);
		mEditLayout = (LinearLayout) findViewById(R.id.login_edit_layout);
		mLoginLine = (LinearLayout) findViewById(R.id.login_line);
		forgot_psw = (TextView) findViewById(R.id.forgot_psw);
		// initViewBg runs after the lookups because it styles mRegisterBtn and mLoginBtn, which
		// are null before them.
		initViewBg();
		setListener();
	}
	
	private void initViewBg() {
		// Main theme colour from the template, with '#ffffff' as the fallback when the template
		// has none.
		int colorScheme_main = ConfigureUtils.getMultiColor(
				ConfigureUtils.template_map,"colorScheme/main", "#ffffff");
		GradientDrawable button_gd_nor = new GradientDrawable();
		button_gd_nor.setColor(Color.WHITE);
		button_gd_nor.setStroke(1, colorScheme_main);
		
		GradientDrawable button_gd_pre = new GradientDrawable();
		button_gd_pre.setColor(Color.parseColor("#c6c6c6"));
		button_gd_pre.setStroke(1, colorScheme_main);
		
		
		// getButtonBgColor takes the pressed drawable first and the normal one second: grey
		// #c6c6c6 when pressed, white otherwise, both with a 1px outline in the main colour.
		mRegisterBtn.setBackgroundDrawable(ConfigureUtils.getButtonBgColor(button_gd_pre, button_gd_nor));
		mLoginBtn.setBackgroundColor(ConfigureUtils.getMultiColor(
				ConfigureUtils.template_map,"colorScheme/main", "#ffffff"));
		
		mRegisterBtn.setTextColor(colorScheme_main);
	}

	@Override
	protected void initLoginPlat(String t) {
		// The form is shown and the request layout hidden before any parsing, so the form appears
		// even when the response is empty or fails to parse.
		mM2oLayout.setVisibility(View.VISIBLE);
		mRequestLayout.setVisibility(View.GONE);
		if (TextUtils.isEmpty(t)) {
			showToast("获取平台信息失败!", Toast.LENGTH_SHORT);
		} else {
			try {
				ArrayList<UserBean> list = UserJsonUtil.getSettingList(t);
				for (UserBean userBean : list) {
					// A 'shouji' entry marks phone login as available; the flag is set and the
					// forgot-password link shown on the first match, and the scan stops there.
					if(TextUtils.equals("shouji", userBean.getMark())){
						isContainsShouJiLogin = true;
						forgot_psw.setVisibility(View.VISIBLE);
						break;
					}
				}
				if (list != null) {
					initPlatGrid(list);
				}
				// Config beans are parsed only when the raw text contains 'config' somewhere.
				if (t.contains("config")) {
					ArrayList<UserConfigBean> configBeans = UserJsonUtil.getSettingConfigList(t);
					handlerPlatCallBack(configBeans);
				}
			} catch (Exception e) {
				// Any parse or layout exception is only logged, leaving the grid as it was.
				e.printStackTrace();
			}
		}
	}

	private void initPlatGrid(final ArrayList<UserBean> list) {
		if (list.size() > 0) {
			mLoginLine.setVisibility(View.VISIBLE);
		}
		// Removes 'tencent' entries on SDK below 14; this changes the caller's list, which the
		// click listener below also reads.
		for (int i = 0; i < list.size(); i++) {
			UserBean bean = list.get(i);
			//android 4以下不显示登录分享
			if (Build.VERSION.SDK_INT < 14 && "tencent".equals(bean.getMark())) {
				list.remove(bean);
			}
		}

		int size = list.size();
		int column = 3;
		// Up to 4 items share one row; above that, multiples of 4 use 4 columns and all other
		// counts use 3, e.g. 8 items give 4 columns, while 5 or 6 give 3.
		if (size <= 4) {
			column = size;
		} else {// size > 4
			if (size % 4 == 0) {
				column = 4;
			} else {
				column = 3;
			}
		}

		mGridLayout.setNumColumns(column);
		// Screen width minus Util.toDip(90), split evenly among the columns; e.g. 1080 minus 270
		// over 3 columns gives 270 per cell.
		itemWidth = (Variable.WIDTH - Util.toDip(90)) / column;
		PlatGridAdapter adapter = new PlatGridAdapter(list);
		mGridLayout.setAdapter(adapter);
		mGridLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same list the adapter draws, so a tap maps to that
				// cell's bean; a mark not matched below does nothing.
				UserBean sbean = list.get(position);
				if (sbean != null) {
					String mark = sbean.getMark();
					if ("sina".equals(mark)) {
						loginOfSina();
					} else if ("tencent".equals(mark)) {
						loginOfTencent();
					} else if ("qq".equals(mark)) {
						loginOfQQ();
					} else if ("weixin".equals(mark)) {
						loginOfWeixin();
					} else if ("shouji".equals(mark)) {
						loginOfShouji();
					}
				}
			}
		});
	}

	public class PlatGridAdapter extends BaseAdapter {

		private ArrayList<UserBean> list;

		public PlatGridAdapter(ArrayList<UserBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, which is why the
			// ViewHolder lint check is suppressed.
			View view = getLayoutInflater().inflate(R.layout.login_plat_item3, null);
			ViewHolder holder = new ViewHolder();
			holder.plat_icon = (ImageView) view.findViewById(R.id.login_plat_icon_img);
			holder.plat_name = (TextView) view.findViewById(R.id.login_plat_text);
			
			UserBean bean = list.get(position);
			// Drawing a cell also stores its bean in the inherited field for that mark, so these
			// fields are set only for items the grid has drawn.
			if ("shouji".equals(bean.getMark())) {
				telBean = bean;
				holder.plat_icon.setImageResource(R.drawable.user_icon_phone_2x);
				holder.plat_name.setText(getString(R.string.login_tel3));
			} else if ("sina".equals(bean.getMark())) {
				sinaBean = bean;
				holder.plat_icon.setImageResource(R.drawable.user_icon_weibo_2x);
				holder.plat_name.setText(getString(R.string.login_weibo3));
			} else if ("tencent".equals(bean.getMark())) {
				tencentBean = bean;
				holder.plat_icon.setImageResource(R.drawable.user_icon_tencent_2x);
				holder.plat_name.setText(getString(R.string.login_tencent3));
			} else if ("qq".equals(bean.getMark())) {
				qqBean = bean;
				holder.plat_icon.setImageResource(R.drawable.user_icon_qq_2x);
				holder.plat_name.setText(getString(R.string.login_qq3));
			} else if ("weixin".equals(bean.getMark())) {
				weixinBean = bean;
				holder.plat_icon.setImageResource(R.drawable.user_icon_weixin_2x);
				holder.plat_name.setText(getString(R.string.login_weixin3));
			}
			
			// The label width and the cell size follow itemWidth so text lines up with the
			// computed columns; each cell is Util.toDip(70) high.
			LinearLayout.LayoutParams text_par = (LinearLayout.LayoutParams) holder.plat_name.getLayoutParams();
			text_par.width = itemWidth;
			holder.plat_name.setLayoutParams(text_par);
			AbsListView.LayoutParams par = new AbsListView.LayoutParams(itemWidth, Util.toDip(70));
			view.setLayoutParams(par);
			return view;
		}

	}

	static class ViewHolder {
		private ImageView plat_icon;// 平台图标
		private TextView plat_name;// 平台名称
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the soft keyboard linked to the name field when the screen is destroyed.
		Util.hideSoftInput(mNameEt);
	}

}
