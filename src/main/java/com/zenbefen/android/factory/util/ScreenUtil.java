/*
 * Copies the given context's display metrics into Variable.WIDTH, HEIGHT and DESITY, so code that
 * lays out by screen width reads them afterwards. The pixel sizes reflect the orientation at the
 * moment this runs.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.zenbefen.android.factory.variable.Variable;

/**
 * 读取屏幕尺寸，写进 Variable.WIDTH / HEIGHT / DESITY，供各界面按屏宽计算布局。
 */
public class ScreenUtil {

    public static void initScreenProperties(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Variable.WIDTH = dm.widthPixels;
        Variable.HEIGHT = dm.heightPixels;
        Variable.DESITY = dm.density;
    }
}
