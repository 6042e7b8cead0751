/*
 * Base activity that puts a HogeActionBar at the top of a RelativeLayout root and sends every
 * setContentView overload into that root, below the bar by default. onCreate builds the root and
 * bar, reads module configuration from the intent's "extra" bundle, and then styles the bar in
 * initActionBar, so an override of initActionBar can already use module_data and sign. The
 * activity listens to the bar's clicks and finishes when the left action icon is tapped.
 */
package com.zenbefen.android.factory.actionbar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.ui.views.SystemBarTintManager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HogeActionBarActivity extends FragmentActivity implements HogeActionBar.OnMenuClickListener {

	/**
	 * View id of the bar, so the content and the progress bar can be placed BELOW it.
	 */
	protected final int ACTIONBAR_ID = 1;

	protected Activity mActivity;
	protected HogeActionBar actionBar;
	protected Context mContext;
	protected Map<String, String> module_data;
	protected Map<String, String> api_data;
	protected Bundle bundle;
	protected SystemBarTintManager tintManager = null;
	protected RelativeLayout layout_4 = null;
	protected String sign = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mActivity = this;
		layout_4 = new RelativeLayout(this);
		// Calls the superclass directly, because this class's setContentView overloads add views
		// into layout_4, the very view being set here.
		super.setContentView(layout_4);
		actionBar = new HogeActionBar(mContext, null);
		actionBar.setMenuClickListener(this);
		actionBar.setId(ACTIONBAR_ID);
		layout_4.addView(actionBar);
		getModuleData();
		initActionBar();
	}
	public void showProgress(){
		ProgressBar bar = actionBar.getProgress();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bar.getLayoutParams();
		// The parent check keeps the bar from being added twice. After hideProgress, the next call
		// gets a new bar and adds it.
		if (lp != null && bar.getParent() == null) {
			lp.addRule(RelativeLayout.BELOW,ACTIONBAR_ID);
			bar.setLayoutParams(lp);
			layout_4.addView(bar);
		}
		
	}
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(Variable.HAS_NEW_FONT ?
				   CalligraphyContextWrapper.wrap(newBase) : newBase);
	}
	protected void initActionBar() {
		actionBar.setActionView(R.drawable.nav_back_selector);
		/*设置透明度*/
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "navBarBackground", "#ffffff"));
		actionBar.setTitleColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff")));
		actionBar.setDividerColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "navbarDividerColor", "#00000000"));
		tintManager= Util.initBarForLollipop(this, 0x00000000, layout_4, sign);
	}
	

	protected void getModuleData() {
		bundle = getIntent().getBundleExtra("extra");
		// With no bundle, sign is "".
		sign = bundle != null ? bundle.getString("sign") : "";
		module_data = ConfigureUtils.getModuleData(sign);
		api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
		// Module data goes to JsonUtil only when at least one of the share title, brief or link
		// attributes is non-empty. Otherwise null is passed.
		JsonUtil.setModuleData(TextUtils.isEmpty(ConfigureUtils.getMultiValue(module_data, "attrs/shareSetTitle", ""))
				&&TextUtils.isEmpty(ConfigureUtils.getMultiValue(module_data, "attrs/shareSetBrief", ""))
				&&TextUtils.isEmpty(ConfigureUtils.getMultiValue(module_data, "attrs/shareSetLink", ""))
				?null:module_data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Util.showFloatView(sign,null);
		
	}
	@Override
	public void setContentView(int layoutResID) {
		setContentView(layoutResID,true);
	}
	public void setContentView(int layoutResID,boolean isBelowActionBar) {
		View v = getLayoutInflater().inflate(layoutResID, null);
		setContentView(v, isBelowActionBar);
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, true);
	}
	
	public void setContentView(View view, boolean isBelowActionBar) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		if (isBelowActionBar){
			lp.addRule(RelativeLayout.BELOW,ACTIONBAR_ID);
		}
		// Index 0 draws the content beneath the bar and any progress bar added later.
		layout_4.addView(view, 0, lp);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		// Only the back icon is handled here, and other ids are ignored. Subclasses override this
		// method to handle their menu ids.
		switch (mid) {
		case HogeActionBar.ACTIONBAR_ICON:
			finish();
			break;
		default:
			break;
		}
	}
	public void enabledActionBar(boolean enable) {
		actionBar.setVisibility(enable ? View.VISIBLE : View.GONE);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		actionBar.hideProgress();
	}
	
}
