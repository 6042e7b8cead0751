/*
 * VideoView whose measured size can be forced. setDimensions stores a width and height and
 * requests layout, and onMeasure uses them while both are positive.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 可指定显示尺寸的 VideoView：setDimensions 之后按给定宽高测量（全屏/竖屏切换时用）。
 */
public class MyVideoView extends VideoView {
	private int mWidth;
	private int mHeight;

	public MyVideoView(Context context) {
		super(context);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDimensions(int width, int height) {
		mWidth = width;
		mHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// If either value is zero or negative, as before the first setDimensions call, the normal
		// VideoView measuring applies.
		if (mWidth > 0 && mHeight > 0) {
			setMeasuredDimension(mWidth, mHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
