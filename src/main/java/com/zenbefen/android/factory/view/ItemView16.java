/*
 * Builds a list row from view_16 followed by the h_line_e0 and h_line_transparent layouts, with
 * the time shown and default_logo_loading_400 as the placeholder. Its picture fills the width left
 * after both side margins at a 1.786 ratio, and times use the yyyy/M/dd pattern.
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
 * 图文1，大图，图片下方显示时间，右侧显示标题，标题下方显示info_list里的内容
 */
public class ItemView16 extends BaseItemView {

    public ItemView16(Context context) {
        super(context);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_16, null, false);
        addView(view);
        view = LayoutInflater.from(context).inflate(R.layout.h_line_e0, null);
        addView(view);
        view = LayoutInflater.from(context).inflate(R.layout.h_line_transparent, null);
        addView(view);

        this.default_showTime = 1;
        this.placeIndexpic = R.drawable.default_logo_loading_400;
    }

    public static ItemView16 getInstance(Context context) {
        return new ItemView16(context);
    }

    /**
     * With WIDTH 1080 and dip2px returning 30, the width is 1020 and the height is 1020 / 1.786 =
     * 571.1, truncated to 571.
     */
    @Override
    public void setImageSize() {
        this.index_pic_width = Variable.WIDTH - Util.dip2px(outSideDistance + sideDistance) * 2;
        this.index_pic_height = (int) (this.index_pic_width / 1.786);
    }

    /**
     * Keeps the raw value when formatTime throws NumberFormatException.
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
