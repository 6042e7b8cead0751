/*
 * Builds a list row with the image on the left and the title and brief on the right. It inflates
 * the layout and two separator lines, uses the shared divider colour, and turns the brief on.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 处理2：图左，右侧标题以及简介
 */
public class ItemView2 extends BaseItemView {

	public ItemView2(Context context) {
		super(context);
		init();
		// This is set after init() returns, so the brief flag is on for everything that runs once
		// construction finishes.
		default_showBrief = 1;
	}

	@SuppressLint("InflateParams")
	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_2, null);
		addView(view);
		View line = LayoutInflater.from(context)
				.inflate(R.layout.h_line_e0, null);
		addView(line);
		View lineTop = LayoutInflater.from(context).inflate(R.layout.h_line_transparent,
				null);
		addView(lineTop);
		// The divider takes its colour from the app-wide Variable.DividerColor instead of a value
		// fixed for this row.
		default_line_color = Variable.DividerColor;
	}

	public static ItemView2 getInstance(Context context) {
		return new ItemView2(context);
	}

}
