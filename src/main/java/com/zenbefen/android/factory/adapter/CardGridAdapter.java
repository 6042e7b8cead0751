/*
 * Builds icon-and-title cells for a grid of CardPicBean entries. The constructor fixes a square
 * icon size from the card width, the column count and an icon scale, and it reads the title color,
 * font size and top gap from the module's _listStyleSet map and the template map. From these it
 * derives a fixed cell width and height. getView inflates a fresh cell for every position, loads
 * the icon at the square size and forces the cell to the precomputed dimensions, which
 * getItemLayoutHeight also reports to callers.
 */
package com.zenbefen.android.factory.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CardPicBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;
import java.util.Map;

/**
 * 九宫格
 *
 */
public class CardGridAdapter extends BaseAdapter {
    private Map<String, String> listStyleSet;
    private Context mContext;
    private LayoutInflater mInflater;
    private int titleFontSize;
    private int titleFontColor;
    private int titleTopHeight;
    private int itemWidth;
    private int itemLayoutWidth;
    private int itemLayoutHeight;
    private List<CardPicBean> gridList = null;
    private LinearLayout.LayoutParams iconpar;

    public CardGridAdapter(Context mContext, Map<String, String> module_data, List<CardPicBean> gridList, int column, int cardWidth, float moduleIconPercent, int cssid) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.gridList = gridList;
        // cardWidth / column is integer division done before the scaling, so a 720-pixel card in 4
        // columns with a scale of 1.0 gives 180 * 0.7 = 126-pixel icons.
        this.itemWidth = (int) (cardWidth / column * moduleIconPercent * 0.7);
        listStyleSet = ConfigureUtils.toMap(ConfigureUtils.getMultiValue(module_data, "_listStyleSet", ""));
        titleFontColor = ConfigureUtils.getMultiColor(listStyleSet, ConfigureUtils.template_map, cssid + "/titleFontColor", "titleFontColor", "#222222");
        // The default font size follows the icon scale: 16 at a scale of 1.0 and 12 at 0.75.
        titleFontSize = ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map, cssid + "/titleFontSize", "titleFontSize", (int) (16 * moduleIconPercent));
        titleTopHeight = Util.toDip(ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map, cssid + "/titleTopHeight", "titleTopHeight", 3));

        // The cell width comes from Variable.WIDTH rather than cardWidth, divided by the same
        // column count.
        itemLayoutWidth = Variable.WIDTH / column;
        // The height is the icon side, plus the font size with 4 added and converted by
        // Util.toDip, plus the top gap; a 126-pixel icon with a 16 font gives 126 + toDip(20) +
        // titleTopHeight.
        itemLayoutHeight = itemWidth + Util.toDip(titleFontSize + 4) + titleTopHeight;
    }

    public int getItemLayoutHeight() {
        return itemLayoutHeight;
    }

    @Override
    public int getCount() {
        return gridList.size();
    }

    @Override
    public Object getItem(int position) {
        return gridList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"InflateParams", "ViewHolder"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GridViewHolder gv = new GridViewHolder();
        // There is no view recycling here: every call inflates a new cell and ignores convertView.
        View view = mInflater.inflate(R.layout.home_griditem, null);
        gv.gridIcon = (ImageView) view.findViewById(R.id.grid_icon);
        gv.gridName = (TextView) view.findViewById(R.id.grid_name);

        CardPicBean bean = gridList.get(position);
        // A null entry leaves the icon and the title empty, but the cell is still styled and
        // sized.
        if (bean != null) {
            ImageLoaderUtil.loadingImg(mContext, bean.getUrl(), gv.gridIcon, itemWidth, itemWidth);
            gv.gridName.setText(bean.getTitle());
        }

        gv.gridName.setTextColor(titleFontColor);
        gv.gridName.setTextSize(titleFontSize);
        // The title is padded by the same top gap that itemLayoutHeight counts.
        gv.gridName.setPadding(0, titleTopHeight, 0, 0);

        iconpar = (LinearLayout.LayoutParams) gv.gridIcon.getLayoutParams();
        iconpar.height = itemWidth;
        iconpar.width = itemWidth;
        gv.gridIcon.setLayoutParams(iconpar);

        // Forcing the precomputed size makes every cell the same size, whatever its title.
        view.setLayoutParams(new AbsListView.LayoutParams(itemLayoutWidth, itemLayoutHeight));
        return view;
    }

    static class GridViewHolder {
        ImageView gridIcon;
        TextView gridName;
    }

}
