/*
 * Holds public view references for a card-style item: a header with a pager and indicator, image
 * and text fields, three picture slots, a grid, a footer, weather and stock blocks, and click and
 * comment counters. It has no logic of its own. The code that creates it assigns and reads the
 * fields directly, and every field stays null until it is set.
 */
package com.zenbefen.android.factory.views;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.ui.views.NoScrollGridView;

public class CardItemViewHolder {

	public TextView header_text;
	public ImageView header_more;
	public ViewPager card_20_pagerview;
	public LinearLayout indicator_layout;

	public View mTopView;
	public View mBottomLine;

	public ImageView card_index_img;
	public ImageView card_playBtn_img;
	public RelativeLayout card_index_img_layout;
	public RelativeLayout card_item_layout;

	public TextView card_title_tv;
	public TextView time_tv;
	public TextView card_brief_tv;
	public TextView source_tv;
	public TextView modulelab_tv;
	public TextView module_lab_tv;

	public ImageView mark_icon;
	public ImageView pic_1;
	public ImageView pic_2;
	public ImageView pic_3;

	public NoScrollGridView card_gridview;

	public TextView footer_lab_text;
	public TextView footer_lab_moudletext;
	public View home_card_header_mark;

	/**
	 * The weather block is four text fields (week, temperature, details, city) and an icon.
	 */
	public TextView card_weather_week;
	public TextView card_weather_temperature;
	public TextView card_weather_details;
	public TextView card_weather_city;
	public ImageView card_weather_icon;

	/**
	 * The three stock rows share one pattern: a name, a number and a range text, numbered 1 to 3.
	 */
	public TextView card_stock1_name;
	public TextView card_stock1_num;
	public TextView card_stock1_range;
	public TextView card_stock2_name;
	public TextView card_stock2_num;
	public TextView card_stock2_range;
	public TextView card_stock3_name;
	public TextView card_stock3_num;
	public TextView card_stock3_range;

	public TextView click_num_tv;
	public TextView comment_num_tv;

}
