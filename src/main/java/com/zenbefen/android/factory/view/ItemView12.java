/*
 * Builds a list row from view_12 followed by the h_line_e0 and h_line_transparent layouts. It uses
 * white title text, zero default side and top distances, and default_logo_loading_400 as the
 * placeholder. The picture spans the width left after both side margins, and times are shown as
 * yyyy/M/dd.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 图文1，大图，图片下方显示标题（黑色半透明）
 */
public class ItemView12 extends BaseItemView {

    public ItemView12(Context context) {
        super(context);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_12, null, false);
        addView(view);
        view = LayoutInflater.from(context).inflate(R.layout.h_line_e0, null);
        addView(view);
        view = LayoutInflater.from(context).inflate(R.layout.h_line_transparent, null);
        addView(view);

        this.default_title_color = "#fffFFF";
        this.default_sideDistance = 0;
        this.default_topDistance = 0;
        this.placeIndexpic = R.drawable.default_logo_loading_400;
    }

    public static ItemView12 getInstance(Context context) {
        return new ItemView12(context);
    }

    /**
     * The width is Variable.WIDTH minus dip2px(outSideDistance + sideDistance) on each side, and
     * the height is that width over 1.9, truncated. With WIDTH 1080 and dip2px returning 30, the
     * width is 1020 and the height is 536.
     */
    @Override
    public void setImageSize() {
        this.index_pic_width = Variable.WIDTH - Util.dip2px(outSideDistance + sideDistance) * 2;
        this.index_pic_height = (int) (this.index_pic_width / 1.9);
    }

    /**
     * Returns the unformatted value when formatTime throws NumberFormatException.
     */
    @Override
    protected String getFormatTime(String value) {
        try {
            value = DataConvertUtil.formatTime(value, "yyyy/M/dd");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return value;
    }
}
