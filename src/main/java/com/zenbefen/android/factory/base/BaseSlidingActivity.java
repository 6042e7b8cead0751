package com.zenbefen.android.factory.base;

import com.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * 带侧滑菜单的主界面基类（SlidingMenu 的 Activity 部分），作用同 BaseActivity。
 */
public abstract class BaseSlidingActivity extends SlidingFragmentActivity {
}
