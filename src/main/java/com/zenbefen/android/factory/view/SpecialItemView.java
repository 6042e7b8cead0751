/*
 * Row view for a special-topic list: it inflates R.layout.special_list_item into itself, takes the
 * global divider color, and sizes the index image container to a banner from setImageSize.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 专题列表的一行：通栏题图（宽高比 2.5:1），下面是专题标题和创建时间。
 */
public class SpecialItemView extends BaseItemView {

	public SpecialItemView(Context context) {
		super(context);
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		// Inflated with a null parent, which is what the suppressed lint warning refers to; the
		// root's layout params from XML are not applied.
		addView(LayoutInflater.from(context).inflate(R.layout.special_list_item, null));
		default_line_color = Variable.DividerColor;
	}

	public static BaseItemView getInstance(Context context) {
		return new SpecialItemView(context);
	}

	@Override
	public void setImageSize() {
		// Screen width minus Util.toDip(20), with the height at two fifths of it by integer
		// division; for example, WIDTH 1080 and toDip(20) 60 give 1020 by 408.
		index_pic_width = Variable.WIDTH - Util.toDip(20);
		index_pic_height = index_pic_width * 2 / 5;
	}

	@Override
	public void resetView(ListViewHolder holder, BaseItemView baseView) {
		// super runs first so the base styling is applied before the size here overrides it.
		super.resetView(holder, baseView);
		// Rows whose layout has no index_layout are skipped; where it exists, its parent must be a
		// RelativeLayout for this cast.
		if (holder.index_layout != null) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.index_layout.getLayoutParams();
			layoutParams.width = index_pic_width;
			layoutParams.height = index_pic_height;
			holder.index_layout.setLayoutParams(layoutParams);
		}
	}
}
