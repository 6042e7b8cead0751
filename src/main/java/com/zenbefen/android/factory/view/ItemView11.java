/*
 * Builds a list row from view_11 followed by the h_line_e0 and h_line_transparent layouts, with a
 * fixed toDip(86) by toDip(69) picture and its line colour from Variable.DividerColor. After the
 * base class resets a holder, the row also forces that holder's index_layout to the picture size.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 图文5，有缩略图，有标题,显示更多,cornerPic显示在标题右边
 */
public class ItemView11 extends BaseItemView {

    public ItemView11(Context context) {
        super(context);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_11, null);
        View view2 = LayoutInflater.from(context).inflate(R.layout.h_line_e0, null);
        addView(view);
        addView(view2);
        view2 = LayoutInflater.from(context).inflate(R.layout.h_line_transparent, null);
        addView(view2);

        cornerPicLocationInt = 3;
        default_line_color = Variable.DividerColor;
    }

    public static ItemView11 getInstance(Context context) {
        return new ItemView11(context);
    }

    @Override
    public void setImageSize() {
        this.index_pic_width = Util.toDip(86);
        this.index_pic_height = Util.toDip(69);
    }

    /**
     * Runs the base reset first, then overwrites index_layout's width and height with
     * index_pic_width and index_pic_height. The cast requires index_layout to sit in a
     * RelativeLayout. A holder without index_layout is left as the base reset made it.
     */
    @Override
    public void resetView(ListViewHolder holder, BaseItemView baseItemView) {
        super.resetView(holder, baseItemView);
        if (holder.index_layout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.index_layout.getLayoutParams();
            params.width = this.index_pic_width;
            params.height = this.index_pic_height;
            holder.index_layout.setLayoutParams(params);
        }
    }
}
