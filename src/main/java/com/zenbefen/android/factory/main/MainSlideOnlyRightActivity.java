/*
 * Main screen with only a right sliding panel: the content area holds a TopTabMenuFragment that
 * switches modules, and the panel holds a template-chosen fragment. onResume passes the intent's
 * extra bundle to gotoChild, which hands it straight to the tab fragment. Back, menu-key and
 * destroy handling match the left-right slide screen.
 */
package com.zenbefen.android.factory.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zenbefen.android.app.anping.R;
import com.zenbefen.android.factory.MineRightForDefaultFragment;
import com.zenbefen.android.factory.MineRightForNewWXFragment;
import com.zenbefen.android.factory.application.MainApplication;
import com.zenbefen.android.factory.base.BaseSlidingActivity;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.main.menu.TopTabMenuFragment;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.UmengUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.slidingmenu.lib.SlidingMenu;

public class MainSlideOnlyRightActivity extends BaseSlidingActivity implements HomeEvent {

	/** 右侧滑布局 */
	public static SlidingMenu mSlidingMenu;
	/** 顶部tab */
	public TopTabMenuFragment tabFragment;
	/**
	 * Seconds from menuFirstShowTime; when positive the content is shown after time*1000 ms, e.g.
	 * 2 gives 2000 ms, with no menu opened first since onPostCreate only calls super.
	 */
	private int time;// 界面停留时间
	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_slide);
		mSlidingMenu = getSlidingMenu();
		initSlidingMenu();
		UmengUtil.umengUpdateAgent(this);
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

	private void getModuleDate() {
		// The bundle reaches gotoChild even when null, leaving that case to switchModualBySign;
		// the extra is then overwritten with a String so later resumes get null.
		bundle = getIntent().getBundleExtra("extra");
		gotoChild(bundle);
		getIntent().putExtra("extra", "");
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/** 初始化侧滑 */
	public void initSlidingMenu() {
		FragmentManager fm;
		FragmentTransaction ft;
		fm = this.getSupportFragmentManager();
		ft = fm.beginTransaction();

		setBehindContentView(R.layout.menu_frame);
		SlidingMenu menu = getSlidingMenu();
		
		menu.setMode(SlidingMenu.RIGHT);
		// Margin touch mode lets the panel be dragged open only from the edge of the content.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// 配置侧滑滑层层（分别为左右赋值）
		menu.setBehindOffset(ConfigureUtils.getSlideMenuWidth());
		// Keeps 20% of Variable.WIDTH of content visible beside the right panel.
		menu.setBehindSecondaryOffset((int) (Variable.WIDTH * 0.2));
		menu.setSecondaryMenu(R.layout.menu_frame_two);
		menu.setSecondaryShadowDrawable(com.zenbefen.android.factory.R.drawable.homepage_shadow_right);
		menu.setBehindScrollScale(0.43f);
		menu.setShadowWidth(20);
		menu.setFadeEnabled(true);
		menu.setFadeDegree(0.66f);
		menu.invalidate();

		tabFragment = new TopTabMenuFragment();
		// gotoChild dereferences tabFragment, which exists only once this method has run from
		// onCreate, ahead of onResume.
		ft.add(R.id.sild_menu, tabFragment);
		// 我的是两个模版
		String userTemplateSet = ConfigureUtils
				.getMultiValue(ConfigureUtils.template_map, "userTemplateSet", "templateset");
		Fragment rightFragment = null;
		// Only templateset1 and templateset2 pick the NewWX fragment; any other value picks the
		// default one.
		if ("templateset1".equals(userTemplateSet) || "templateset2".equals(userTemplateSet)) {
			rightFragment = new MineRightForNewWXFragment(menu);
		} else {
			rightFragment = new MineRightForDefaultFragment(menu);
		}
		ft.add(R.id.menu_frame_two, rightFragment);
		// Commits even after state saving, so the transaction can be lost on restore.
		ft.commitAllowingStateLoss();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back with the panel showing prompts to exit and consumes the key; otherwise default
			// handling applies.
			if (this.getSlidingMenu().isMenuShowing()) {
				MainApplication.getInstance().exitApp(this, getString(com.zenbefen.android.factory.R.string.confirm_exit_system), getString(com.zenbefen.android.jni.R.string.app_name));
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		// The menu key opens or closes the panel, yet false is returned for it and every key other
		// than back.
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
		// Resets stored module and playback state: "" for text, 0 for live_play_zone, -1 for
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

	@Override
	public void left2Right() {
	}

	@Override
	public void toHome() {
		getSlidingMenu().showContent();
	}

	@Override
	public void rightClick() {
		showSecondaryMenu();
	}

	@Override
	public void gotoChild(final Bundle bundle) {
		tabFragment.switchModualBySign(bundle);
	}
}
