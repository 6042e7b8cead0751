/*
 * Builds a list row with a cover image and white text laid over it, the title above the brief. The
 * constructor inflates the layout and two separators, turns the brief on and removes the outer top
 * and title-to-brief spacing. setImageSize keeps a 592:290 image shape, and setData sets the inner
 * padding of the text block on each bind.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 处理23：图、上标题下简介
 *
 */
public class ItemView23 extends BaseItemView {

    public ItemView23(Context context) {
        super(context);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_23,
                null);
        addView(view);
        View line = LayoutInflater.from(context)
                .inflate(R.layout.h_line_e0, null);
        addView(line);
        View lineTop = LayoutInflater.from(context).inflate(R.layout.h_line_transparent,
                null);
        addView(lineTop);
        default_title_color = "#ffffff";
        default_brief_color = "#ffffff";

        default_showBrief = 1;
        // Badge position 3 is set here, so the 40 dp vod padding in setData applies only if
        // something later changes this to 5.
        cornerPicLocationInt = 3;

        default_out_topDiatance = 0;
        default_spaceBriefToTitle = 0;
        placeIndexpic = R.drawable.default_logo_loading_400;

    }

    public static ItemView23 getInstance(Context context) {
        return new ItemView23(context);
    }

    @Override
    public void setImageSize() {
        index_pic_width = Variable.WIDTH
                - Util.dip2px(outSideDistance + sideDistance) * 2;
        // The multiplication happens before the integer division. So 592 px gives exactly 290 px,
        // and 1000 px gives 290000 / 592 = 489 px.
        index_pic_height = index_pic_width * 290 / 592;
    }

    @Override
    public void setData(ListViewHolder holder, Object data) {
        super.setData(holder, data);

        // Both branches set all four paddings, so a recycled row never keeps the previous item's
        // right padding. Vod items at badge position 5 get 40 dp on the right, and all others get
        // 10 dp.
        if (TextUtils.equals("vod", mapping.getModuleid(data)) && cornerPicLocationInt == 5
                && holder.content_layout != null) {
            holder.content_layout.setPadding(Util.toDip(10), Util.toDip(8), Util.toDip(40), Util.toDip(8));
        } else if (holder.content_layout != null) {
            holder.content_layout.setPadding(Util.toDip(10), Util.toDip(8), Util.toDip(10), Util.toDip(8));
        }
    }
}
