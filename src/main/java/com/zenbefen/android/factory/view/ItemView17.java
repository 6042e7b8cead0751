/*
 * Builds one list row as a full-width cover image with the title on the left and the comment time
 * on the right. The constructor inflates the row layout plus two separator lines into this view,
 * then sets the styling defaults. The methods change only the row's behaviour: the image is sized
 * to a 1.6:1 ratio, dates show as year-month-day, and the time and author text turn the dark
 * "clicked" colour once the row is tapped.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 处理17：左标题、中间封面、右边评论时间
 */
public class ItemView17 extends BaseItemView {

    public ItemView17(Context context) {
        super(context);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_17,
                null);
        addView(view);
        View line = LayoutInflater.from(context)
                .inflate(R.layout.h_line_e0, null);
        addView(line);
        View lineTop = LayoutInflater.from(context).inflate(R.layout.h_line_transparent,
                null);
        addView(lineTop);

        // These defaults are assigned after super(context) has returned, so they replace whatever
        // the base constructor left in the fields: white titles, the time and author shown, no
        // inner side or top spacing, and the corner badge at position 3.
        default_title_color = "#ffffff";

        default_showTime = 1;
        showAuthor = 1;

        default_sideDistance = 0;
        default_topDistance = 0;
        cornerPicLocationInt = 3;
        placeIndexpic = R.drawable.default_logo_loading_400;

    }

    public static ItemView17 getInstance(Context context) {
        return new ItemView17(context);
    }

    @Override
    public void setImageSize() {
        // The width is the screen width minus both horizontal margins, and the height keeps a
        // 1.6:1 ratio. For example, a width of 1020 px gives (int) 637.5 = 637 px.
        index_pic_width = Variable.WIDTH
                - Util.dip2px(outSideDistance + sideDistance) * 2;
        index_pic_height = (int) (index_pic_width / 1.6);

    }

    @Override
    protected String getFormatTime(String createTime) {
        try {
            // If the conversion throws NumberFormatException, the stack trace is printed and the
            // raw createTime string is returned unchanged.
            createTime = DataConvertUtil.formatTime(createTime, "yyyy-MM-dd");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return createTime;
    }


    @Override
    public void changeOtherColorAfterClick(TextView view, boolean isReaded) {
        // Read rows use the dark after-click colour. Unread rows fall back to title_color, so this
        // text matches the title instead of a separate colour.
        if (isReaded) {
            view.setTextColor(context.getResources().getColor(
                    R.color.list_item_dark_after_click));
        } else {
            view.setTextColor(title_color);
        }
    }

    @Override
    public void setListener(ListViewHolder holder) {
        // The base listener runs first, and the time and author colours are set afterwards, so
        // they end up dark. Either view may be absent from the layout, which is why each is
        // null-checked.
        super.setListener(holder);
        if (holder.time_tv != null) {
            holder.time_tv.setTextColor(context.getResources().getColor(R.color.list_item_dark_after_click));
        }
        if (holder.author_tv != null) {
            holder.author_tv.setTextColor(context.getResources().getColor(R.color.list_item_dark_after_click));
        }
    }
}
