/*
 * A base fragment that builds one RelativeLayout root holding a content view from a subclass and a
 * HogeActionBar, then styles that bar from module configuration looked up by the "sign" argument.
 * onCreate captures the host activity. onCreateView reads "sign", builds the root once and reuses
 * it on later calls. initActionBar picks the left and right icons by main UI type, then the title
 * or logo, colours and alpha. Menu taps return through onMenuClick, which opens configured
 * actions, weather, the user center or home. The host activity must implement HomeEvent, because
 * both fallback branches cast the context to it.
 */
package com.zenbefen.android.factory.actionbar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.ui.views.SystemBarTintManager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.FileHelper;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

import java.util.Map;

public class HogeActionBarFragment extends Fragment implements
		HogeActionBar.OnMenuClickListener {
	/**
	 * ACTIONBAR_ID is the bar's view id and the anchor for the BELOW rules on the content and the
	 * progress bar. MENU_INFO is the id given to every right-side addMenu call and matched in
	 * onMenuClick.
	 */
	protected final int ACTIONBAR_ID = 1;
	protected final int MENU_INFO = 1;

	/**
	 * Format patterns filled with the module "id" to name asset images; an id of "12" gives
	 * "navbar_left_icon_12.png".
	 */
	protected final String NAV_BAR_LEFT_ICON = "navbar_left_icon_%s.png";
	protected final String NAV_BAR_RIGHT_ICON = "navbar_right_icon_%s.png";

	protected HogeActionBar actionBar;
	protected SystemBarTintManager tintManager= null;
	/**
	 * Kept across onCreateView calls, so the view tree and bar styling are built only once per
	 * fragment instance.
	 */
	protected RelativeLayout layout_4 = null;

	protected Context mContext;
	protected Activity mActivity;
	/**
	 * Module key from the arguments; it is the key for every ConfigureUtils module lookup and
	 * every Go2Util join below.
	 */
	protected String sign = null;
	private String mainModule;// 首页模块id

	/**
	 * Read once with an empty default; onMenuClick compares it with sign to decide whether a right
	 * tap in drawerList opens the user center.
	 */
	public HogeActionBarFragment() {
		mainModule = ConfigureUtils.getMultiValue(ConfigureUtils.template_map,
				"mainModule", "");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both fields hold the same activity object, typed for different callers.
		mContext = getActivity();
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments() must be non-null here and in initActionBar and isBelowActionBar, or these
		// calls throw.
		sign = getArguments().getString("sign");

		if (layout_4 == null) {
			layout_4 = new RelativeLayout(mContext);
			layout_4.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			actionBar = new HogeActionBar(mContext, null);
			actionBar.setMenuClickListener(this); 
			actionBar.setId(ACTIONBAR_ID);

			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			// With HIDE_ACTIONBAR set to "1" the content is not placed below the bar and fills the
			// root from the top.
			if (isBelowActionBar()) {
				lp.addRule(RelativeLayout.BELOW, ACTIONBAR_ID);
			}
			// Children of a RelativeLayout draw in the order they are added, so adding the bar
			// last keeps it above the content wherever they overlap.
			layout_4.addView(getContentView(inflater), lp);// 内容放在前面
			layout_4.addView(actionBar);

			initActionBar();
		}

		// A reused root may still sit in the previous container; returning a view that already has
		// a parent would make the framework's addView throw.
		ViewGroup parent = (ViewGroup) layout_4.getParent();
		if (parent != null) {
			parent.removeView(layout_4);
		}

		return layout_4;
	}

	public void showProgress() {
		// The bar is added to layout_4 only when it has no parent yet, so repeated calls while it
		// is still attached just update its layout params.
		ProgressBar bar = actionBar.getProgress();
		// If the bar has no layout params, nothing is attached and no progress is shown.
		LayoutParams lp = (LayoutParams) bar.getLayoutParams();
		if (lp != null) {
			lp.addRule(RelativeLayout.BELOW, ACTIONBAR_ID);
			bar.setLayoutParams(lp);
			if (bar.getParent() == null) {
				layout_4.addView(bar);
			}
		}
	}

	public void onResume() {
		super.onResume();
		// The float view is refreshed both on resume and on every hidden change, since a shown or
		// hidden fragment does not get onResume.
		Util.showFloatView(sign, this);

	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Util.showFloatView(sign, this);
	}

	protected void initActionBar() {
		String hide_actionBar = getArguments().getString("HIDE_ACTIONBAR");
		if (TextUtils.equals("1", hide_actionBar)) {
			actionBar.setVisibility(View.GONE);
		} else {
			Map<String, String> data = ConfigureUtils.getModuleData(sign);
			// In drawerRight mode styling goes on only for a module missing from mAppMap that is a
			// "more" module. Otherwise the bar becomes INVISIBLE, so it keeps its space for the
			// BELOW rule, and the method returns early.
			if (ConfigureUtils.getMainUI() == MainUI.drawerRight) {
				Map<String, String> map = ConfigureUtils.mAppMap.get(sign);
				if (map == null && ConfigureUtils.isMoreModule(sign)) {

				} else {
					actionBar.setVisibility(View.INVISIBLE);
					return;
				}
			}

			switch (ConfigureUtils.getMainUI()) {
			case tabbed:
				// Tabbed left side: the back icon is shown when the module is not in mAppMap, is a
				// "more" module, or has tabar_navi set. Otherwise a custom left view is added only
				// if a left action is configured.
				Map<String, String> map = ConfigureUtils.mAppMap.get(sign);
				if (map == null
						|| ConfigureUtils.isMoreModule(sign)
						|| ConvertUtils.toBoolean(ConfigureUtils
								.getMultiValue(data, "attrs/tabar_navi", "0"))) {
					actionBar.setActionView(R.drawable.nav_back_selector);
				} else if (!TextUtils.isEmpty(ConfigureUtils.getMultiValue(data,
						"attrs/navigate_left_action", ""))) {
					addLeftMenu(data);
				}
				break;
			case drawerList:
			case drawer2:
				// Drawer modes pick the back icon for second-level modules and the modules icon
				// for the others.
				if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(data,
						"attrs/moduleIsLevel2", ""))) {
					actionBar.setActionView(R.drawable.nav_back_selector);
				} else {
					actionBar.setActionView(R.drawable.navbar_icon_modules_selector);
				}
				break;
			}

			switch (ConfigureUtils.getMainUI()) {
			case tabbed:
				// Tabbed right side: a configured right action wins. Without one, the info icon
				// appears only if a user center exists, the module is not a "more" module and
				// tabar_navi is off.
				if (!TextUtils.isEmpty(ConfigureUtils.getMultiValue(data,
						"attrs/navigate_right_action", ""))) {
					addRightMenu(data);
				} else {
					if (ConfigureUtils.isHasUserCenter()
							&& !ConfigureUtils.isMoreModule(sign)
							&& !ConvertUtils.toBoolean(ConfigureUtils
									.getMultiValue(data, "attrs/tabar_navi",
											"0"))) {
						actionBar.addMenu(MENU_INFO,
								R.drawable.navbar_icon_info_selector);
					}
				}
				break;
			case drawerList:
			case drawer2:
				// Second-level drawer modules get no right menu at all.
				if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(data,
						"attrs/moduleIsLevel2", ""))) {

				} else {
					if (!TextUtils.isEmpty(ConfigureUtils.getMultiValue(data,
							"attrs/navigate_right_action", ""))) {
						addRightMenu(data);
					} else {
						if (ConfigureUtils.isHasUserCenter()) {
							actionBar.addMenu(MENU_INFO,
									R.drawable.navbar_icon_info_selector);
						} else {
							actionBar.addMenu(MENU_INFO,
									R.drawable.navbar_icon_settingselector);
						}
					}
				}
				break;
			}

			/**
			 * 应该显示标题，则显示标题
			 */
			if (!"drop".equals(ConfigureUtils.getMultiValue(data,
					"attrs/columnStyle", ""))
					&& !"wx_style".equals(ConfigureUtils.getMultiValue(data,
							"attrs/columnStyle", ""))
					&& !ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(
							data, "attrs/shouldShowNavLogo", "0"))
					|| ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(data,
							"attrs/forceShowTitle", "0"))) {
				// Reached when && binds first: the column style is neither "drop" nor "wx_style"
				// and no nav logo is set, or forceShowTitle is true. The title is navBarTitle if
				// non-empty, else the module name, or "" when data is null.
				String title = ConvertUtils
						.outFirstNotEmpty(ConfigureUtils.getMultiValue(data,
								"attrs/navBarTitle", ""), data != null ?data.get("name"):"");
				actionBar.setTitle(title);
			}

			if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(data,
					"attrs/shouldShowNavLogo", "0"))) {
				// Logo width is 40dp times the template percent, so the default "4" gives a 160dp
				// by 40dp image. A non-numeric value makes Float.valueOf throw.
				float navigate_magin_percent = Float
						.valueOf(ConfigureUtils.getMultiValue(
								ConfigureUtils.template_map,
								"navigate_magin_percent", "4"));
				String gravityStr = ConfigureUtils.getMultiValue(
						ConfigureUtils.template_map, "navigate_magin_left",
						"left");
				int gravity = Gravity.CENTER;
				int width = (int) (Util.toDip(40) * navigate_magin_percent);
				LayoutParams params = new LayoutParams(width,
						Util.toDip(40));
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				// CENTER_IN_PARENT stays set in every case. "right" or "left" adds an edge rule
				// and matching gravity, and any other value keeps Gravity.CENTER.
				if ("right".equals(gravityStr)) {
					gravity = Gravity.RIGHT;
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				} else if ("left".equals(gravityStr)) {
					gravity = Gravity.LEFT;
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}
				ImageView img = new ImageView(mContext);
				img.setLayoutParams(params);
				img.setImageResource(R.drawable.daohanglogo);
				actionBar.setTitleView(img);
				actionBar.setTitleGravity(gravity);
			}

			String logoGravity = ConfigureUtils.getMultiValue(data,
					"attrs/navigate_image_left", "");
			if (!TextUtils.isEmpty(logoGravity)) {
				actionBar.addTitleLogo(logoGravity);
			}

			actionBar
					.setDividerColor(ConfigureUtils
							.getMultiColor(ConfigureUtils.template_map,
									"navbarDividerColor", "#00000000"));

			// A module-level navBarBackground overrides the template-wide colour.
			if (TextUtils.isEmpty(ConfigureUtils.getMultiValue(data,
					"attrs/navBarBackground", ""))) {
				actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(
						ConfigureUtils.template_map, "navBarBackground", ""));
			} else {
				actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(data,
						"attrs/navBarBackground", ""));
			}

			// navBgAlpha scales 255; the default "1" gives 255 and "0.5" gives 127, since 127.5 is
			// truncated by the int cast.
			actionBar
					.getBackground()
					.setAlpha(
							(int) (255f * ConvertUtils.toFloat(ConfigureUtils
									.getSingleValue(
											ConfigureUtils.template_map,
											"navBgAlpha", "1"), 1.0f)));

			// Title colour falls back from the module's navBarTitleColor to the template's
			// moduleNavTitleColor, then to white.
			actionBar
					.setTitleColor(ConfigureUtils.getMultiColor(data,
							"attrs/navBarTitleColor",
							ConfigureUtils.getMultiValue(
									ConfigureUtils.template_map,
									"moduleNavTitleColor", "#ffffff")));

			// The root view is passed so the status bar handling can act on the whole layout; the
			// returned manager is kept for subclasses.
			tintManager = Util.initBarForLollipop(mActivity, 0,
					layout_4,sign); // android5.0以上状态栏透明
		}
	}

	/**
	 * Uses an asset image named after the module id as a 40dp square left view when that asset
	 * exists, else the stock left icon.
	 */
	private void addLeftMenu(Map<String, String> data) {
		String filename = String.format(NAV_BAR_LEFT_ICON,
				ConfigureUtils.getMultiValue(data, "id", ""));

		if (FileHelper.isAssetsExists(filename)) {
			ImageView imageView = new ImageView(mContext);
			imageView.setBackgroundDrawable(ThemeUtil.getDrawableFromAssets(
					mContext, filename));
			imageView.setLayoutParams(new LayoutParams(Util.toDip(40), Util
					.toDip(40)));
			actionBar.setActionView(imageView);
		} else {
			actionBar.setActionView(R.drawable.navbar_icon_leftsetting);
		}
	}

	/**
	 * Both branches register the view under MENU_INFO, so a tap reaches the MENU_INFO case of
	 * onMenuClick.
	 */
	private void addRightMenu(Map<String, String> data) {
		String filename = String.format(NAV_BAR_RIGHT_ICON,
				ConfigureUtils.getMultiValue(data, "id", ""));
		if (FileHelper.isAssetsExists(filename)) {
			ImageView menuView = new ImageView(mContext);
			menuView.setBackgroundDrawable(ThemeUtil.getDrawableFromAssets(
					mContext, filename));
			menuView.setLayoutParams(new LayoutParams(Util.toDip(40), Util
					.toDip(40)));
			actionBar.addMenu(MENU_INFO, menuView);
		} else {
			actionBar.addMenu(MENU_INFO, R.drawable.navbar_icon_rightsetting);
		}
	}

	/**
	 * Hook for subclasses to supply the page body placed under the bar.
	 */
	protected View getContentView(LayoutInflater inflater) {
		return null;
	}

	/**
	 * Applies the same HIDE_ACTIONBAR test as initActionBar, so the content is anchored below the
	 * bar only when the bar stays visible.
	 */
	protected boolean isBelowActionBar() {
		String hide_actionBar = getArguments().getString("HIDE_ACTIONBAR");
		return !TextUtils.equals("1", hide_actionBar);
	}
	
	@Override
	public void onMenuClick(int mid, View v) {
		Map<String, String> data =ConfigureUtils.getModuleData(sign);
		String navigate_left_action = ConfigureUtils.getMultiValue(data,
				"attrs/navigate_left_action", "");
		String navigate_right_action = ConfigureUtils.getMultiValue(data,
				"attrs/navigate_right_action", "");
		switch (mid) {
		// Left tap priority: a configured left action, then the weather page when showWeather is
		// "1" and the app has weather, else the host's home.
		case -2:// 左键事件
			if (!TextUtils.isEmpty(navigate_left_action)) {
				Go2Util.goTo(mContext, Go2Util.join(sign, "", null),
						navigate_left_action,
						"", null);
			} else if ("1".equals(ConfigureUtils.getMultiValue(data,
					"showWeather", "0"))
					&& ConfigureUtils.isHasWeather()) {
				Go2Util.goTo(mContext, Go2Util.join(sign, "Weather", null),
						"", "", null);
			} else {
				((HomeEvent) mContext).toHome(); // 直接跳到首页
			}
			break;
		case MENU_INFO:
			// "goSign" is a reserved right action that runs a check-in. Any other text is treated
			// as a navigation target. With no action, drawerList modules other than the main
			// module open the user center, and everything else goes to the host's rightClick.
			if (!TextUtils.isEmpty(navigate_right_action)) {
				if ("goSign".equals(navigate_right_action)) {
					ConfigureUtils.checkInBase(mContext, sign);
				} else {
					Go2Util.goTo(mContext, Go2Util.join(sign, "", null),
							navigate_right_action,
							"", null);
				}
			} else {
				if (ConfigureUtils.getMainUI() == MainUI.drawerList
						&& !mainModule.equals(sign)) {
					Go2Util.goUserCenterActivity(mContext, sign);
				} else {
					((HomeEvent) mContext).rightClick();
				}
			}
			break;
		}
	}
	
	/**
	 * Searches only inside the root, which is null until onCreateView has run, so calling this
	 * earlier throws.
	 */
	protected View findViewById(int id){
		return layout_4.findViewById(id);
	}

}
