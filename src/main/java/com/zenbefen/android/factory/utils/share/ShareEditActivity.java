/*
 * Activity built in code rather than from a layout: a bar with cancel, the platform name and send
 * sits above a multi-line EditText. The platform is read from the static ShareUtils.getIShare(),
 * so it must be set before this Activity starts. A send click forwards the edited text plus the
 * bundle's link, picture url, bitmap bytes and picture path, and leaves closing and result
 * handling to the platform.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.utils.IShare;

/**
 * 微博类平台的分享编辑界面：显示平台名和可改的分享文字（内容加链接），“发送”交给
 * ShareUtils.getIShare() 所指的平台，“取消”关闭。分享参数在 "extra" 里。
 */
public class ShareEditActivity extends Activity {
	private EditText contentView;
	private Bundle b;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra is replaced with an empty Bundle, so the getString calls below return
		// null instead of failing on a null Bundle.
		b = getIntent().getBundleExtra("extra");
		if (b == null) {
			b = new Bundle();
		}
		// Read once and kept final so the send listener uses the same platform even if ShareUtils
		// changes later.
		final IShare iShare = ShareUtils.getIShare();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		// 12dp of padding, converted to pixels by Util.dip2px.
		int pad = Util.dip2px(12);
		root.setPadding(pad, pad, pad, pad);

		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		Button cancel = new Button(this);
		cancel.setText("取消");
		TextView title = new TextView(this);
		title.setText(iShare == null ? "分享" : iShare.getName());
		title.setTextSize(18);
		title.setTextColor(Color.BLACK);
		title.setGravity(Gravity.CENTER);
		Button send = new Button(this);
		send.setText("发送");
		bar.addView(cancel);
		// Zero width with weight 1 makes the title take all the space between the two buttons.
		bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(send);
		root.addView(bar);

		contentView = new EditText(this);
		contentView.setGravity(Gravity.TOP);
		contentView.setMinLines(5);
		contentView.setTextColor(Color.BLACK);
		// The initial text joins content and content_url through ShareUtils.getContent; the user
		// may edit it before sending.
		contentView.setText(ShareUtils.getContent(this, b.getString("content"), b.getString("content_url")));
		root.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = contentView.getText().toString();
				// Blank text, after trimming, or a missing platform makes the click do nothing,
				// with no message.
				if (TextUtils.isEmpty(content.trim()) || iShare == null) {
					return;
				}
				// The edited text replaces the bundle's content; the Activity stays open, and the
				// platform decides whether to call finishActivity.
				iShare.send(content, b.getString("content_url"), b.getString("pic_url"),
						ShareUtils.getBitmapByByte(b.getByteArray("bitmap")), b.getString("pic_path"));
			}
		});
	}
}
