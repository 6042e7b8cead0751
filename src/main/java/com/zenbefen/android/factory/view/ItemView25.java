/*
 * Builds a list row from view_25 with two divider rows below it, a preset divider color and a time
 * flag of 1. setImageSize fixes the picture size to Util.toDip(86) by Util.toDip(69), and
 * resetView copies that size onto holder.index_layout, so the size takes effect only after both
 * have run.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

public class ItemView25 extends BaseItemView {

	public static ItemView25 getInstance(Context context) {
		return new ItemView25(context);
	}

	@SuppressLint("InflateParams")
	private void init() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_25, null);
		View line = LayoutInflater.from(context).inflate(
				R.layout.h_line_e0, null);
		addView(view);
		addView(line);
		View lineTop = LayoutInflater.from(context).inflate(
				R.layout.h_line_transparent, null);
		addView(lineTop);
		default_line_color = Variable.DividerColor;
		default_showTime = 1;
	}

	public ItemView25(Context context) {
		super(context);
		init();
	}

	@Override
	public void setImageSize() {
		index_pic_width = Util.toDip(86);
		index_pic_height = Util.toDip(69);

	}

	@Override
	public void resetView(ListViewHolder holder, BaseItemView baseView) {
		super.resetView(holder, baseView);
		// Assigned after super.resetView, so whatever the base pass wrote into showComment, this
		// row ends with it at 0.
		showComment = 0;

		if(holder.index_layout != null){
			// The cast requires index_layout to sit inside a RelativeLayout in view_25, or it
			// throws ClassCastException; a row without index_layout skips resizing.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.index_layout.getLayoutParams();
			layoutParams.width = index_pic_width;
			layoutParams.height = index_pic_height;
			holder.index_layout.setLayoutParams(layoutParams);
		}
	}
}
