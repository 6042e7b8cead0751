/*
 * Lays out video items two per row. Each list row is a horizontal LinearLayout that is built fresh
 * on every getView, holding two equal-width cells. Row n shows items 2n and 2n+1, taken from the
 * inherited items list. An odd item count leaves the last row with an invisible second cell, so
 * the single item keeps half the width. Clicking a filled cell opens the video play page for its
 * VodDetailBean with this module's data.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.VodDetailBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.VodUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.Map;

/**
 * 视频二级双列列表：每行两个节目（图 + 标题），点击进播放页
 */
public class VodNewTwoWayListAdapter extends DataListAdapter {

    private Context mContext;
    private Map<String, String> module_data;

    public VodNewTwoWayListAdapter(Context context, Map<String, String> module_data) {
        this.mContext = context;
        this.module_data = module_data;
    }

    @Override
    public int getCount() {
        // Rounds up: 5 items give (5 + 1) / 2 = 3 rows, and 4 items give 2.
        return (items.size() + 1) / 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is built each time, so no state carries over
        // between recycled rows.
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(Util.toDip(5), Util.toDip(5), Util.toDip(5), 0);
        // Row 2, for example, covers indexes 4 and 5.
        for (int i = position * 2; i < position * 2 + 2; i++) {
            View cell = LayoutInflater.from(mContext).inflate(R.layout.vod_two_way_list_item, row, false);
            // Zero width with weight 1 splits the row into two equal halves.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(Util.toDip(5), 0, Util.toDip(5), 0);
            // The cell is added before the bounds check, so an empty slot still takes its half of
            // the row.
            row.addView(cell, lp);
            if (i >= items.size()) {
                // INVISIBLE rather than GONE keeps the slot's space. With 5 items, row 2 shows
                // index 4 at half width and leaves index 5 blank.
                cell.setVisibility(View.INVISIBLE);
                continue;
            }
            // Every element of items must be a VodDetailBean, or this cast throws.
            final VodDetailBean bean = (VodDetailBean) items.get(i);
            ((TextView) cell.findViewById(R.id.vod_two_way_item_title)).setText(bean.getTitle());
            ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(),
                    (ImageView) cell.findViewById(R.id.vod_two_way_item_image), Util.toDip(160), Util.toDip(90));
            cell.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View view) {
                    VodUtil.goVodPlayDetail(mContext, bean, module_data);
                }
            });
        }
        return row;
    }
}
