/*
 * Sets the window's status bar colour on Lollipop and later. The constructor remembers the
 * window's current colour, and each setter stores its value and reapplies either the tint colour
 * or that remembered colour. Below Lollipop both colours stay 0 and apply changes nothing.
 */
package com.zenbefen.android.factory.ui.views;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色（沉浸式）。5.0 以上直接改窗口的状态栏颜色；关掉着色时恢复窗口原来的颜色。
 * 5.0 以下什么都不做。
 */
public class SystemBarTintManager {
    private Window mWindow;
    private int mDefaultColor;
    private int mTintColor;
    private boolean mTintEnabled;

    public SystemBarTintManager(Activity activity) {
        mWindow = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mDefaultColor = mWindow.getStatusBarColor();
            mTintColor = mDefaultColor;
        }
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mTintEnabled = enabled;
        apply();
    }

    public void setStatusBarTintColor(int color) {
        mTintColor = color;
        apply();
    }

    private void apply() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window must draw system bar backgrounds for setStatusBarColor to take effect.
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mWindow.setStatusBarColor(mTintEnabled ? mTintColor : mDefaultColor);
        }
    }
}
