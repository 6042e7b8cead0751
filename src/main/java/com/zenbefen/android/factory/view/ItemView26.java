/*
 * Builds a full-width banner row from view_26 with two divider rows, no inner side or top spacing,
 * an outer top distance of 5 and a larger loading placeholder. setImageSize derives the picture
 * size from Variable.WIDTH and the current distance fields.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

public class ItemView26 extends BaseItemView {

    public ItemView26(Context context) {
        super(context);
        init();
    }


    @SuppressLint("InflateParams")
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_26, null, false);
        addView(view);
        View line = LayoutInflater.from(context)
                .inflate(R.layout.h_line_e0, null);
        addView(line);
        View lineTop = LayoutInflater.from(context).inflate(
                R.layout.h_line_transparent, null);
        addView(lineTop);
        default_showTime = 1;
        default_out_topDiatance = 5;
        default_sideDistance = 0;
        default_topDistance = 0;
        default_line_color = Variable.DividerColor;
        placeIndexpic = R.drawable.default_logo_loading_400;
    }

    public static ItemView26 getInstance(Context context) {
        return new ItemView26(context);
    }

    @Override
    public void setImageSize() {
        // Width is Variable.WIDTH less twice the dip2px of both distances combined. Height is
        // 0.468 of the width, truncated, so a width of 1000 gives 468.
        index_pic_width = Variable.WIDTH - Util.dip2px(
                outSideDistance + sideDistance) * 2;
        index_pic_height = (int) (index_pic_width * 0.468);
    }

}
