/*
 * Shows the login screen: it binds the name, password and platform views, then loads the list of
 * available third-party login platforms from a configured URL. When the platform content arrives,
 * initLoginPlat parses it and builds one clickable row per supported platform. Each row remembers
 * its bean and starts the matching base-class login flow. An empty list hides the platform area,
 * and parse failures fall back to handlerPlatCallBack(null).
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.LoginBaseActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.UserConfigBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.UserJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class LoginActivity extends LoginBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the base class's activities list.
		activities.add(this);
		setContentView(R.layout.user_login);
		// Views are bound before the platform request, since initLoginPlat writes into mM2oLayout
		// and mLoginLayout.
		initView();
		initPlat();
		getPlatFromDB(ConfigureUtils.getUrl(ConfigureUtils.api_map,"userInfo/m_plant"));
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("登录");
	}

	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
		switch (mid) {
		// Menu id 11 opens the forgotten-password flow; other ids are left to the base class.
		case 11:
			forgetPwdAction();
			break;
		}
	}

	@Override
	protected void initView() {
		initBaseViews();
		mLoginLayout = (LinearLayout) findViewById(R.id.login_layout);
		mNameEt = (EditText) findViewById(R.id.login_name_et);
		mPwdEt = (EditText) findViewById(R.id.login_pwd_et);
		mRegisterBtn = (Button) findViewById(R.id.register_btn);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		// The login button takes the template's main color, defaulting to white.
		mLoginBtn.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
		mM2oLayout = (LinearLayout) findViewById(R.id.login_m2o_layout);
		mEditLayout = (LinearLayout) findViewById(R.id.login_edit_layout);
		mLoginLine = findViewById(R.id.login_line);
		setListener();
	}

	@Override
	protected void initLoginPlat(String content) {
		try {
			mM2oLayout.setVisibility(View.VISIBLE);
			ArrayList<UserBean> list = UserJsonUtil.getSettingList(content);
			ArrayList<UserConfigBean> configBeans = null;
			// Config entries are parsed only when the content mentions "config"; otherwise null is
			// passed on.
			if(!TextUtils.isEmpty(content) && content.contains("config")) {
				configBeans = UserJsonUtil.getSettingConfigList(content);
			}
			// With no platforms, the platform rows and their divider line are hidden, and
			// handlerPlatCallBack is not called on this path.
			if (list == null || list.size() == 0) {
				if (mLoginLayout != null && mLoginLayout.getVisibility() == View.VISIBLE){
					mLoginLayout.setVisibility(View.GONE);
					mLoginLine.setVisibility(View.GONE);
				}
			} else {
                for (UserBean bean : list) {
                    initPlatItem(bean);
                }
				handlerPlatCallBack(configBeans);
			}
		} catch (Exception e) {
            e.printStackTrace();
			// Any parse or view error still reaches the callback, with no config list.
			handlerPlatCallBack(null);
		}
	}

	protected void initPlatItem(final UserBean bean) {
		RelativeLayout platLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.login_plat_item, null);
		ImageView icon = (ImageView) platLayout.findViewById(R.id.login_plat_icon_img);
		TextView textView = (TextView) platLayout.findViewById(R.id.login_plat_text);
		String mark = bean.getMark();
		// A row is built only when the mark contains one of six platform words. A mark that
		// contains such a word but equals none of them still gets a row, keeping the inflated
		// defaults and no click handler.
		if (mark.contains("sina") || mark.contains("tencent") || mark.contains("shouji") || mark.contains("qq") || mark.contains("weixin") || mark.contains("businessVerify")) {
			if ("shouji".equals(mark)) {
				// Phone login also sets a flag and keeps its bean in telBean.
				isContainsShouJiLogin = true;
				telBean = bean;
				platLayout.setBackgroundResource(R.drawable.login_item_shouji_selector);
				icon.setImageResource(R.drawable.user_icon_phone_2x);
				textView.setText(getString(R.string.login_shouji));
				platLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loginOfShouji();
					}
				});
			} else if ("sina".equals(mark)) {
				sinaBean = bean;
				platLayout.setBackgroundResource(R.drawable.login_item_sina_selector);
				icon.setImageResource(R.drawable.user_icon_weibo_2x);
				textView.setText(getString(R.string.login_sina));
				platLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loginOfSina();
					}
				});
			} else if ("tencent".equals(mark)) {
				tencentBean = bean;
				platLayout.setBackgroundResource(R.drawable.login_item_tencent_selector);
				icon.setImageResource(R.drawable.user_icon_tencent_2x);
				textView.setText(getString(R.string.login_tencent));
				platLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loginOfTencent();
					}
				});
			} else if ("qq".equals(mark)) {
				qqBean = bean;
				platLayout.setBackgroundResource(R.drawable.login_item_qq_selector);
				icon.setImageResource(R.drawable.user_icon_qq_2x);
				textView.setText(getString(R.string.login_qq));
				platLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loginOfQQ();
					}
				});
			} else if ("weixin".equals(mark)) {
				weixinBean = bean;
				platLayout.setBackgroundResource(R.drawable.login_item_weixin_selector);
				icon.setImageResource(R.drawable.user_icon_weixin_2x);
				textView.setText(getString(R.string.login_weixin));
				platLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loginOfWeixin();
					}
				});
			} else if ("businessVerify".equals(mark)) {
				businessBean = bean;
				platLayout.setBackgroundResource(R.drawable.round_btn_select_bg_no_solid);
				// If the bean has no name, the label falls back to "商家验证". This row's click
				// handler does nothing.
				textView.setText(TextUtils.isEmpty(bean.getName()) ? "商家验证" : bean.getName());
				textView.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
				platLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
			}
			// Rows are appended in list order with a top margin of 10 density units; at density
			// 2.0 that is 20 px.
			if (mLoginLayout != null) {
				mLoginLayout.addView(platLayout);
				LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lpLayout.setMargins(0, (int) (10 * Variable.DESITY), 0, 0);
				platLayout.setLayoutParams(lpLayout);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the soft keyboard through the name field after the base teardown.
		Util.hideSoftInput(mNameEt);
	}
}
