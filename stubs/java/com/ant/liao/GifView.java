/*
 * Stand-in for the GifView widget (com.ant.liao): an ImageView that shows the first frame of the given picture;
 * written here because no served package exists.
 */
package com.ant.liao;

import android.content.Context;
import android.widget.ImageView;

/**
 * 显示 gif 的控件，这里只显示第一帧（按控件大小缩放）。
 */
public class GifView extends ImageView {

    public GifView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** 设置要显示的 gif 资源 */
    public void setGifImage(int resId) {
        setImageResource(resId);
    }
}
