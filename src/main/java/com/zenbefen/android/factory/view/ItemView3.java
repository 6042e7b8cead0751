/*
 * Builds a list row from view_3 with two divider rows below it, using the shared divider color and
 * a picture area sized by setImageSize.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

public class ItemView3 extends BaseItemView {

	public static ItemView3 getInstance(Context context) {
		return new ItemView3(context);
	}

	@SuppressLint("InflateParams")
	private void init() {

		View view = LayoutInflater.from(context).inflate(
				R.layout.view_3, null);
		View line = LayoutInflater.from(context).inflate(
				R.layout.h_line_e0, null);
		addView(view);
		addView(line);
		View lineTop = LayoutInflater.from(context).inflate(
				R.layout.h_line_transparent, null);
		addView(lineTop);
		default_line_color = Variable.DividerColor;
	}

	public ItemView3(Context context) {
		super(context);
		init();
	}

	@Override
	public void setImageSize() {
		index_pic_width = Util.toDip(150);
		// Height keeps a 0.72 ratio to width and is truncated by the int cast, so a width of 300
		// gives 216.
		index_pic_height = (int) (index_pic_width * 0.72);
	}

}
