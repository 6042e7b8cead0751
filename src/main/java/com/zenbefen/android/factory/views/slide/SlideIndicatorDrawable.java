/*
 * Static factories that build the three indicator shapes in the given color: a filled rectangle,
 * an outlined oval and a filled oval.
 */
package com.zenbefen.android.factory.views.slide;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 轮播图指示器的图形
 */
public class SlideIndicatorDrawable {

    /** 线形（矩形）指示 */
    public static Drawable getLineDrawable(int color) {
        // Each call returns a new GradientDrawable, so changing one indicator's bounds or state
        // leaves the others alone.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        return drawable;
    }

    /** 圆圈指示（只描边） */
    public static Drawable getCircleDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // Stroke width 2 is in pixels, and with no setColor the inside stays transparent.
        drawable.setStroke(2, color);
        return drawable;
    }

    /** 圆点指示 */
    public static Drawable getDotDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
