/*
 * Builds a row of three small pictures from view_5 with two divider rows. initView stores the
 * three ImageViews on the holder. resetView works out one shared cell width and height, stores
 * them in fields and gives the pictures equal weights and padding. setData then loads up to three
 * child images at that size, so the size fields stay 0 until resetView has run on this instance.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 三小图
 */
public class ItemView5 extends BaseItemView {


    public ItemView5(Context context) {
        super(context);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_5,
                null);
        addView(view);
        View line = LayoutInflater.from(context).inflate(
                R.layout.h_line_e0, null);
        addView(line);
        View lineTop = LayoutInflater.from(context)
                .inflate(R.layout.h_line_transparent, null);
        addView(lineTop);
        default_line_color = Variable.DividerColor;
    }

    public static ItemView5 getInstance(Context context) {
        return new ItemView5(context);
    }

    @Override
    public void initView(ListViewHolder holder, View convertView, FinalDb fdb) {
        super.initView(holder, convertView, fdb);
        // setData and resetView use these without null checks, so view_5 must contain pic_1, pic_2
        // and pic_3.
        holder.pic_1 = (ImageView) convertView.findViewById(R.id.pic_1);
        holder.pic_2 = (ImageView) convertView.findViewById(R.id.pic_2);
        holder.pic_3 = (ImageView) convertView.findViewById(R.id.pic_3);

    }

    /**
     * Cell size shared by all three pictures: resetView writes it and setData reads it as the
     * image load size.
     */
    private int width;
    private int height;

    @Override
    public void setData(ListViewHolder holder, Object data) {
        super.setData(holder, data);

        // The mark icon is always hidden for this row type, whatever the data.
        setViewVisibility(holder.mark_icon, View.GONE);
        List<ImageData> imgs = mapping.getChilds(data);
        if (imgs != null && imgs.size() != 0) {
            ImageData imageData = imgs.get(0);
            holder.pic_1.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadingImg(context, imageData.url, holder.pic_1, width, height);

            // A missing second or third image leaves its slot INVISIBLE rather than GONE, so with
            // weight 1 each shown picture keeps its one-third share.
            if (imgs.size() > 1) {
                ImageData imageData1 = imgs.get(1);
                holder.pic_2.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadingImg(context, imageData1.url, holder.pic_2, width, height);
            } else {
                holder.pic_2.setVisibility(View.INVISIBLE);
            }

            if (imgs.size() > 2) {
                ImageData imageData2 = imgs.get(2);
                holder.pic_3.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadingImg(context, imageData2.url, holder.pic_3, width, height);
            } else {
                holder.pic_3.setVisibility(View.INVISIBLE);
            }
        } else {
            // With a null or empty image list all three pictures are GONE, so none of them takes
            // space.
            holder.pic_1.setVisibility(View.GONE);
            holder.pic_2.setVisibility(View.GONE);
            holder.pic_3.setVisibility(View.GONE);
        }

    }

    @Override
    public void resetView(ListViewHolder holder, BaseItemView baseView) {
        super.resetView(holder, baseView);

        // The ratio is read per cssid from the template map; a parsed value of 0 falls back to
        // 1.34 below.
        float imgWidthRadio = ConvertUtils.toFloat(ConfigureUtils
                .getMultiValue(module_data, ConfigureUtils.template_map, cssid
                                + "/imageHeightAsWidthRatio",
                        "imageHeightAsWidthRatio", ""));
        // Example: with Variable.WIDTH 1080, dip2px(10.0F) 30 and both distances 0, width is (1080
        // - 30) / 3 = 350. The 1.34 fallback then gives a height of (int) (350 / 1.34) = 261. The
        // ratio divides the width, so a larger ratio gives a shorter picture.
        width = (Variable.WIDTH - Util.dip2px(10.0F) - sideDistance * 2 - this.outSideDistance * 2) / 3;

        if (imgWidthRadio != 0) {
            height = (int) ((float) width / imgWidthRadio);
        } else {
            height = (int) ((float) width / 1.34);
        }

        // Params are replaced only when both sizes are non-zero. One params object is shared by
        // all three pictures, and each fills its weighted share at the computed height.
        if (width != 0 && height != 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
            lp.weight = 1;
            holder.pic_1.setLayoutParams(lp);
            holder.pic_2.setLayoutParams(lp);
            holder.pic_3.setLayoutParams(lp);

            // Inner paddings add up to toDip(4) plus toDip(2) between each pair of neighbours,
            // with none at the outer edges.
            holder.pic_1.setPadding(0, 0, Util.toDip(4), 0);
            holder.pic_2.setPadding(Util.toDip(2), 0, Util.toDip(2), 0);
            holder.pic_3.setPadding(Util.toDip(4), 0, 0, 0);
        }

    }
}
