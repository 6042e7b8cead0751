/*
 * One slideshow page: a RelativeLayout holding a single ImageView sized to match the page.
 * getImageView hands it out so the picture can be loaded into it elsewhere.
 */
package com.zenbefen.android.factory.views.slide;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * 轮播图里的一页：一张铺满整页的图片。SlideImageView 按张数建好后交给 LoadImageCallback 去加载图片。
 */
public class SlideImageViewItem extends RelativeLayout {
    private ImageView imageView;
    /** 悬浮在图片上的日期与标题，本页样式不带时为 null */
    private View slider_suspend_view;
    private TextView suspend_date;
    private TextView suspend_title;

    public SlideImageViewItem(Context context, Map<String, String> module_data) {
        super(context);
        imageView = new ImageView(context);
        // Center crop fills the page without distortion and trims whichever edges overflow.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns the same ImageView on every call, created once in the constructor.
     */
    public ImageView getImageView() {
        return imageView;
    }

    public View getSlider_suspend_view() {
        return slider_suspend_view;
    }

    public TextView getSuspend_date() {
        return suspend_date;
    }

    public TextView getSuspend_title() {
        return suspend_title;
    }
}
