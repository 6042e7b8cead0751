/*
 * Lists CardBean entries as card rows and hands the content of each row to a CardBindUtil built
 * with this adapter, the module settings and the database handle. Rows are cached per position in
 * a SparseArray instead of being recycled through convertView, so each position keeps its own view
 * until clearData empties the cache along with the items. appendData adds entries and refreshes
 * the list, and the colors of the top and bottom divider lines are read once from the module
 * settings.
 */
package com.zenbefen.android.factory.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CardBean;
import com.zenbefen.android.factory.util.CardBindUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * 列表card
 *
 */
public class CardListTypeTwoAdapter extends DataListAdapter {
    private LayoutInflater mInflater;
    private CardBindUtil mCardBindView;
    private SparseArray<View> sArray = null;
    private int card_item_topline_color = 0;
    private int card_item_baseline_color = 0;

    public CardListTypeTwoAdapter(Context mContext, Map<String, String> module_data, FinalDb fdb) {
        mInflater = LayoutInflater.from(mContext);
        sArray = new SparseArray<>();
        card_item_topline_color = ConfigureUtils.getMultiColor(module_data, "attrs/card_item_topline_color", "#00000000");
        // When no baseline color is set, the bottom line falls back to attrs/listBackground and
        // then to Variable.DividerColor.
        card_item_baseline_color = ConfigureUtils.getMultiColor(module_data, "attrs/card_item_baseline_color", ConfigureUtils.getMultiValue(module_data, "attrs/listBackground", Variable.DividerColor));
        mCardBindView = new CardBindUtil(mContext, this, module_data, fdb);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void appendData(ArrayList data) {
        if (data != null) {
            // The binder's first-card flag is set before the appended rows are drawn by the
            // refresh below.
            mCardBindView.setisFirstCard(true);
            items.addAll(data);
            notifyDataSetChanged();
            System.gc();
        }
    }

    @Override
    public void clearData() {
        // Cached rows are keyed by position, so the cache must be emptied along with the items, or
        // old rows would come back for new data at the same positions; no refresh is triggered
        // here.
        items.clear();
        sArray.clear();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cache, not convertView, decides reuse: a position is inflated once, and later calls
        // return that same view and rebind its content.
        View cardView = sArray.get(position);
        CardViewHolder vh;
        if (cardView == null) {
            vh = new CardViewHolder();
            cardView = mInflater.inflate(R.layout.card_content_layout, null);
            vh.card_content_topline = cardView.findViewById(R.id.card_content_topline);
            vh.cardContentMain = (LinearLayout) cardView.findViewById(R.id.card_content_main);
            vh.cardContent = (LinearLayout) cardView.findViewById(R.id.card_content);
            vh.h_line_e0 = cardView.findViewById(R.id.h_line_e0);
            cardView.setTag(vh);
            sArray.put(position, cardView);
        } else {
            vh = (CardViewHolder) cardView.getTag();
        }
        // A color of 0 leaves the divider as the layout draws it.
        if (card_item_topline_color != 0)
            vh.card_content_topline.setBackgroundColor(card_item_topline_color);
        if (card_item_baseline_color != 0)
            vh.h_line_e0.setBackgroundColor(card_item_baseline_color);
        // Content is bound on every call, so a cached row is refreshed with the item currently at
        // its position.
        mCardBindView.bindView(vh.cardContentMain, vh.cardContent, position, (CardBean) getItem(position));
        return cardView;
    }

    static class CardViewHolder {
        LinearLayout cardContentMain, cardContent;
        View card_content_topline;
        View h_line_e0;
    }
}
