/*
 * Builds a list row by adding the view_1 layout, then the h_line_e0 and h_line_transparent layouts
 * in that order, and takes its line colour from Variable.DividerColor.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 有缩略图，标题，时间
 */
public class ItemView1 extends BaseItemView {
    public ItemView1(Context context) {
        super(context);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_1, null);
        addView(view);
        view = LayoutInflater.from(context).inflate(R.layout.h_line_e0, null);
        addView(view);
        view = LayoutInflater.from(context).inflate(R.layout.h_line_transparent, null);
        addView(view);
        // The colour is copied once, at construction, so later changes to DividerColor reach only
        // rows built afterwards.
        default_line_color = Variable.DividerColor;
    }

    public static ItemView1 getInstance(Context context) {
        return new ItemView1(context);
    }
}
