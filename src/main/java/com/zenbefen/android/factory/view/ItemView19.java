/*
 * Builds a list row whose title and brief are both white, drawn over a cover image at a 0.625
 * height ratio. The brief line shows the column name instead of the item's brief. setParams stores
 * a flag that setListener reads at click time. When the flag is 1 and the item belongs to the
 * "vod" module, the click opens the VodDetailsTypeTwoPlayer target. Any other click follows the
 * generic module link. Each click records the item as read and darkens its text. setData also
 * widens the right padding of vod rows.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ReadedUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理19：标题和简介都用白色字体
 * <p>
 * params1 = 1 时，视频点击跳转 VodDetailsTypeTwoPlayer
 *
 */
public class ItemView19 extends BaseItemView {

    public ItemView19(Context context) {
        super(context);
        init();
    }

    /**
     * Stays 0 until setParams is called. Only the value 1 changes the click target; any other
     * value keeps the generic route.
     */
    private int isVodTypeTwo = 0;//视频点击是否修改

    @SuppressLint("InflateParams")
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_19,
                null);
        addView(view);
        View line = LayoutInflater.from(context)
                .inflate(R.layout.h_line_e0, null);
        addView(line);
        default_title_color = "#ffffff";
        default_brief_color = "#ffffff";

        default_showBrief = 1;
        cornerPicLocationInt = 5;

        default_topDistance = 0;
        default_sideDistance = 0;
        default_out_topDiatance = 5;
        default_spaceBriefToTitle = 0;
        placeIndexpic = R.drawable.default_logo_loading_400;
    }

    public static ItemView19 getInstance(Context context) {
        return new ItemView19(context);
    }

    @Override
    public void setParams(int params1) {
        // params1 is stored as is and is only checked against 1 in setListener, so it should be
        // set before the row can be clicked.
        this.isVodTypeTwo = params1;
    }

    @Override
    public void setImageSize() {
        // The width is the screen width less both margins, and the height is 0.625 of it. For
        // example, 1000 px wide gives 625 px high.
        index_pic_width = Variable.WIDTH
                - Util.dip2px(outSideDistance + sideDistance) * 2;
        index_pic_height = (int) (index_pic_width * 0.625);
    }

    @Override
    public void setData(ListViewHolder holder, Object data) {
        super.setData(holder, data);
        // This runs after super.setData, so the column name overwrites whatever the base class
        // placed in brief_tv.
        setText(holder.brief_tv, mapping.getColumn_name(data));


        // Vod rows get 40 dp of right padding instead of 10 dp when the badge position is 5, which
        // init sets. Padding is set in both branches, so a recycled view never keeps the other
        // row's value.
        if(TextUtils.equals("vod",mapping.getModuleid(data)) && cornerPicLocationInt == 5
                && holder.content_layout != null){
            holder.content_layout.setPadding(Util.toDip(10), Util.toDip(8), Util.toDip(40), Util.toDip(8));
        }else if(holder.content_layout != null){
            holder.content_layout.setPadding(Util.toDip(10), Util.toDip(8), Util.toDip(10), Util.toDip(8));
        }
    }

    @Override
    public void setListener(ListViewHolder holder) {
        Map<String, String> map = new HashMap<>();
        // The vod player route sends the keys id and name. The generic route sends id, title and
        // content_fromid, and passes an empty string as the second join argument.
        if (isVodTypeTwo == 1 && TextUtils.equals("vod", mapping.getModuleid(data))) {

            map.put("id", mapping.getId(data));
            map.put("name", mapping.getTitle(data));
            Bundle bundle = new Bundle();
            Go2Util.goTo(context,
                    Go2Util.join(mapping.getModuleid(data), "VodDetailsTypeTwoPlayer", map),
                    mapping.getOutlink(data), "", bundle);

        } else {
            map.put("id", mapping.getId(data));
            map.put("title", mapping.getTitle(data));
            map.put("content_fromid", mapping.getConent_fromid(data));
            Bundle bundle = new Bundle();
            Go2Util.goTo(context,
                    Go2Util.join(mapping.getModuleid(data), "", map),
                    mapping.getOutlink(data), "", bundle);
        }
        // The read mark is saved by module and id, so changeOtherColorAfterClick can show the row
        // as read when it is bound again later.
        ReadedUtil.saveReaded(fdb, mapping.getModuleid(data), mapping.getId(data));
        holder.title_tv.setTextColor(context.getResources().getColor(
                R.color.list_item_dark_after_click));
        // title_tv is used without a check here, while brief_tv may be missing from the layout and
        // is guarded.
        if(holder.brief_tv != null){
            holder.brief_tv.setTextColor(context.getResources().getColor(
                    R.color.list_item_dark_after_click));
        }
    }

    @Override
    public void changeOtherColorAfterClick(TextView view, boolean isReaded) {
        if (isReaded) {
            view.setTextColor(context.getResources().getColor(
                    R.color.list_item_dark_after_click));
        } else {
            view.setTextColor(title_color);
        }
    }
}
