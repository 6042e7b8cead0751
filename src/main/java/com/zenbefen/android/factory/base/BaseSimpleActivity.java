/*
 * Provides a base activity that, like the fragment base, restarts the app when no app id is
 * configured. Otherwise it sets up shared services, a connectivity receiver and its entry in
 * Variable.ACTIVITY_LIST, and undoes those in onDestroy. dispatchTouchEvent turns near-horizontal
 * swipes into right2Left or left2Right; by default a rightward swipe closes the activity. Three
 * helpers switch among the loading, failure and content layouts that initBaseViews locates.
 * loadData posts request results to a Handler as LOAD_DATA_SUCCESS or LOAD_DATA_FAILED.
 * onActivityResult forwards fragment-started results to the fragment tree.
 */
package com.zenbefen.android.factory.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBarActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ScreenUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Activity简单基类 （注意：此基类已配有左右侧滑关闭功能，如需取消，可重写left2Right right2Left
 * 方法）
 * 
 */
public class BaseSimpleActivity extends HogeActionBarActivity {

	protected FinalDb fdb;
	protected NetworkInfo networkInfo;//网络

	protected boolean mCanR2L = true;
	protected boolean mCanL2R = true;
	/**
	 * Menu.FIRST is 1, so these ids are 3, 4 and 5.
	 */
	public final int MENU_SHARE = Menu.FIRST + 2;
	public final int MENU_COMMENTS = Menu.FIRST + 3;
	public final int MENU_FAVOR = Menu.FIRST + 4;

	protected SharedPreferenceService mSharedPreferenceService = null;
	protected DataRequestUtil mDataRequestUtil;

	public static final int LOAD_DATA_SUCCESS = 0x00;
	public static final int LOAD_DATA_FAILED = 0x01;

	protected LinearLayout mRequestLayout;// 加载中布局
	protected LinearLayout mLoadingFailureLayout; // 加载失败布局

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(),ConnectivityManager.CONNECTIVITY_ACTION)) {
				netChangeListener();
			}
		}
	};

	protected void netChangeListener() {
		// networkInfo becomes null when no network is active.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		networkInfo = cm.getActiveNetworkInfo();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String appid = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "app_id", "");
		// On the restart path, super.onCreate, the services, the receiver and the ACTIVITY_LIST
		// entry are all skipped.
		if(TextUtils.isEmpty(appid)){
			Util.restartApplication(this);
		}else{
			super.onCreate(savedInstanceState);
			if (Variable.WIDTH == 0) {
				ScreenUtil.initScreenProperties(this);
			}
			fdb = Util.getFinalDb();
			mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
			mDataRequestUtil = DataRequestUtil.getInstance(mContext);
			registerReceiver(mBroadcastReceiver,
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			Variable.ACTIVITY_LIST.add(this);
		}
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		// The header back item's id lies below Menu.FIRST, so it cannot collide with the MENU_
		// constants above.
		case Menu.FIRST - 3:// header_menu_opt_back
			goBack();
			break;
		}
	}

	protected void right2Left() {

	}

	protected void left2Right() {
		// The default rightward swipe closes the activity with a fade-in and slide-out-right
		// transition; override this to keep the activity open.
		goBackFI_SR();
	}

	/**
	 * 初始化基本View
	 */
	public void initBaseViews() {
		mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
		mLoadingFailureLayout = (LinearLayout) findViewById(R.id.loading_failure_layout);
		ConfigureUtils.getLoadingGifView(mContext, mRequestLayout);
	}
	
	/**
	 * 初始化基本View
	 */
	public void initBaseViews(View view) {
		mRequestLayout = (LinearLayout) view
				.findViewById(R.id.request_layout);
		mLoadingFailureLayout = (LinearLayout) view
				.findViewById(R.id.loading_failure_layout);
		ConfigureUtils.getLoadingGifView(mContext, mRequestLayout);
	}

	/**
	 * 具体的事件监听逻辑在left2Right right2Left方法中实现
	 */
	int x1 = 0;
	/**
	 * x1/y1 hold the ACTION_DOWN point and x2/y2 the ACTION_UP point, truncated to int, kept
	 * between the two events.
	 */
	int y1 = 0;
	int x2 = 0;
	int y2 = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// Every new touch re-enables left-to-right swipes, while mCanR2L is never reset here.
			mCanL2R = true;
			x1 = (int) event.getX();
			y1 = (int) event.getY();
			break;

		case MotionEvent.ACTION_UP:

			x2 = (int) event.getX();
			y2 = (int) event.getY();
			int absy = Math.abs(y1 - y2);
			int absx = Math.abs(x1 - x2);
			double angle = Math.toRadians(15);
			// A swipe must exceed LEFT_RIGHT_DISTANCE horizontally and stay within 15° of
			// horizontal (tan ≈ 0.268). For example, down at (300,400) and up at (100,430) gives
			// 30/200 = 0.15, so with a distance threshold under 200 it calls right2Left.
			if (absx > Variable.LEFT_RIGHT_DISTANCE) {
				if ((double) absy / absx < Math.tan(angle))
					if (x1 > x2 && mCanR2L) {
						right2Left();
					} else if (x1 < x2 && mCanL2R) {
						left2Right();
					}
			}

			break;

		}
		boolean consume = false;
		try {
			// Any Exception or OutOfMemoryError from normal dispatch is swallowed, and the event
			// is then reported as not consumed.
			consume = super.dispatchTouchEvent(event);
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}
		return consume;
	}

	public void showToast(String msg) {
		CustomToast.showToast(mContext, msg, Toast.LENGTH_SHORT, 0);
	}

	public void showToast(String msg, int code) {
		CustomToast.showToast(mContext, msg, Toast.LENGTH_SHORT, code);
	}

	public void showToast(String msg, int Duration, int code) {
		CustomToast.showToast(mContext, msg, Duration, code);
	}

	public void showToast(int ResId, int code) {
		CustomToast.showToast(mContext, ResId, Toast.LENGTH_SHORT, code);
	}

	public void showToast(int ResId, int Duration, int code) {
		CustomToast.showToast(mContext, ResId, Duration, code);
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.gc();
	}

	@Override
	protected void onDestroy() {
		// Outstanding requests are cancelled first, so their listeners do not post to a finishing
		// activity.
		if (mDataRequestUtil != null) {
			mDataRequestUtil.cancel();
		}
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		// 登录中转站只留活着的界面
		LoginBaseActivity.activities.remove(this);
		Variable.ACTIVITY_LIST.remove(this);
	}

	/**
	 * 
	 * showContentView:(显示实际内容View隐藏其他几个Layout).   
	 * @param isNeedFadeAnim
	 * @param mContentLayout 可为null
	 */
	protected void showContentView(boolean isNeedFadeAnim, View mContentLayout) {
		// initBaseViews must have run first. Content is shown only from GONE, so an INVISIBLE
		// content view stays hidden.
		if (mRequestLayout.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mRequestLayout.startAnimation(AnimationUtils.loadAnimation(
						this, android.R.anim.fade_out));
			}
			mRequestLayout.setVisibility(View.GONE);
		}

		if (mLoadingFailureLayout.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mLoadingFailureLayout.startAnimation(AnimationUtils
						.loadAnimation(this, android.R.anim.fade_out));
			}
			mLoadingFailureLayout.setVisibility(View.GONE);
		}

		if (mContentLayout != null
				&& mContentLayout.getVisibility() == View.GONE) {
			if (isNeedFadeAnim) {
				mContentLayout.startAnimation(AnimationUtils.loadAnimation(
						this, android.R.anim.fade_in));
			}
			mContentLayout.setVisibility(View.VISIBLE);
		}
	}

	protected void showProgressView(boolean isNeedFadeAnim,View mContentLayout){
		// Mirrors showContentView: it shows the loading layout and hides the failure and content
		// layouts, fading each only when its visibility actually changes.
		if (mRequestLayout.getVisibility() == View.GONE) {
			if (isNeedFadeAnim) {
				mRequestLayout.startAnimation(AnimationUtils.loadAnimation(
						this, android.R.anim.fade_in));
			}
			mRequestLayout.setVisibility(View.VISIBLE);
		}
		
		if (mLoadingFailureLayout.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mLoadingFailureLayout.startAnimation(AnimationUtils.loadAnimation(
						this, android.R.anim.fade_out));
			}
			mLoadingFailureLayout.setVisibility(View.GONE);
		}
		
		if (mContentLayout != null && mContentLayout.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mContentLayout.startAnimation(AnimationUtils.loadAnimation(
						this, android.R.anim.fade_out));
			}
			mContentLayout.setVisibility(View.GONE);
		}
	}
	
	protected void showLoadingFailureContainer(boolean isNeedFadeAnim,View mContentLayout) {

		if (mRequestLayout.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mRequestLayout.startAnimation(AnimationUtils.loadAnimation(
						this, android.R.anim.fade_out));
			}
			mRequestLayout.setVisibility(View.GONE);
		}

		if (mLoadingFailureLayout.getVisibility() == View.GONE) {
			if (isNeedFadeAnim) {
				mLoadingFailureLayout.startAnimation(AnimationUtils
						.loadAnimation(this, android.R.anim.fade_in));
			}
			mLoadingFailureLayout.setVisibility(View.VISIBLE);
		}

		// Unlike the other two helpers, this one dereferences mContentLayout without a null check,
		// so a content view must be passed.
		if (mContentLayout.getVisibility() == View.VISIBLE) {
			if (isNeedFadeAnim) {
				mContentLayout.startAnimation(AnimationUtils.loadAnimation(this,
						android.R.anim.fade_out));
			}
			mContentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * activity跳转（右侧滑入、淡出）
	 * 
	 * @param it
	 */
	public void startActivitySR_FO(Intent it) {
		super.startActivity(it);
		// startActivitySR_FO and startActivityB2T start normally and then override the transition.
		// goBackT2B and goBackFI_SR finish with the matching exit animation.
		overridePendingTransition(R.anim.slide_in_right, R.anim.anim_fade_out);
	}

	public void startActivityB2T(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_null);
	}

	public void goBackT2B() {
		finish();
		overridePendingTransition(R.anim.slide_null, R.anim.anim_bottom_out);
	}

	public void goBackFI_SR() {
		finish();
		overridePendingTransition(R.anim.anim_fade_in, R.anim.slide_out_right);
	}

	public void goBack() {
		finish();
	}

	public void loadData(String url, final Handler handler,final long delayMillis) {
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String string) {
				// The response string travels as msg.obj. A positive delayMillis defers delivery,
				// while zero or less sends it immediately.
				Message msg = handler.obtainMessage(LOAD_DATA_SUCCESS, string);
				if(delayMillis>0){
					handler.sendMessageDelayed(msg,delayMillis);
				}else{
					msg.sendToTarget();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String string) {
				if (mRequestLayout != null) {
					mRequestLayout.setVisibility(View.GONE);
				}
				// The error toast (code 101) appears only while connected, so offline failures are
				// reported to the handler silently.
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 101);
				}
				Message msg =handler.obtainMessage(LOAD_DATA_FAILED, string);
				if(delayMillis>0){
					handler.sendMessageDelayed(msg,delayMillis);
				}else{
					msg.sendToTarget();
				}
			}
		});
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		FragmentManager fm = getSupportFragmentManager();
		// The upper 16 bits carry a one-based fragment index and the lower 16 the caller's code.
		// For example, 0x00020005 selects fragment 1 with code 5, while 0 in the upper bits means
		// the request did not come from a fragment and is ignored.
		int index = requestCode >> 16;
		if (index != 0) {
			index--;
			if (fm.getFragments() == null || index < 0|| index >= fm.getFragments().size()) {
				return;
			}
			Fragment frag =fm.getFragments().get(index);
			if (frag!= null) {
				handleResult(frag, requestCode, resultCode, data);
			}
		}
	}

	private void handleResult(Fragment frag, int requestCode, int resultCode, Intent data) {
		// Each fragment receives the lower 16 bits only, and then every non-null child in its
		// child manager is visited recursively with the same data.
		frag.onActivityResult(requestCode & 0xffff, resultCode, data);
		List<Fragment> frags = frag.getChildFragmentManager().getFragments();
		if (frags != null) {
			for (Fragment f : frags) {
				if (f != null) {
					handleResult(f, requestCode, resultCode, data);
				}
			}
		}
	}
}
