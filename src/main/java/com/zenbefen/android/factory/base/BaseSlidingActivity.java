/*
 * Base for the sliding-menu main activity. It wraps the base context for a custom font when
 * enabled, fills in the screen metrics once, caches preferences, and keeps each live instance in
 * the shared activity list until it is destroyed.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zenbefen.android.factory.util.ScreenUtil;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * 带侧滑菜单的主界面基类（SlidingMenu 的 Activity 部分），作用同 BaseActivity。
 */
public abstract class BaseSlidingActivity extends SlidingFragmentActivity {
    protected String sign;
    protected Bundle bundle;
    protected Activity mContext;
    protected SharedPreferenceService mSharedPreferenceService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Only the first activity to start measures the screen. Later ones see a non-zero WIDTH
        // and skip this step.
        if (Variable.WIDTH == 0) {
            ScreenUtil.initScreenProperties(this);
        }
        mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
        // MainApplication's clear-all receiver finishes the activities in this list.
        Variable.ACTIVITY_LIST.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed here so the shared list never holds a destroyed activity.
        Variable.ACTIVITY_LIST.remove(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so HAS_NEW_FONT must already be set when the
        // activity is created, or the wrapper is skipped.
        super.attachBaseContext(Variable.HAS_NEW_FONT ? CalligraphyContextWrapper.wrap(newBase) : newBase);
    }

    /** 从左向右滑动（回退） */
    public void left2Right() {
    }
}
