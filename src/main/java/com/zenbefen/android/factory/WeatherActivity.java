/*
 * Hosts a single WeatherFragment over the whole window. The fragment's arguments are the intent's
 * "extra" bundle, or an empty bundle when there is none. The HomeEvent callbacks are answered
 * here: gotoChild swaps in the fragment, and toHome goes back.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.interfaces.HomeEvent;

/**
 * 单独打开的天气页（链接 sign/Weather：动作栏的天气按钮、卡片的天气项、设置里的天气行）：
 * 整页放一个 WeatherFragment，参数就是链接带来的 "extra"。
 */
public class WeatherActivity extends BaseActivity implements HomeEvent {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extra = getIntent().getBundleExtra("extra");
        // The null check ensures the fragment always gets a non-null arguments bundle.
        gotoChild(extra != null ? extra : new Bundle());
    }

    @Override
    public void rightClick() {
    }

    @Override
    public void gotoChild(Bundle extras) {
        WeatherFragment fragment = new WeatherFragment();
        fragment.setArguments(extras);
        // Replacing android.R.id.content makes the fragment fill the window.
        // commitAllowingStateLoss avoids the exception thrown when state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }

    /**
     * 天气页的返回键回到打开它的页面
     */
    @Override
    public void toHome() {
        goBack();
    }
}
