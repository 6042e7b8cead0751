/*
 * Fired when a single tap on the image brings surrounding bars back.
 */
package com.zenbefen.android.widget.fimg.interfaces;

/**
 * 单击图片让周围的栏目重新显示时回调。
 */
public interface OnImageViewShowListener {
	void show();
}
