/*
 * Draws the inherited items list as rows of showNumRow cells. getCount and getItem work in rows,
 * and getView builds each row from scratch. Cell width comes from the screen width Variable.WIDTH
 * minus the gaps, and image height from vote_rate. A tap on a cell opens that category's VoteList
 * link.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.VoteSortBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.HashMap;
import java.util.Map;

/**
 * 投票分类宫格：每行 showNumRow 个分类，图片宽高比为 vote_rate，下面是分类名；
 * 点一个分类打开它的投票列表（VoteList）。type 为 1 时行与行之间隔一条 9dp 的浅灰条。
 */
public class VoteSortAdapter extends DataListAdapter {

    private Context mContext;
    private String sign;
    private int showNumRow;
    private float vote_rate;
    private int type;

    public VoteSortAdapter(Context context, String sign, int showNumRow, float vote_rate, int type) {
        this.mContext = context;
        this.sign = sign;
        // Both values are clamped so that the divisions in getCount and getView never divide by
        // zero. A vote_rate of zero or less becomes 1, which makes square images.
        this.showNumRow = showNumRow < 1 ? 1 : showNumRow;
        this.vote_rate = vote_rate <= 0 ? 1 : vote_rate;
        this.type = type;
    }

    @Override
    public int getCount() {
        // This is ceiling division into rows: 7 items at 3 per row gives (7 + 2) / 3 = 3 rows.
        return (items.size() + showNumRow - 1) / showNumRow;
    }

    @Override
    public Object getItem(int position) {
        // Returns the first item of the row. At 3 per row, row 2 returns items[6].
        return items.get(position * showNumRow);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is built on every call, so no state carries over
        // between rows.
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int space = Util.toDip(8);
        // The half-space row padding plus each cell's half-space margins give a full space at both
        // edges and between cells. The 9dp bottom padding shows the grey background as a strip
        // between rows.
        row.setPadding(space / 2, space, space / 2, type == 1 ? Util.toDip(9) : 0);
        if (type == 1) {
            row.setBackgroundColor(0xfff4f4f4);
        }
        // Subtracting space * (showNumRow + 1) removes every gap. For example, if space comes to
        // 16 px, with WIDTH 720 and 3 per row, width = (720 - 64) / 3 = 218, and a vote_rate of
        // 1.5 gives height 145.
        int width = (Variable.WIDTH - space * (showNumRow + 1)) / showNumRow;
        int height = (int) (width / vote_rate);
        for (int i = 0; i < showNumRow; i++) {
            int index = position * showNumRow + i;
            LinearLayout cell = new LinearLayout(mContext);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(space / 2, 0, space / 2, 0);
            row.addView(cell, lp);
            // Cells past the end of items are still added but left INVISIBLE, so they keep their
            // width and the last row lines up with full rows.
            if (index >= items.size()) {
                cell.setVisibility(View.INVISIBLE);
                continue;
            }
            final VoteSortBean bean = (VoteSortBean) items.get(index);
            ImageView img = new ImageView(mContext);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(img, new LinearLayout.LayoutParams(width, height));
            // With no picture URL the placeholder is shown instead of starting a load.
            if (TextUtils.isEmpty(bean.getPicUrl())) {
                img.setImageResource(ImageLoaderUtil.loading_400);
            } else {
                ImageLoaderUtil.loadingImg(mContext, bean.getPicUrl(), img, ImageLoaderUtil.loading_400, width, height);
            }
            TextView title = new TextView(mContext);
            title.setText(bean.getTitle());
            title.setTextColor(Color.parseColor("#333333"));
            title.setTextSize(14);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            title.setPadding(0, space / 2, 0, space / 2);
            cell.addView(title);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", bean.getId());
                    map.put("title", bean.getTitle());
                    // Passes sign, "VoteList" and the id/title map to Go2Util.join and opens the
                    // resulting link.
                    Go2Util.goTo(mContext, Go2Util.join(sign, "VoteList", map), "", "", null);
                }
            });
        }
        return row;
    }
}
