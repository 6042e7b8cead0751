/*
 * Builds a list row with a fixed 86×69 dp thumbnail, the title and brief, and a comment and time
 * block pinned to the bottom right. initView also binds that block. resetView sets its gravity,
 * and on API levels below 21 pads it using the configured brief line spacing, then sizes the
 * thumbnail container. setData adds one more rule: when the brief is enabled but empty, the
 * comment block is anchored to the bottom of the parent.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.FinalDb;

/**
 * 处理24
 * 
 * <p>
 * 特殊需求：简介添加为空，评论时间右对齐；文字简介可以自定义行间距
 * 
 * 
 */
public class ItemView24 extends BaseItemView {

	public static ItemView24 getInstance(Context c){
		return new ItemView24(c);
	}

	@SuppressLint("InflateParams")
	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_24, null);
		View line = LayoutInflater.from(context).inflate(R.layout.h_line_e0, null);
		addView(view);
		addView(line);
		View lineTop = LayoutInflater.from(context).inflate(R.layout.h_line_transparent,
				null);
		addView(lineTop);
		default_showBrief = 1;
		placeIndexpic = R.drawable.default_logo_loading_400;
		default_line_color = Variable.DividerColor;
	}

	public ItemView24(Context context) {
		super(context);
		init();
	}

	@Override
	public void initView(final ListViewHolder holder, View convertView , FinalDb fdb) {
		super.initView(holder, convertView, fdb);
		holder.list_item_comment_layout = (LinearLayout)convertView.findViewById(R.id.list_item_comment_layout);
	}

	@Override
	public void setImageSize() {
		// The thumbnail has a fixed dp size, unlike the width-based sizes in the other row types.
		// resetView copies these values onto index_layout.
		index_pic_width = Util.toDip(86);
		index_pic_height = Util.toDip(69);
	}

	@Override
	public void setData(ListViewHolder holder, Object data) {
		super.setData(holder, data);
		// This only applies when the brief is on but has no text. The comment block's layout
		// params must be RelativeLayout params, and the view is used without a null check, so the
		// layout must provide it.
		if(showBrief == 1 && TextUtils.isEmpty(mapping.getBrief(data))){
			RelativeLayout.LayoutParams  lp = (RelativeLayout.LayoutParams) holder.list_item_comment_layout.getLayoutParams();
			if(lp != null){
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				holder.list_item_comment_layout.setLayoutParams(lp);
			}
		}
	}

	@Override
	public void resetView(ListViewHolder holder, BaseItemView baseView) {
		super.resetView(holder, baseView);
		if(holder.list_item_comment_layout != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.list_item_comment_layout.getLayoutParams();
			// The block's contents are kept to the bottom right whether or not the brief is shown.
			holder.list_item_comment_layout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
			// With the brief hidden, the block is pinned to the bottom of the parent. With the
			// brief shown, only the spacing below applies.
			if (showBrief == 0 && lp != null) {
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				holder.list_item_comment_layout.setLayoutParams(lp);
			} else {
				// Below API 21, the "briefLineDistance" config value (an empty string if unset) is
				// converted to an int and applied as bottom padding in dp. For example, "4" gives
				// Util.toDip(4) of padding. An empty value leaves the padding as it is.
				if (Build.VERSION.SDK_INT < 21) {
					String leading = getConfigData("briefLineDistance", "attrs/briefTextLeading", "");
					if (!TextUtils.isEmpty(leading)) {
						holder.list_item_comment_layout.setPadding(0, 0, 0, Util.toDip(ConvertUtils.toInt(leading)));
					}
				}
			}
		}


		if(holder.index_layout != null) {
			// The params are cast to RelativeLayout params and used without a null check. The
			// thumbnail container takes the size chosen in setImageSize.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.index_layout.getLayoutParams();
			layoutParams.width = index_pic_width;
			layoutParams.height = index_pic_height;
			holder.index_layout.setLayoutParams(layoutParams);
		}
	}
}
