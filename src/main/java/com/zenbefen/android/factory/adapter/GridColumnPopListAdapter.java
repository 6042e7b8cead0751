/*
 * Shows a popup grid of columns from a list of TagBean. Each cell shows the bean's name and, when
 * the bean has an index picture URL, loads that picture above the name. Cells are recycled through
 * a ViewHolder kept in the view's tag, so each inflated cell runs its findViewById lookups only
 * once.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * 栏目九宫格弹窗的适配器：每格一个栏目，有索引图时图在上、名称在下，格子顺序和栏目条一致。
 */
public class GridColumnPopListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Used directly by getCount, getItem and getView, so it must be non-null. The adapter reads
	 * whatever list it was given; it keeps no copy of its own.
	 */
	private ArrayList<TagBean> list;

	public GridColumnPopListAdapter(Context mContext, ArrayList<TagBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TagBean bean = list.get(position);
		ViewHolder holder;
		if (null == convertView) {
			// Inflating with a null parent means the root's layout attributes from the XML get no
			// params, so the grid assigns its own cell params.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_column_pop_item, null);
			holder = new ViewHolder();
			holder.mIcon = (ImageView) convertView.findViewById(R.id.grid_column_pop_item_img);
			holder.mName = (TextView) convertView.findViewById(R.id.grid_column_pop_item_name);
			convertView.setTag(holder);
		} else {
			// A recycled cell already carries its ViewHolder, so the two lookups are skipped.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mName.setText(bean.getName());
		// Visibility is set on both branches because a recycled cell may still show the previous
		// column's icon. GONE also frees the space, so the name moves up.
		if (!TextUtils.isEmpty(bean.getIndexpic())) {
			holder.mIcon.setVisibility(View.VISIBLE);
			// The column_item_icon drawable and the 150, 150 pair are passed to the loader along
			// with the URL.
			ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), holder.mIcon, R.drawable.column_item_icon, 150, 150);
		} else {
			holder.mIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView mIcon;
		TextView mName;
	}
}
