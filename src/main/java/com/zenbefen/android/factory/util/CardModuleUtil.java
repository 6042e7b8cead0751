/*
 * Maps a module type string to card decorations: whether the card shows a footer, a text label and
 * an icon. Both view helpers hide their view when the type has no mapping.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CardModuleUtil {

	/**
	 * 该类型是否带footer
	 */
	public static boolean isFooter(String m) {
		// The lookup is an exact, case-sensitive match against the five types. A null type returns
		// false.
		String[] ms = { "live", "vod", "news", "special", "tuji" };
		List<String> list = new ArrayList<String>(Arrays.asList(ms));
		return list.contains(m);
	}

	/**
	 * 拿类型对应模块中文名
	 * */
	public static void getModuleLabModuleText(String m, TextView textview) {
		String labtext = "";
		// m must not be null, because m.equals would throw. "news" has a footer but no label, so
		// its TextView is hidden.
		if (m.equals("live")) {
			labtext = "直播";
		} else if (m.equals("vod")) {
			labtext = "视频";
		} else if (m.equals("special")) {
			labtext = "专题";
		} else if (m.equals("tuji")) {
			labtext = "图集";
		} else if (m.equals("newfeature")) {
			labtext = "新功能";
		}
		if (!TextUtils.isEmpty(labtext)) {
			textview.setText(labtext);
			textview.setVisibility(View.VISIBLE);
		} else {
			textview.setVisibility(View.GONE);
		}
	}

	/**
	 * 类型对应模块的图片
	 * */
	public static void getModuleLabModuleResource(String m, ImageView imageview) {
		// A value of 0 means no icon. "live" and "vod" share the same drawable, and any other
		// type, including null-free unknown ones, hides the ImageView.
		int labId = 0;
		if (m.equals("live")) {
			labId = R.drawable.card_newvideo_icon;
		} else if (m.equals("vod")) {
			labId = R.drawable.card_newvideo_icon;
		} else if (m.equals("tuji")) {
			labId = R.drawable.card_newpic_icon;
		} else if (m.equals("special")) {
			labId = R.drawable.card_specialpic_icon;
		}
		if (labId == 0) {
			imageview.setVisibility(View.GONE);
		} else {
			imageview.setImageResource(labId);
			imageview.setVisibility(View.VISIBLE);
		}
	}
}
