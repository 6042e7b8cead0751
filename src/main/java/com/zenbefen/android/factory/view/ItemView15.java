/*
 * Builds a list row from view_15 followed by the h_line_e0 and h_line_transparent layouts, with a
 * white title, zero default distances, default_logo_loading_400 as the placeholder, and a
 * full-width picture at a 2:1 ratio.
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
 * 图文1，大图，图片下方显示标题（黑色不透明）
 */
public class ItemView15 extends BaseItemView {

    public ItemView15(Context context) {
        super(context);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_15, null);
        addView(view);
        view = LayoutInflater.from(context).inflate(R.layout.h_line_e0, null);
        addView(view);
        view = LayoutInflater.from(context).inflate(R.layout.h_line_transparent, null);
        addView(view);

        this.default_title_color = "#ffffff";
        this.default_sideDistance = 0;
        this.default_topDistance = 0;
        this.placeIndexpic = R.drawable.default_logo_loading_400;
    }

    public static ItemView15 getInstance(Context context) {
        return new ItemView15(context);
    }

    /**
     * The height is half the width by integer division. A WIDTH of 1080 with dip2px returning 30
     * gives 1020 by 510, and an odd width such as 1021 also gives a height of 510.
     */
    @Override
    public void setImageSize() {
        this.index_pic_width = Variable.WIDTH - Util.dip2px(outSideDistance + sideDistance) * 2;
        this.index_pic_height = this.index_pic_width / 2;
    }
}
