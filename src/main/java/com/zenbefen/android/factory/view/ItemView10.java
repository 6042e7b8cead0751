/*
 * Builds a list row from view_10 followed by the h_line_e0 and h_line_transparent layouts, and
 * takes its line colour from Variable.DividerColor. Its picture gets a fixed size rather than one
 * derived from the screen width.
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
 * 图文5，有缩略图，有标题,显示更多
 */
public class ItemView10 extends BaseItemView {

    public ItemView10(Context context) {
        super(context);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_10, null);
        addView(view);
        view = LayoutInflater.from(context).inflate(R.layout.h_line_e0, null);
        addView(view);
        view = LayoutInflater.from(context).inflate(R.layout.h_line_transparent, null);
        addView(view);

        default_line_color = Variable.DividerColor;
    }

    public static ItemView10 getInstance(Context context) {
        return new ItemView10(context);
    }

    /**
     * The size is a fixed toDip(86) by toDip(69), independent of Variable.WIDTH and of the side
     * distances.
     */
    @Override
    public void setImageSize() {
        this.index_pic_width = Util.toDip(86);
        this.index_pic_height = Util.toDip(69);
    }
}
