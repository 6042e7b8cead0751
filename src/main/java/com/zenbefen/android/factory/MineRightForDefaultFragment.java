/*
 * Builds the "mine" panel once and caches it in mContentView. The favorites, update and about
 * buttons delegate to UserSettingUtil, and the account row goes to login or to the user center
 * depending on the token. onResume refreshes the account label every time, so coming back from
 * login shows the user name.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.slidingmenu.lib.SlidingMenu;

/**
 * 侧滑主界面右侧的“我的”（默认模版）：登录入口、收藏、检查更新、关于我们。
 */
public class MineRightForDefaultFragment extends BaseFragment {
	private SlidingMenu slidingMenu;
	private UserSettingUtil settingUtil;
	private TextView login_account;

	public MineRightForDefaultFragment() {
	}

	public MineRightForDefaultFragment(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.mine_right_default, null);
			settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, "");
			login_account = (TextView) mContentView.findViewById(R.id.login_account);
			login_account.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty token means not logged in. It is checked at click time, so it
					// reflects the latest login state.
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
						Go2Util.goLoginActivity(mContext, "");
					} else {
						Go2Util.goUserCenterActivity(mContext, "");
					}
				}
			});
			mContentView.findViewById(R.id.info_favor_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					settingUtil.goFavoriteActivity();
				}
			});
			mContentView.findViewById(R.id.setting_update_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					settingUtil.goCheckUpdate();
				}
			});
			mContentView.findViewById(R.id.setting_about_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					settingUtil.goAboutUs();
				}
			});
		}
		// Detaches the cached view from its previous container, since a view can have only one
		// parent.
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}
		return mContentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume always runs after onCreateView, so login_account has been assigned by the time
		// this line runs.
		login_account.setText(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)
				? getString(R.string.info_login_account) : Variable.SETTING_USER_NAME);
	}
}
