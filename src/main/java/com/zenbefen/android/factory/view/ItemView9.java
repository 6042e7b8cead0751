/*
 * Builds a list row from view_9 with two divider rows and the shared divider color, and sizes its
 * picture area to Util.toDip(86) by Util.toDip(69). setImageSize stores that size, and resetView
 * copies it onto holder.index_layout when that view exists.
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

public class ItemView9 extends BaseItemView {

	public ItemView9(Context context) {
		super(context);
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {

		View view = LayoutInflater.from(context).inflate(R.layout.view_9, null);
		View line = LayoutInflater.from(context).inflate(R.layout.h_line_e0,
				null);
		addView(view);
		addView(line);
		View lineTop = LayoutInflater.from(context).inflate(
				R.layout.h_line_transparent, null);
		addView(lineTop);
		default_line_color = Variable.DividerColor;
	}

	public static ItemView9 getInstance(Context context) {
		return new ItemView9(context);
	}

	@Override
	public void setImageSize() {
		index_pic_width = Util.toDip(86);
		index_pic_height = Util.toDip(69);
	}

	@Override
	public void resetView(ListViewHolder holder, BaseItemView baseView) {
		super.resetView(holder, baseView);

		if(holder.index_layout != null){
			// The cast requires index_layout to sit inside a RelativeLayout in view_9, or it
			// throws ClassCastException; a row without index_layout skips resizing.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.index_layout.getLayoutParams();
			layoutParams.width = index_pic_width;
			layoutParams.height = index_pic_height;
			holder.index_layout.setLayoutParams(layoutParams);
		}
	}
}
