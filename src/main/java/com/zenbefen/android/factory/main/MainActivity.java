/*
 * Hosts the single-fragment layout and forwards resume and pause to UmengUtil; a recreated
 * instance goes to Util.restartApplication, while a fresh one registers with MainApplication and
 * inflates the layout.
 */
package com.zenbefen.android.factory.main;

import android.os.Bundle;

import com.zenbefen.android.app.anping.R;
import com.zenbefen.android.factory.application.MainApplication;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.util.UmengUtil;
import com.zenbefen.android.factory.util.Util;

/**
 * 
 * Title: 主界面　<br>
 */
public class MainActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null saved state means the system recreated the activity, so no layout is built
		// here.
		if (savedInstanceState != null) {
			Util.restartApplication(mContext);
		} else {
			MainApplication.getInstance().setActivity(this);
			setContentView(R.layout.main_fragment_layout);
			UmengUtil.umengUpdateAgent(this);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengUtil.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengUtil.onPause(this);
	}

}
