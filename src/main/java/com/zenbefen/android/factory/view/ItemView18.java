/*
 * Builds one list row with a cover image above and the comment time below. The constructor
 * inflates the layout and two separator lines, turns on the time, and sets a large loading
 * placeholder. The image takes the full width less margins at a wide 0.468 height ratio. Dates are
 * shown in a year/month/day form.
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
 * 处理18：上面封面、下面评论时间
 */
public class ItemView18 extends BaseItemView {

    public ItemView18(Context context) {
        super(context);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_18,null,false);
        addView(view);
        View line = LayoutInflater.from(context)
                .inflate(R.layout.h_line_e0, null);
        addView(line);
        View lineTop = LayoutInflater.from(context).inflate(R.layout.h_line_transparent,
                null);
        addView(lineTop);
        // The time line is on by default. Every other default is left to the base class.
        default_showTime = 1;
        placeIndexpic = R.drawable.default_logo_loading_400;
    }

    public static ItemView18 getInstance(Context context) {
        return new ItemView18(context);
    }

    @Override
    public void setImageSize() {
        // The height is 0.468 of the width after margins. For example, a width of 1000 px gives a
        // height of 468 px.
        index_pic_width = Variable.WIDTH
                - Util.dip2px(outSideDistance + sideDistance) * 2;
        index_pic_height = (int) (index_pic_width * 0.468);

    }
    @Override
    protected String getFormatTime(String createTime) {
        try {
            // The date pattern uses a single M, so months print without a leading zero. On
            // NumberFormatException the original string is returned as it was.
            createTime = DataConvertUtil.formatTime(createTime, "yyyy/M/dd");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return createTime;
    }
}
