/*
 * Renders TagBean entries as rows of a column pop-up list, each with an optional picture, a name
 * and a divider line. Text size and color come from the module's attrs settings. When columnStyle
 * is drop_fullpop, the row at the position given by setCurrentPosition takes the template's main
 * scheme color, and the dividers are inset and darker. Rows are recycled through a holder, so each
 * call resets the title's layout rules and the divider margins to match the current entry. typeId
 * is only stored and returned for callers.
 */
package com.zenbefen.android.factory.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 栏目弹窗适配器
 *
 */
public class ColumnPopListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<TagBean> list;
	private String columnStyle;
	private Map<String, String> module_data = new HashMap<>();
	private String typeId;
	private int currentPosition;

	public ColumnPopListAdapter(Context mContext, ArrayList<TagBean> list, Map<String, String> module_data) {
		this.mContext = mContext;
		this.list = list;
		this.module_data = module_data;
		// Resolved once at construction; the style is "default" unless the settings name another.
		columnStyle = ConfigureUtils.getMultiValue(module_data, "attrs/columnStyle", "default");
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeId() {
		return typeId;
	}

	/**
	 * Only rows drawn after this call see the new position; no refresh is triggered here.
	 */
	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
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

	@SuppressLint({"InlinedApi", "InflateParams"})
	@TargetApi(17)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TagBean bean = list.get(position);
		ViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.column_pop_item, null);
			holder = new ViewHolder();
			holder.mIcon = (ImageView) convertView.findViewById(R.id.column_pop_item_img);
			holder.mName = (TextView) convertView.findViewById(R.id.column_pop_item_name);
			// Saves the anchor id of the title's ALIGN_LEFT rule as inflated, so it can be put
			// back after a row without a picture has removed it.
			holder.nameAlignLeft = ((RelativeLayout.LayoutParams) holder.mName.getLayoutParams()).getRules()[RelativeLayout.ALIGN_LEFT];
			holder.shake_item_line = convertView.findViewById(R.id.shake_item_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (bean != null) {
			holder.mName.setText(bean.getName());
			// Highlighting happens only in the drop_fullpop style, and only on the row whose
			// position equals currentPosition, which starts at 0.
			if ("drop_fullpop".equals(columnStyle) && currentPosition == position) {
				// Color.parseColor throws IllegalArgumentException if the configured value is not
				// a valid color string.
				holder.mName.setTextColor(Color.parseColor(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "colorScheme/main", "#333333")));
			} else {
				holder.mName.setTextColor(Color.parseColor(ConfigureUtils.getMultiValue(module_data, "attrs/columnFontColor", "#333333")));
			}
			// The font size comes from attrs/columnFontSize, 16 by default, and is applied in
			// scaled pixels.
			holder.mName.setTextSize(ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/columnFontSize", "16")));

			if (!TextUtils.isEmpty(bean.getIndexpic())) {
				holder.mIcon.setVisibility(View.VISIBLE);
				ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), holder.mIcon, R.drawable.column_item_icon, 150, 150);
				RelativeLayout.LayoutParams iconTitlepar = (RelativeLayout.LayoutParams) holder.mName.getLayoutParams();
				// Passing 0 as the anchor clears CENTER_IN_PARENT, and then the saved left
				// alignment is restored, so a recycled row that was centered lines up with its
				// picture again.
				iconTitlepar.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
				iconTitlepar.addRule(RelativeLayout.ALIGN_LEFT, holder.nameAlignLeft);
				holder.mName.setLayoutParams(iconTitlepar);
			} else {
				holder.mIcon.setVisibility(View.GONE);
				RelativeLayout.LayoutParams titlepar = (RelativeLayout.LayoutParams) holder.mName.getLayoutParams();
				// removeRule exists only from API 17, so on older releases the left alignment
				// stays alongside the centering rule.
				if (Build.VERSION.SDK_INT > 16) {
					titlepar.removeRule(RelativeLayout.ALIGN_LEFT);
				}
				// This rule is cleared again when a recycled row later gets a picture.
				titlepar.addRule(RelativeLayout.CENTER_IN_PARENT);
				holder.mName.setLayoutParams(titlepar);
			}

			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.shake_item_line.getLayoutParams();
			// In drop_fullpop the divider is inset by Util.toDip(8) on each side and drawn darker
			// grey; in other styles it is flush and lighter grey.
			if ("drop_fullpop".equals(columnStyle)) {
				// When the line has no layout params, the margins are skipped, but its color is
				// still set.
				if (lp != null) {
					lp.setMargins(Util.toDip(8), 0, Util.toDip(8), 0);
					holder.shake_item_line.setLayoutParams(lp);
				}
				holder.shake_item_line.setBackgroundColor(0xFFABABAB);
			} else {
				if (lp != null) {
					lp.setMargins(0, 0, 0, 0);
					holder.shake_item_line.setLayoutParams(lp);
				}
				holder.shake_item_line.setBackgroundColor(0xFFE0E0E0);
			}

		}
		return convertView;
	}

	static class ViewHolder {
		ImageView mIcon;
		TextView mName;
		int nameAlignLeft;
		View shake_item_line;
	}


}
