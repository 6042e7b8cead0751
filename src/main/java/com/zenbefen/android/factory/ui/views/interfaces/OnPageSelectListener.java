/*
 * Single-method callback that carries the index of the selected tab.
 */
package com.zenbefen.android.factory.ui.views.interfaces;

/**
 * 点击 TabLayout 上的标签（或代码切换当前标签）时回调，position 是标签的下标。
 */
public interface OnPageSelectListener {
    void onPageSelect(int position);
}
