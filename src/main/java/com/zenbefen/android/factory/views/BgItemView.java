/*
 * Shows an image stretched over a square tile, with overlays stacked in the order they are added:
 * a loading spinner on a dimmed backdrop, a bottom text label and a 20-dip selection strip along
 * the bottom. onMeasure makes the tile square, and callers switch the overlays through select,
 * setDownload, showLoading and hideLoading.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;

public class BgItemView extends RelativeLayout {

	private ImageView imageView;
	private TextView tvDownload;
	private View vSelect;
	/**
	 * These hold measure specs built in onMeasure, not pixel sizes.
	 */
	private int height;
	private int width;
	private boolean isSelect;
	private ProgressBar progressBar;

	public BgItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(lp);
		progressBar = new ProgressBar(context);
		// A semi-transparent dark fill, so the image is dimmed while the spinner is visible.
		progressBar.setBackgroundColor(Color.parseColor("#50000000"));
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		progressBar.setLayoutParams(lp2);
		// Children are drawn in the order they are added, so the spinner, label and strip all
		// paint over the image.
		addView(imageView);
		addView(progressBar);

		tvDownload = Util.getNewTextView(context);
		tvDownload.setText("下载");
		tvDownload.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp3.addRule(ALIGN_PARENT_BOTTOM);
		tvDownload.setLayoutParams(lp3);
		tvDownload.setBackgroundColor(0xCCFFFFFF);
		addView(tvDownload);

		vSelect = new View(context);
		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Util.toDip(20));
		lp4.addRule(ALIGN_PARENT_BOTTOM);
		vSelect.setLayoutParams(lp4);
		vSelect.setBackgroundResource(R.drawable.item_bg_select);
		addView(vSelect);

		// The spinner stays hidden until showLoading is called.
		progressBar.setVisibility(GONE);
		setGravity(Gravity.CENTER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a default of 0, getDefaultSize returns the spec's size for EXACTLY or AT_MOST and 0
		// for UNSPECIFIED.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		int childHeightSize = getMeasuredHeight();
		height = MeasureSpec.makeMeasureSpec(childHeightSize,
				MeasureSpec.EXACTLY);
		// Both specs become EXACTLY, and then the height spec is replaced by the width spec. For
		// example, with 300px of width and 500px of height, the children are measured at 300 by
		// 300.
		width = MeasureSpec.makeMeasureSpec(
				childWidthSize, MeasureSpec.EXACTLY);
		// square item: height follows width
		height = width;
		setGravity(Gravity.CENTER);
		super.onMeasure(width, height);
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void select(boolean isSelect) {
		this.isSelect = isSelect;
		vSelect.setVisibility(isSelect ? VISIBLE : GONE);
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void showLoading() {
		progressBar.setVisibility(VISIBLE);
	}

	public void hideLoading() {
		progressBar.setVisibility(GONE);
	}

	public void setDownload(boolean isDownload) {
		// Passing true hides the label, so the label shows only while the item is not yet
		// downloaded.
		tvDownload.setVisibility(isDownload ? GONE : VISIBLE);
	}
}
