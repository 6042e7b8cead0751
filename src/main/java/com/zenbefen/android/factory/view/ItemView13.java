/*
 * Builds a list row from view_13 followed by the h_line_e0 and h_line_transparent layouts, with
 * the time shown by default and default_logo_loading_400 as the placeholder. The picture fills the
 * width left after both side margins at a 1.9 ratio. Times go through
 * DataConvertUtil.getRefrshTime rather than formatTime.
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
 * 图文1，大图，图片左下方显示标题（黑色半透明），图片右下方逆顺角，显示查看追加等信息
 */
public class ItemView13 extends BaseItemView {

    public ItemView13(Context context) {
        super(context);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_13, null, false);
        addView(view);
        view = LayoutInflater.from(context).inflate(R.layout.h_line_e0, null);
        addView(view);
        view = LayoutInflater.from(context).inflate(R.layout.h_line_transparent, null);
        addView(view);

        this.default_showTime = 1;
        this.cornerPicLocationInt = 3;
        this.placeIndexpic = R.drawable.default_logo_loading_400;
    }

    public static ItemView13 getInstance(Context context) {
        return new ItemView13(context);
    }

    /**
     * Sizing matches ItemView12: a WIDTH of 1080 with dip2px returning 30 gives 1020 by 536.
     */
    @Override
    public void setImageSize() {
        this.index_pic_width = Variable.WIDTH - Util.dip2px(outSideDistance + sideDistance) * 2;
        this.index_pic_height = (int) (this.index_pic_width / 1.9);
    }

    /**
     * Returns the raw value if getRefrshTime throws NumberFormatException.
     */
    @Override
    protected String getFormatTime(String value) {
        try {
            value = DataConvertUtil.getRefrshTime(value, "yyyy-MM-dd");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return value;
    }
}
