/*
 * Builds a login screen with a username and password form, a register menu item, a forgot-password
 * action, a quick mobile login entry, and a grid of third-party platforms parsed from a fetched
 * JSON list. onCreate creates MobileLoginUtil before initView, because initView uses it to style
 * the login button. initPlatGrid drops phone-login entries, sizes the grid, and attaches an
 * adapter that draws only sina, qq and weixin icons. Form login checks both fields and passes the
 * password to onLoginAction inside a new UserBean.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MobileLoginUtil;
import com.zenbefen.android.factory.util.UserJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.LoginGridView;

import java.util.ArrayList;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class LoginForNewActivity extends LoginBaseActivity {

	private int itemWidth = 0;//根据item数目计算出的
	// Created in onCreate before initView, which calls setSolideBg on it; reversing that order
	// would dereference null.
	private MobileLoginUtil loginUtil;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		activities.add(this);
		setContentView(R.layout.login_layout_new);
		loginUtil = new MobileLoginUtil(mActivity);
		initView();
		initPlat();
		getPlatFromDB(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_plant"));
	}
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("登录");
		// Adds a text menu item with id 11, which onMenuClick maps to registration.
		TextView menuView = Util.getNewTextView(mContext);
		menuView.setText("注册");
		menuView.setGravity(Gravity.CENTER_VERTICAL);
		menuView.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
		actionBar.addMenu(11, menuView);
	}
	
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		// Opens RegisterForNew with no extras; every other id falls back to the base handler.
		case 11://注册
			Bundle bundle = null;
			Go2Util.goTo(mContext, Go2Util.join(sign, "RegisterForNew", null),
					null, null, bundle);
			break;

		default:
			super.onMenuClick(mid, v);
			break;
		}
	}

	@Override
	protected void initView() {
		super.initView();
		mGridLayout = (LoginGridView) findViewById(R.id.login_layout_gv);
		mNameEt = (EditText) findViewById(R.id.login_name_et);
		mPwdEt = (EditText) findViewById(R.id.login_pwd_et);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mM2oLayout = (LinearLayout) findViewById(R.id.login_m2o_layout);
		mEditLayout = (LinearLayout) findViewById(R.id.login_edit_layout);
		mLoginLine = (LinearLayout) findViewById(R.id.login_line);
		forgot_psw = (TextView) findViewById(R.id.forgot_psw);
		loginUtil.setSolideBg(mLoginBtn);
		mobile_quick_login = (TextView) findViewById(R.id.mobile_quick_login);
		setListener();
	}
	
	@Override
	protected void forgetPwdAction() {
		Bundle bundle = null;
		// Forgot-password opens the RetrievePassword screen with no bundle.
		Go2Util.goTo(mContext, Go2Util.join(sign, "RetrievePassword", null),
				null, null, bundle);
	}
	
	@Override
	protected void mobileLoginQiuck() {
		Bundle bundle = new Bundle();
		// Opens the same registration screen as the menu item, but with opration_type 3 in the
		// bundle, while the menu sends no bundle at all.
		bundle.putInt("opration_type", 3);
		Go2Util.goTo(mContext, Go2Util.join(sign, "RegisterForNew", null),
				null, null, bundle);
	}

	@Override
	protected void initLoginPlat(String t) {
		// The form is shown and the request layout hidden before parsing, so it appears even when
		// the response is empty or invalid.
		mM2oLayout.setVisibility(View.VISIBLE);
		mRequestLayout.setVisibility(View.GONE);
		if (TextUtils.isEmpty(t)) {
			showToast("获取平台信息失败!", Toast.LENGTH_SHORT);
		} else {
			try {
				ArrayList<UserBean> list = UserJsonUtil.getSettingList(t);
				// Unlike the other login screen, this one does not scan for a phone entry, so
				// isContainsShouJiLogin and forgot_psw are left as the base class sets them.
				if (list != null) {
					initPlatGrid(list);
				}
				if (t.contains("config")) {
					ArrayList<UserConfigBean> configBeans = UserJsonUtil.getSettingConfigList(t);
					handlerPlatCallBack(configBeans);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initPlatGrid(final ArrayList<UserBean> list) {
		if (list.size() > 0) {
			mLoginLine.setVisibility(View.VISIBLE);
		}
		ArrayList<UserBean> newList = new ArrayList<UserBean>();
		// newList refers to the same object as list, so the removals below shrink the list being
		// walked, which is also the caller's list.
		newList = list;
		for (int i = 0; i < newList.size(); i++) {
			UserBean bean = newList.get(i);
			//android 4以下不显示登录分享
			if (Build.VERSION.SDK_INT < 14 && "tencent".equals(bean.getMark())) {
				list.remove(bean);
			}
			//隐藏手机登录
			if ("shouji".equals(bean.getMark())) {
				list.remove(bean);
			}
		}

		int size = list.size();
		int column = 3;
		// Up to 4 items share one row; above that, multiples of 4 use 4 columns and all other
		// counts use 3, e.g. 8 items give 4 columns and 7 give 3.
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
		// Screen width minus Util.toDip(90), split evenly among the columns; each cell and its
		// label use this value.
		itemWidth = (Variable.WIDTH - Util.toDip(90)) / column;
		PlatGridAdapter adapter = new PlatGridAdapter(list);
		mGridLayout.setAdapter(adapter);
		mGridLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
			View view = getLayoutInflater().inflate(R.layout.login_plat_item3, null);
			ViewHolder holder = new ViewHolder();
			holder.plat_icon = (ImageView) view.findViewById(R.id.login_plat_icon_img);
			holder.plat_name = (TextView) view.findViewById(R.id.login_plat_text);
			
			UserBean bean = list.get(position);
			// Only sina, qq and weixin get an icon and label here; any other mark keeps whatever
			// the item layout shows by default.
			if ("sina".equals(bean.getMark())) {
				sinaBean = bean;
				holder.plat_icon.setImageResource(R.drawable.login_4_sina);
				holder.plat_name.setText(getString(R.string.login_weibo3));
			} else if ("qq".equals(bean.getMark())) {
				qqBean = bean;
				holder.plat_icon.setImageResource(R.drawable.login_4_qq);
				holder.plat_name.setText(getString(R.string.login_qq3));
			} else if ("weixin".equals(bean.getMark())) {
				weixinBean = bean;
				holder.plat_icon.setImageResource(R.drawable.login_4_wx);
				holder.plat_name.setText(getString(R.string.login_weixin3));
			}
			
			// The label width and the cell size follow itemWidth so text lines up with the
			// columns; each cell is Util.toDip(70) high.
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
	
	
	/********* 以下为本地登录代码 ****************/
	@Override
	protected void loginOfM2o(String userName, String userPwd) {
		// Both fields must be non-empty; the password travels in a fresh UserBean, and empty
		// strings fill onLoginAction's other arguments.
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPwd)) {
			UserBean bean = new UserBean();
			bean.setPassword(userPwd);
			onLoginAction(userName, "", bean, "");
		} else {
			showToast(R.string.ucenter_name_empty, 100);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the soft keyboard linked to the name field when the screen is destroyed.
		Util.hideSoftInput(mNameEt);
	}

}
