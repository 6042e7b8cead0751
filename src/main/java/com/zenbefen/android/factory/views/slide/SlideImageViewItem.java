package com.zenbefen.android.factory.views.slide;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Map;

/**
 * 轮播图里的一页：一张铺满整页的图片。SlideImageView 按张数建好后交给 LoadImageCallback 去加载图片。
 */
public class SlideImageViewItem extends RelativeLayout {
    private ImageView imageView;

    public SlideImageViewItem(Context context, Map<String, String> module_data) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
