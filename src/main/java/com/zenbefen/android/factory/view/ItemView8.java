/*
 * Builds a picture-left, text-right row from view_8 with two divider rows, brief text on, corner
 * marks at position 3 and the shared divider color. resetView runs the base pass, then adjusts the
 * spacing between title and brief. Last, it copies the fixed size from setImageSize onto
 * holder.index_layout.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 左图右文章 不带点赞
 *
 */
public class ItemView8 extends BaseItemView {

	public ItemView8(Context context) {
		super(context);
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {

		View view = LayoutInflater.from(context).inflate(R.layout.view_8, null);
		addView(view);
		View line = LayoutInflater.from(context).inflate(R.layout.h_line_e0,
				null);
		addView(line);
		View lineTop = LayoutInflater.from(context).inflate(
				R.layout.h_line_transparent, null);
		addView(lineTop);
		default_showBrief = 1;
		cornerPicLocationInt = 3;
		default_line_color = Variable.DividerColor;
	}

	public static ItemView8 getInstance(Context context) {
		return new ItemView8(context);
	}

	@Override
	public void setImageSize() {
		index_pic_width = Util.toDip(86);
		index_pic_height = Util.toDip(69);
	}

	@Override
	public void resetView(ListViewHolder holder, BaseItemView baseView) {
		super.resetView(holder, baseView);

		// Runs only when the title exists and spaceBriefToTitle is not -1, so -1 leaves the base
		// padding alone. The title gets spaceBriefToTitle below it, while the brief gets
		// default_spaceBriefToTitle above it.
		if ((holder.title_tv != null) && spaceBriefToTitle != -1) {
			holder.title_tv.setPadding(0, 0, 0, Util.toDip(spaceBriefToTitle));
			if (holder.brief_tv != null)
				holder.brief_tv.setPadding(0,
						Util.toDip(default_spaceBriefToTitle), 0, 0);

		}
		if(holder.index_layout != null){
			// The cast requires index_layout's parent in view_8 to be a LinearLayout, or it throws
			// ClassCastException.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.index_layout.getLayoutParams();
			layoutParams.width = index_pic_width;
			layoutParams.height = index_pic_height;
			holder.index_layout.setLayoutParams(layoutParams);
		}
	}
}
