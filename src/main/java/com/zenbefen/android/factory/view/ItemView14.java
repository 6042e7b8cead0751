/*
 * Builds a list row from view_14 followed by the h_line_e0 and h_line_transparent layouts, with
 * the time shown, a white title, zero default distances and default_logo_loading_400 as the
 * placeholder. initView finds the picture container and a line view, and setImageSize then resizes
 * that container to a full-width picture at a 1.9 ratio. The colour hooks keep the line in step
 * with the title's read state, while the time and the line start in the after-click colour.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.FinalDb;

/**
 * 图文1，大图，图文右下方显示时间
 */
public class ItemView14 extends BaseItemView {
    /**
     * Found in initView and null until then, so setImageSize has to run after initView.
     */
    private RelativeLayout img_layout;
    private View line_view;

    public ItemView14(Context context) {
        super(context);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_14, null, false);
        addView(view);
        view = LayoutInflater.from(context).inflate(R.layout.h_line_e0, null);
        addView(view);
        view = LayoutInflater.from(context).inflate(R.layout.h_line_transparent, null);
        addView(view);

        this.default_showTime = 1;
        this.default_title_color = "#ffffff";
        this.default_sideDistance = 0;
        this.default_topDistance = 0;
        this.placeIndexpic = R.drawable.default_logo_loading_400;
    }

    public static ItemView14 getInstance(Context context) {
        return new ItemView14(context);
    }

    /**
     * Sizes the picture like ItemView12, 1020 by 536 for a WIDTH of 1080 and a margin of 30. It
     * then gives img_layout new params carrying only that size, so any rules or margins set on the
     * container in view_14 are dropped.
     */
    @Override
    public void setImageSize() {
        this.index_pic_width = Variable.WIDTH - Util.dip2px(outSideDistance + sideDistance) * 2;
        this.index_pic_height = (int) (this.index_pic_width / 1.9);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(index_pic_width, index_pic_height);
        img_layout.setLayoutParams(layoutParams);
    }

    @Override
    public void initView(ListViewHolder holder, View view, FinalDb db) {
        super.initView(holder, view, db);
        img_layout = (RelativeLayout) view.findViewById(R.id.index_img_layout);
        line_view = view.findViewById(R.id.line_view);
    }

    /**
     * Shows only the month and day, and keeps the raw value on NumberFormatException.
     */
    @Override
    protected String getFormatTime(String value) {
        try {
            value = DataConvertUtil.formatTime(value, "MM月dd日");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * A read item gets the after-click colour on both the title and the line; an unread item gets
     * title_color on both.
     */
    @Override
    public void changeOtherColorAfterClick(TextView tv, boolean isReaded) {
        if (isReaded) {
            tv.setTextColor(context.getResources().getColor(R.color.list_item_dark_after_click));
            line_view.setBackgroundColor(context.getResources().getColor(R.color.list_item_dark_after_click));
        } else {
            tv.setTextColor(title_color);
            line_view.setBackgroundColor(title_color);
        }
    }

    /**
     * After the base listener setup, the time text and the line get the after-click colour
     * whatever the read state; each is skipped when absent.
     */
    @Override
    public void setListener(ListViewHolder holder) {
        super.setListener(holder);
        if (holder.time_tv != null) {
            holder.time_tv.setTextColor(context.getResources().getColor(R.color.list_item_dark_after_click));
        }

        if (line_view != null) {
            line_view.setBackgroundColor(context.getResources().getColor(R.color.list_item_dark_after_click));
        }

    }
}
