/*
 * Builds a wide single-picture row from view_6 with two divider rows, brief text on, corner marks
 * at position 3 and a larger loading placeholder. setImageSize sizes the picture from
 * Variable.WIDTH less twice the dip2px of both distances combined.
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
 * 横版大图
 *
 */
public class ItemView6 extends BaseItemView {

	public ItemView6(Context context) {
		super(context);
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {

		View view = LayoutInflater.from(context).inflate(R.layout.view_6, null);
		addView(view);
		View line = LayoutInflater.from(context).inflate(R.layout.h_line_e0, null);
		addView(line);
		View lineTop = LayoutInflater.from(context).inflate(R.layout.h_line_transparent, null);
		addView(lineTop);

		default_showBrief = 1;// 是否显示简介
		cornerPicLocationInt = 3;// 需要显示类型的图片的位置
		placeIndexpic = R.drawable.default_logo_loading_400;
	}

	public static ItemView6 getInstance(Context context) {
		return new ItemView6(context);
	}

	@Override
	public void setImageSize() {
		index_pic_width = Variable.WIDTH - Util.dip2px(outSideDistance + sideDistance) * 2;
		// Height is the width divided by 1.9 and truncated, so a width of 950 gives 500.
		index_pic_height = (int) (index_pic_width / 1.9);
	}
}
