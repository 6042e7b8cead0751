/*
 * Builds a picture-left, text-right row from view_4 with two divider rows, brief text on and
 * corner marks at position 3. initView stores the row's index_layout in a field and setImageSize
 * fixes the picture size. resetView writes that size onto the stored layout, so initView must run
 * before resetView on the same instance.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.FinalDb;

/**
 * 左图右文
 *
 */
public class ItemView4 extends BaseItemView{

	/**
	 * Kept on the item view rather than read from the holder, so it refers to the layout of the
	 * last convertView passed to initView.
	 */
	private RelativeLayout index_layout;

	public static ItemView4 getInstance(Context context){
		return  new ItemView4(context);
	}

	@SuppressLint("InflateParams")
	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_4, null);
		View line = LayoutInflater.from(context).inflate(R.layout.h_line_e0, null);
		addView(view);
		addView(line);
		View lineTop = LayoutInflater.from(context).inflate(R.layout.h_line_transparent, null);
		addView(lineTop);
		cornerPicLocationInt = 3;
		default_showBrief = 1;
		default_line_color = Variable.DividerColor;
	}

	public ItemView4(Context context) {
		super(context);
		init();
	}

	@Override
	public void initView(ListViewHolder holder, View convertView,FinalDb fdb) {
		super.initView(holder, convertView, fdb);
		index_layout = (RelativeLayout)convertView.findViewById(R.id.index_layout);
	}

	@Override
	public void setImageSize(){
		index_pic_width = Util.toDip(86);
		index_pic_height = Util.toDip(69);
	}

	@Override
	public void resetView(ListViewHolder holder, BaseItemView baseView) {
		super.resetView(holder, baseView);

		// The cast requires index_layout's parent in view_4 to be a LinearLayout; any other parent
		// type throws ClassCastException.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)index_layout.getLayoutParams();
		if(lp != null){
			lp.width = index_pic_width;
			lp.height = index_pic_height;
		}
		index_layout.setLayoutParams(lp);
	}
}
