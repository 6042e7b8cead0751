/*
 * Provides a base fragment that checks for a configured app id and otherwise restarts the
 * application instead of creating itself. When the id is present, it parses its module
 * configuration, measures the screen once, and fetches the shared database, preferences and
 * request helper. It also listens for connectivity broadcasts between onCreate and onDestroy.
 * Subclasses assign mContentView before calling initBaseViews or findViewById. Nested fragments
 * start activities for result through their outermost ancestor fragment, so the host activity can
 * route the result back down.
 */
package com.zenbefen.android.factory.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ScreenUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * Module 的基类
 * 
 */
public class BaseFragment extends Fragment {
	/**
	 * sign and api_data are filled only by getModuleData from module_data; both are null whenever
	 * module_data is null.
	 */
	protected String sign;
	protected Map<String, String> api_data;
	protected Map<String, String> module_data;
	public FinalDb fdb;
	public boolean mCanR2L = true;
	public boolean mCanL2R = true;

	public static final String ISFIRSTIN = "ISFIRSTIN";
	public static final String BRACTION = "cn.sample.action.broadcast.updatemsglab";
	public static final String MSGNUM = "MSGNUM";
	public static final String MSGCHECKED = "MSGCHECKED";
	public static final String READALL = "READALL";
	public SharedPreferenceService mSharedPreferenceService = null;
	protected NetworkInfo networkInfo;

	public Context mContext;
	public LayoutInflater mInflater;

	public View mContentView;
	public int mCIndex;// 分类栏目的index用来区分view

	public DataRequestUtil mDataRequestUtil;

	public float mLastY = -1;
	public float mLastX = -1;

	public static final int LOAD_DATA_SUCCESS = 0x00;
	public static final int LOAD_DATA_FAILED = 0x01;
	public String mTitle;//栏目名称

	public LinearLayout mRequestLayout;// 加载中布局
	public LinearLayout mLoadingFailureLayout; // 加载失败布局

	/**
	 * Registered in onCreate on the non-restart path and unregistered in onDestroy; each
	 * connectivity broadcast refreshes networkInfo through netChangeListener.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(),ConnectivityManager.CONNECTIVITY_ACTION)) {
				netChangeListener();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = getActivity();
		String appid = ConfigureUtils.getMultiValue(ConfigureUtils.config_map,
				"app_id", "");
		// An empty app id makes the fragment restart the app and skip super.onCreate, the module
		// data, the services and the receiver, so all of those fields stay null.
		if (TextUtils.isEmpty(appid)) {
			Util.restartApplication(mContext);
		} else {
			super.onCreate(savedInstanceState);
			getModuleData();
			// A WIDTH of 0 means screen properties have not been measured yet, so whichever
			// component gets here first initialises them once.
			if (Variable.WIDTH == 0) {
				ScreenUtil.initScreenProperties(mContext);
			}
			fdb = Util.getFinalDb();
			mSharedPreferenceService = SharedPreferenceService
					.getInstance(mContext);
			mDataRequestUtil = DataRequestUtil.getInstance(mContext);
			getActivity().registerReceiver(mBroadcastReceiver,
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	/**
	 * 初始化基本View
	 */
	public void initBaseViews() {
		// mContentView must already be set by the subclass, since both layouts are looked up
		// inside it and the loading animation is attached to mRequestLayout.
		mRequestLayout = (LinearLayout) mContentView
				.findViewById(R.id.request_layout);
		mLoadingFailureLayout = (LinearLayout) mContentView
				.findViewById(R.id.loading_failure_layout);
		ConfigureUtils.getLoadingGifView(mContext, mRequestLayout);
	}

	protected void getModuleData() {
		// With module_data present, a missing "sign" becomes "" and api_data is parsed from the
		// "api" entry; with it absent, both results are null rather than empty.
		sign = module_data != null ? ConfigureUtils.getMultiValue(module_data,
				"sign", "") : null;
		api_data = module_data != null ? ConfigureUtils.toMap(module_data
				.get("api")) : null;
	}

	protected void setHeaderListener() {

	}

	public void onStop() {
		super.onStop();
		System.gc();
	}

	public void onDestroy() {
		if (mDataRequestUtil != null) {
			// Pending requests are cancelled before the fragment is torn down, so their callbacks
			// do not act on a destroyed fragment.
			mDataRequestUtil.cancel();
		}
		super.onDestroy();
		getActivity().unregisterReceiver(mBroadcastReceiver);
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

	public void right2Left() {

	}

	public void left2Right() {

	}

	protected void netChangeListener() {
		// A broadcast can arrive while the fragment has no activity, hence the guard. networkInfo
		// is null when there is no active network.
		if (getActivity() != null) {
			ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(
					Context.CONNECTIVITY_SERVICE);
			networkInfo = cm.getActiveNetworkInfo();
		}
	}

	public void setColumnBarIndex(int index) {
		mCIndex = index;
	}

	/**
	 * Looks only inside mContentView, so this works only after the subclass has assigned it.
	 */
	protected View findViewById(int res) {
		return mContentView.findViewById(res);
	}

	public View getActionView(int res) {
		ImageView iv = new ImageView(mContext);
		iv.setImageResource(res);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				Util.toDip(45), Util.toDip(45));
		int p = Util.toDip(7);
		iv.setPadding(p, p, p, p);
		iv.setLayoutParams(lp);
		return iv;
	}

	protected void headerLeftClick() {
		((HomeEvent) getActivity()).toHome();
	}

	protected void headerRightClick() {

	}

	public void startActivityForResultByChild(Intent intent, int requestCode) {
		// The request goes through the outermost ancestor. As a result, the activity's
		// onActivityResult can find that fragment in its own fragment list and pass the result
		// down the child managers.
		if (getRootFragment() != null) {
			getRootFragment().startActivityForResult(intent, requestCode);
		} else {
			startActivityForResult(intent, requestCode);
		}
	}

	private Fragment getRootFragment() {
		Fragment fragment = getParentFragment();
		if (fragment == null) {
			return null;
		}
		// Walks up until a fragment has no parent. If A holds B and B holds C, C resolves to A,
		// while a top-level fragment gets null and starts the activity itself.
		while (fragment.getParentFragment() != null) {
			fragment = fragment.getParentFragment();
		}
		return fragment;
	}

}
