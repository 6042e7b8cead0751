/*
 * Holds the shared login steps for fragments. initPlat creates the third-party helper.
 * getPlatFromDB shows the cached login options at once and then refreshes them from the network,
 * handing each result to initLoginPlat. loginOfM2o checks the account fields and passes an m2o
 * UserBean to onLoginAction. Both hooks are empty here and are filled in by subclasses.
 */
package com.zenbefen.android.factory.base;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ThirdPlatUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;

/**
 * 嵌在模块中的登录页的基类，与 LoginBaseActivity 相对应：第三方平台、登录方式的读取与帐号密码登录。
 */
public class LoginBaseFragment extends BaseSimpleFragment {

	protected LinearLayout mLoginLayout;
	protected ThirdPlatUtil platUtil;
	/**
	 * Holds the cached login options text last read from the database.
	 */
	private String platData = "";

	protected void initPlat() {
		// Must run before platUtil is used. The second argument is null here.
		platUtil = new ThirdPlatUtil(mActivity, null);
	}

	/** 先用缓存的登录方式，再从网络取 */
	protected void getPlatFromDB(final String url) {
		// Cache first, so the options appear before the request returns. initLoginPlat can then
		// run twice: once with cached data and once with fresh data.
		DBListBean listBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
		if (listBean != null) {
			platData = listBean.getData();
			initLoginPlat(platData);
		}
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				// Only a response that passes validation is cached and shown, so a bad reply
				// leaves the cached options in place.
				if (ValidateHelper.isHogeValidData(mActivity, response, false)) {
					Util.save(fdb, DBListBean.class, response, url);
					initLoginPlat(response);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				// The toast appears only when there is no connection. Other request errors are
				// silent.
				if (!Util.isConnected()) {
					showToast(getString(R.string.no_connection), 100);
				}
			}
		});
	}

	/** 显示服务器给出的登录方式，子类按需实现 */
	protected void initLoginPlat(String data) {

	}

	protected void loginOfM2o(String name, String pwd) {
		// Both name and password must be non-empty. Otherwise nothing is sent and a toast is
		// shown.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {
			UserBean bean = new UserBean();
			bean.setMark("m2o");
			bean.setPassword(pwd);
			// The avatar and uid are passed as empty strings, and the password travels inside the
			// bean.
			onLoginAction(name, "", bean, "");
		} else {
			showToast(R.string.ucenter_name_empty, 100);
		}
	}

	/** 向服务器登录，子类实现 */
	protected void onLoginAction(String name, String avatar, UserBean bean, String uid) {

	}
}
