/*
 * Holds the child views of one list row, so that item views look them up once in initView and
 * reuse them in setData and resetView. Every field is public and starts null, and a row type fills
 * only the fields it uses. ItemView8, ItemView9 and ItemView25 therefore check index_layout for
 * null before resizing it.
 */
package com.zenbefen.android.factory.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ListViewHolder {
	public ListViewHolder() {
		super();
	}

	/**
	 * Resized by several row types to the picture size from setImageSize.
	 */
	public RelativeLayout index_layout;
	public ImageView index_img;
	public TextView title_tv;
	public TextView brief_tv;
	/** 评论内容 */
	public TextView comment_tv;
	/** 最新评论楼名称 */
	public TextView comment_num_tv;
	public ImageView mark_icon;
	public TextView img_type_tv;
	public TextView author_tv;
	public TextView time_tv;

	/** 专题内容层 */
	public LinearLayout content_layout;
	public LinearLayout list_item_comment_layout;

	public TextView source_tv;

	public TextView click_num_tv;

	public ImageView play_img;

	public ImageView mark_tuji_icon;

	public ImageView mark_video_icon;

	/**
	 * pic_1 to pic_3 are the three picture slots that ItemView5 fills in initView and loads in
	 * setData.
	 */
	public ImageView pic_1;

	public ImageView pic_2;

	public ImageView pic_3;

	public TextView vodtime_tv;

	public ImageView dialog_show_img;

	public TextView keywords_tv;

	/** 点击 */
	public TextView click_tv;
	/** 栏目 */
	public TextView column_tv;
	public LinearLayout item_title_layout;

	// ListView的顶部分割线和底部分割线
	public View top_line;
	public View bottom_line;

}
