/*
 * Fired when a single tap on the image hides surrounding bars.
 */
package com.zenbefen.android.widget.fimg.interfaces;

/**
 * 单击图片让周围的栏目隐藏时回调。
 */
public interface OnImageViewHideListener {
	void hide();
}
