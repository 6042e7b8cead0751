/*
 * Adapts a list of CardPicBean entries into grid cells that each show a picture, a title and a
 * brief. The constructor reads font sizes, colors and a picture ratio from the module's
 * _listStyleSet map and from ConfigureUtils.template_map, keyed by the style id, and splits the
 * card width evenly across the columns. getView sizes the picture of each newly inflated cell from
 * those values and reuses recycled cells through the holder kept in their tag.
 */
package com.zenbefen.android.factory.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CardPicBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.List;
import java.util.Map;

public class CardBigPicAdapter extends BaseAdapter {
	private Map<String, String> listStyleSet;
	private Context mContext;
	private LayoutInflater mInflater;
	private int itemLayoutHeight;
	private List<CardPicBean> gridList = null;
	private int titleFontSize;
	private int titleFontColor;
	private int briefFontSize;
	private int briefFontColor;
	private RelativeLayout.LayoutParams iconpar;
	private float imageHeightAsWidthRatio;
	private int itemWidth;
	private int cssid;

	public CardBigPicAdapter(Context mContext, Map<String, String> module_data, List<CardPicBean> gridList, int column, int cardWidth, int verticalSpacing, int horizontalSpacing, int cssid) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.gridList = gridList;
		this.cssid = cssid;
		listStyleSet = ConfigureUtils.toMap(ConfigureUtils.getMultiValue(module_data, "_listStyleSet", ""));

		// Style 22 defaults both title and brief text to white; other styles fall back to a black
		// title and grey brief text, unless the style maps give a value.
		titleFontColor = ConfigureUtils.getMultiColor(listStyleSet, ConfigureUtils.template_map, cssid + "/titleFontColor", "titleFontColor", cssid == 22 ? "#ffffff" : "#000000");
		titleFontSize = ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map, cssid + "/titleFontSize", "titleFontSize", 14);

		briefFontColor = ConfigureUtils.getMultiColor(listStyleSet, ConfigureUtils.template_map, cssid + "/briefFontColor", "briefFontColor", cssid == 22 ? "#ffffff" : "#999999");
		briefFontSize = ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map, cssid + "/briefFontSize", "briefFontSize", 12);

		// The picture height is later computed as itemWidth divided by this value, so with the
		// default of about 1.38 a 138-pixel-wide cell gets a picture 99 pixels tall.
		imageHeightAsWidthRatio = ConvertUtils.toFloat(ConfigureUtils.getMultiValue(listStyleSet, ConfigureUtils.template_map, cssid + "/imageHeightAsWidthRatio", "imageHeightAsWidthRatio", "1.382608695652174"));
		// This is integer division, so a 1000-pixel card in 3 columns gives 333-pixel cells and
		// drops the remainder; column must not be zero.
		itemWidth = cardWidth / column;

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

		// Only a newly inflated cell gets its layout chosen and its picture sized, because a
		// recycled cell already carries both, plus its holder in the tag.
		if (convertView == null) {
			// Style 22 has its own cell layout; every other style id uses the style 23 layout.
			if (cssid == 22) {
				convertView = mInflater.inflate(R.layout.home_gridpic_22_item, null);
			} else {
				convertView = mInflater.inflate(R.layout.home_gridpic_23_item, null);
			}
			gv.gridIcon = (ImageView) convertView.findViewById(R.id.grid_icon);
			gv.gridName = (TextView) convertView.findViewById(R.id.grid_name);
			gv.gridBrief = (TextView) convertView.findViewById(R.id.grid_brief);

			iconpar = (RelativeLayout.LayoutParams) gv.gridIcon.getLayoutParams();

			iconpar.width = itemWidth;
			iconpar.height = (int) (itemWidth / imageHeightAsWidthRatio);
			gv.gridIcon.setLayoutParams(iconpar);

			convertView.setTag(gv);
		} else {
			gv = (GridViewHolder) convertView.getTag();
		}
		CardPicBean bean = gridList.get(position);
		// A null entry keeps whatever picture and text the recycled cell last showed, but it still
		// gets the colors and sizes set below.
		if (bean != null) {
			ImageLoaderUtil.loadingImg(mContext, bean.getUrl(), gv.gridIcon, itemWidth, (int) (itemWidth / imageHeightAsWidthRatio));
			gv.gridName.setText(bean.getTitle());
			gv.gridBrief.setText(bean.getBrief());
		}

		// Colors and sizes are applied on every call, whether the cell is new or recycled.
		gv.gridName.setTextColor(titleFontColor);
		gv.gridName.setTextSize(titleFontSize);

		gv.gridBrief.setTextColor(briefFontColor);
		gv.gridBrief.setTextSize(briefFontSize);
		return convertView;
	}

	static class GridViewHolder {
		ImageView gridIcon;
		TextView gridName, gridBrief;
	}

}
