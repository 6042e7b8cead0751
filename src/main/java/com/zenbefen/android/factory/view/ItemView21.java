/*
 * Builds a list row whose image fills the width, with the title drawn semi-transparently over the
 * picture. The constructor inflates the layout and two separator lines and sets the loading
 * placeholder. setImageSize gives the picture a wide 2.9:1 banner shape.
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
 * 处理21：图撑满、标题文本在图上半透明
 *
 */
public class ItemView21 extends BaseItemView {

    public ItemView21(Context context) {
        super(context);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_21,
                null,false);
        addView(view);
        View line = LayoutInflater.from(context)
                .inflate(R.layout.h_line_e0, null);
        addView(line);
        View lineTop = LayoutInflater.from(context).inflate(R.layout.h_line_transparent,
                null);
        addView(lineTop);
        placeIndexpic = R.drawable.default_logo_loading_400;
    }

    public static ItemView21 getInstance(Context context) {
        return new ItemView21(context);
    }

    @Override
    public void setImageSize() {
        index_pic_width = Variable.WIDTH
                - Util.dip2px(outSideDistance + sideDistance) * 2;
        // The width is the screen width less both margins, and the height is the width divided by
        // 2.9 and truncated. For example, 1160 px gives 400 px and 1000 px gives 344 px.
        index_pic_height = (int) (index_pic_width / 2.9);

    }


}
