/*
 * Main screen with a left menu, a right sliding panel and a content area whose module fragments
 * are swapped by sign. onCreate builds both menus in initSlidingMenu and reads menuFirstShowTime.
 * onResume takes any module request from the intent's extra bundle and routes it through
 * gotoChild, which caches one fragment per sign in fmap and tracks the shown one in oldSign. Menu
 * open and close are broadcast, and playback preferences are reset on destroy.
 */
package com.zenbefen.android.factory.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zenbefen.android.app.anping.R;
import com.zenbefen.android.factory.MineRightForDefaultFragment;
import com.zenbefen.android.factory.MineRightForNewWXFragment;
import com.zenbefen.android.factory.application.MainApplication;
import com.zenbefen.android.factory.base.BaseSlidingActivity;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.main.menu.MenuFrameLeftFragment;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.UmengUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.slidingmenu.lib.SlidingMenu;

import java.util.HashMap;

public class MainSlideActivity extends BaseSlidingActivity implements HomeEvent {

	/** 左菜单布局 */
	private MenuFrameLeftFragment mMenuFrameLeftFragment;
	/** 右侧滑布局 */
	public static SlidingMenu mSlidingMenu;

	// 是否加载过modual(使用过)
	private HashMap<String, Fragment> fmap = new HashMap<String, Fragment>();
	/**
	 * Sign of the module now shown, taken from Util.changeMainFragment and compared in gotoChild
	 * to skip repeat requests.
	 */
	private String oldSign = null;
	private int time;// 界面停留时间
	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_slide);// 设置主界面
		mSlidingMenu = getSlidingMenu();
		initSlidingMenu();
		UmengUtil.umengUpdateAgent(this);
		// Seconds the menu stays open at start: for "3", onPostCreate opens the menu and this
		// runnable shows the content after 3000 ms; 0 or less skips both.
		time = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuFirstShowTime", "0"));
		if (time > 0) {
			handler.postDelayed(new Runnable() {
				public void run() {
					mSlidingMenu.showContent();

				}
			}, time * 1000);
		}
	}



	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so the next onResume reads its extra bundle instead of the old
		// one.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getModuleDate();
		UmengUtil.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengUtil.onPause(mContext);
	}

	/**
	 * 处理本地，推送通知 跳转到模块
	 */
	private void getModuleDate() {
		bundle = getIntent().getBundleExtra("extra");
		if (bundle != null) {
			gotoChild(bundle);
			// Overwriting the extra with a String makes later getBundleExtra calls return null, so
			// the request is not replayed on the next resume.
			getIntent().putExtra("extra", "");
			mMenuFrameLeftFragment.isWelcomeClick(true);
		}
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (time > 0) {
			handler.post(new Runnable() {
				public void run() {
					mSlidingMenu.showMenu(true);
				}
			});
		}

	}

	/** 初始化侧滑 */
	public void initSlidingMenu() {
		// 配置侧滑滑层层（分别为左和右共有的）
		SlidingMenu menu = getSlidingMenu();
		menu.setShadowDrawable(com.zenbefen.android.factory.R.drawable.homepage_shadow_left);
		menu.setSecondaryMenu(R.layout.menu_frame_two);
		menu.setSecondaryShadowDrawable(com.zenbefen.android.factory.R.drawable.homepage_shadow_right);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// LEFT_RIGHT enables both sides: the primary menu in menu_frame and the secondary one in
		// menu_frame_two.
		menu.setMode(SlidingMenu.LEFT_RIGHT);
		// 配置侧滑滑层层（分别为左右赋值）
		menu.setBehindOffset(ConfigureUtils.getSlideMenuWidth());
		// Leaves 20% of the screen width uncovered beside the right panel, e.g. 216 px when
		// Variable.WIDTH is 1080.
		menu.setBehindSecondaryOffset((int) (Variable.WIDTH * 0.2));
		menu.setBehindScrollScale(0.43f);
		menu.setShadowWidth(20);
		menu.setFadeEnabled(true);
		menu.setFadeDegree(0.66f);
		menu.invalidate();
		FragmentManager fm;
		FragmentTransaction ft;
		fm = this.getSupportFragmentManager();
		ft = fm.beginTransaction();

		// 使用fragment左右赋值
		setBehindContentView(R.layout.menu_frame);
		mMenuFrameLeftFragment = new MenuFrameLeftFragment();
		ft.add(R.id.menu_frame, mMenuFrameLeftFragment);
		// 我的是两个模版
		String userTemplateSet = ConfigureUtils
				.getMultiValue(ConfigureUtils.template_map, "userTemplateSet", "templateset");
		Fragment rightFragment = null;
		// Only templateset1 and templateset2 get the NewWX fragment; anything else, including the
		// default "templateset", gets the default one.
		if ("templateset1".equals(userTemplateSet) || "templateset2".equals(userTemplateSet)) {
			rightFragment = new MineRightForNewWXFragment(menu);
		} else {
			rightFragment = new MineRightForDefaultFragment(menu);
		}
		ft.add(R.id.menu_frame_two, rightFragment);
		// Commits even after state saving, so the transaction can be lost if the activity is
		// restored.
		ft.commitAllowingStateLoss();
		// 设置监听，当侧滑打开的时候发广播
		mSlidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {

			@Override
			public void onOpen() {
				Intent intent = new Intent();
				// Both listeners send this action, with isOpen true on open and false on close.
				intent.setAction("com.zenbefen.android.factory.main.SLIDE_ACTION");
				intent.putExtra("isOpen", true);
				sendBroadcast(intent);

			}
		});

		mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				Intent intent = new Intent();
				intent.setAction("com.zenbefen.android.factory.main.SLIDE_ACTION");
				intent.putExtra("isOpen", false);
				sendBroadcast(intent);

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back while a menu shows prompts to exit and consumes the key; with the content
			// showing, default handling applies.
			if (this.getSlidingMenu().isMenuShowing()) {
				MainApplication.getInstance().exitApp(this, getString(com.zenbefen.android.factory.R.string.confirm_exit_system),
						getString(com.zenbefen.android.jni.R.string.app_name));
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		// The menu key closes a showing menu or opens the left one, yet false is returned for it
		// and every key other than back.
		if ((keyCode == KeyEvent.KEYCODE_MENU)) {
			if (getSlidingMenu().isMenuShowing()) {
				toggle();
			} else {
				showMenu();
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Resets stored module and playback state: "" for text keys, 0 for live_play_zone, -1 for
		// positions.
		mSharedPreferenceService.put("broadcast_module", "");
		mSharedPreferenceService.put("broadcast_play", "");
		mSharedPreferenceService.put("live_play_zone", 0);
		mSharedPreferenceService.put("live_play_position", -1);
		mSharedPreferenceService.put("live_play_id", "");
		mSharedPreferenceService.put("live_play_program", "");
		mSharedPreferenceService.put("vod_play_program", "");
		mSharedPreferenceService.put("vod_play_position", -1);
		mSharedPreferenceService.put("vod_play_id", "");
		super.onDestroy();
	}

	/**
	 * Written by gotoChild and read by its posted runnable only when that runs.
	 */
	private Fragment fragment;

	@Override
	public void left2Right() {
	}

	@Override
	public void toHome() {
		// Opens the left menu; the right-only screen's toHome shows the content instead.
		getSlidingMenu().showMenu();
	}

	@Override
	public void rightClick() {
		showSecondaryMenu();
	}

	@Override
	public void gotoChild(final Bundle bundle) {
		// Without a sign the call only closes any menu to show the current content.
		if (bundle == null || TextUtils.isEmpty(bundle.getString("sign"))) {
			getSlidingMenu().showContent();
		} else {
			sign = bundle.getString("sign");
			UmengUtil.onEvent(mContext, sign);
			getSlidingMenu().showContent();
			if (!TextUtils.equals(oldSign, sign)) {
				fragment = fmap.get(sign);
				int timeDelay = 0;
				// 350 ms only when a new fragment must be built after some module was loaded; the
				// first module or a cached one switches at once.
				if (fragment == null && fmap.size() != 0) {// 判断是否有碎片
					timeDelay = 350;
				} else {
					timeDelay = 0;
				}
				if (fragment == null) {
					fragment = ConfigureUtils.getFragment(bundle);
					// An unconfigured sign shows a toast and is not cached, so a later request
					// tries again.
					if (fragment == null) {
						CustomToast.showToast(mContext, "该模块未配置", 100);
						return;
					}
					fmap.put(sign, fragment);
				}
				/** 延迟时间 */
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
						// Reads the sign and fragment fields at run time; oldSign becomes whatever
						// sign Util.changeMainFragment returns.
						oldSign = Util.changeMainFragment(tran, R.id.sild_menu, fmap, oldSign, sign, fragment, bundle);
					}
				}, timeDelay);
			}
		}
	}

}
