/*
 * Shows one living index from the intent extras "name", "hint", "des" and "img". The name is used
 * both as the action bar title and as the heading.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

/**
 * 一项生活指数的说明页：图标、名称、简述和详细说明（由天气页的指数格子带来）
 */
public class WeatherIndexActivity extends BaseSimpleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_index_layout);
        String name = getIntent().getStringExtra("name");
        actionBar.setTitle(name);
        ((TextView) findViewById(R.id.weather_index_name)).setText(name);
        ((TextView) findViewById(R.id.weather_index_hint)).setText(getIntent().getStringExtra("hint"));
        ((TextView) findViewById(R.id.weather_index_des)).setText(getIntent().getStringExtra("des"));
        // The loading_50 placeholder shows while the icon loads.
        ImageLoaderUtil.loadingImg(mContext, getIntent().getStringExtra("img"), (ImageView) findViewById(R.id.weather_index_img),
                ImageLoaderUtil.loading_50, 0, 0);
    }
}
