/*
 * Builds the footer in code and adds its views from left to right: comment box, comment count,
 * favourite, share and download. Each view forwards its click to one method of the listener. The
 * host reaches the count and favourite views through the getters to update them, and calls isShow
 * to hide or show download.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;

/**
 * 详情页底部栏（样式 4）：“写评论”框、评论数、收藏、分享、下载（图集才显示）。
 * 点击交给 MixFooterLayoutListener。
 */
public class MixFooterViewLayout extends LinearLayout {

	public interface MixFooterLayoutListener {
		void share();

		void comment();

		void downloadPic();

		void goCommentList();

		void goFaver();
	}

	/**
	 * While no listener is set, every click is ignored, because each handler checks for null
	 * first.
	 */
	private MixFooterLayoutListener listener;
	private TextView writeView;
	private TextView commentNumView;
	private ImageView faver;
	private ImageView share;
	private ImageView download;

	public MixFooterViewLayout(Context context) {
		super(context);
		init(context);
	}

	public MixFooterViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// The same 8 dip serves as the footer's outer padding and the comment box's inner padding.
		int pad = Util.dip2px(8);
		setPadding(pad, 0, pad, 0);

		writeView = new TextView(context);
		writeView.setText("写评论...");
		writeView.setTextColor(Color.parseColor("#666666"));
		writeView.setTextSize(14);
		writeView.setGravity(Gravity.CENTER_VERTICAL);
		writeView.setPadding(pad, 0, pad, 0);
		writeView.setBackgroundColor(Color.parseColor("#EEEEEE"));
		// Width 0 with weight 1 gives the comment box all the width left after the fixed 44 dip
		// items.
		addView(writeView, new LayoutParams(0, Util.dip2px(34), 1));

		commentNumView = new TextView(context);
		commentNumView.setTextColor(Color.parseColor("#C62F2F"));
		commentNumView.setTextSize(14);
		commentNumView.setGravity(Gravity.CENTER);
		// Shows "0" until the host sets the real count through getCommentNumView.
		commentNumView.setText("0");
		addView(commentNumView, new LayoutParams(Util.dip2px(44), Util.dip2px(44)));

		// Each icon call adds its view at once, so the order of these three lines fixes their
		// order on screen.
		faver = icon(context, R.drawable.footer3_favor_btn_selected_bg);
		share = icon(context, R.drawable.photo_share_selector);
		download = icon(context, R.drawable.photo_download_selector);

		writeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.comment();
				}
			}
		});
		commentNumView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.goCommentList();
				}
			}
		});
		faver.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.goFaver();
				}
			}
		});
		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.share();
				}
			}
		});
		download.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.downloadPic();
				}
			}
		});
	}

	/**
	 * The icon is added to this layout as a 44 by 44 dip square and returned, so the caller only
	 * needs to attach a click listener.
	 */
	private ImageView icon(Context context, int res) {
		ImageView v = new ImageView(context);
		v.setImageResource(res);
		v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addView(v, new LayoutParams(Util.dip2px(44), Util.dip2px(44)));
		return v;
	}

	public void setMixFooterLayoutListener(MixFooterLayoutListener listener) {
		this.listener = listener;
	}

	/** "1"：显示下载按钮（图集），其他值不显示 */
	public void isShow(String showDownload) {
		// Download is visible when the footer is built. Any value other than "1", including null,
		// hides it.
		download.setVisibility("1".equals(showDownload) ? View.VISIBLE : View.GONE);
	}

	public ImageView getFaver() {
		return faver;
	}

	public TextView getCommentNumView() {
		return commentNumView;
	}
}
