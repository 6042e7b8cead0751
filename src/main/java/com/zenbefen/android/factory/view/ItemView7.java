/*
 * Builds a wide single-picture row from view_7 with two divider rows, corner marks at position 3
 * and a larger loading placeholder; default_showBrief is not set here.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 横版大图无标题无简短（无点赞）
 *
 */
public class ItemView7 extends BaseItemView {

	public ItemView7(Context context) {
		super(context);
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {

		View view = LayoutInflater.from(context)
				.inflate(R.layout.view_7, null, false);
		addView(view);
		View line = LayoutInflater.from(context)
				.inflate(R.layout.h_line_e0, null);
		addView(line);
		View lineTop = LayoutInflater.from(context).inflate(
				R.layout.h_line_transparent, null);
		addView(lineTop);

		cornerPicLocationInt = 3;
		placeIndexpic = R.drawable.default_logo_loading_400;
	}

	public static ItemView7 getInstance(Context context) {
		return new ItemView7(context);
	}

	@Override
	public void setImageSize() {

		// Width is Variable.WIDTH less twice the dip2px of both distances combined. Height is
		// width / 1.9, truncated, so a width of 1045 gives 550.
		index_pic_width = Variable.WIDTH - Util.dip2px(
				outSideDistance + sideDistance) * 2;
		index_pic_height = (int) (index_pic_width / 1.9);
	}
}
