/*
 * An ImageView whose zoom, pan and tap handling live in a PhotoViewAttacher created by the
 * constructor. Every way of setting the image, and every size change, calls update(), which refits
 * the image and discards the current zoom.
 */
package com.zenbefen.android.widget.fimg.zoom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenbefen.android.widget.fimg.interfaces.OnImageViewHideListener;
import com.zenbefen.android.widget.fimg.interfaces.OnImageViewShowListener;

/**
 * 可缩放的图片视图，手势由 PhotoViewAttacher 处理。
 */
public class PhotoView extends ImageView {
	private PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attacher = new PhotoViewAttacher(this);
	}

	public PhotoViewAttacher getAttacher() {
		return attacher;
	}

	public float getScale() {
		return attacher.getScale();
	}

	public void setScale(float scale) {
		// The zoom focus is the view centre, so a 1080x1920 view zooms about (540, 960).
		attacher.setScale(scale, getWidth() / 2f, getHeight() / 2f);
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		attacher.setOnViewTapListener(listener);
	}

	public void setOnImageViewShowListener(OnImageViewShowListener listener) {
		attacher.setOnImageViewShowListener(listener);
	}

	public void setOnImageViewHideListener(OnImageViewHideListener listener) {
		attacher.setOnImageViewHideListener(listener);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The ImageView constructor can call setImageDrawable for a src attribute before attacher
		// is assigned, hence this null check and the same check in the next two methods.
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// No null check is needed here, because size changes only arrive after construction.
		attacher.update();
	}
}
