/*
 * Shows a menu with two rows of icons: share targets from ShareUtils.getSharePlats, and four fixed
 * actions that open content_url in a viewer, copy it, return a refresh result, or show a text-size
 * panel. onCreate reads the intent extras, builds the data lists, then the views, then loads the
 * share image, then attaches listeners. One ImageViewListener class serves every icon and tells
 * share targets from actions by view id alone. Text-size and refresh choices reach the caller as
 * activity results, and onActivityResult passes results to the Weibo SSO handler.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.utils.share.SinaWeibo;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class OutLinkMenuActivity extends BaseActivity {

	/**
	 * Parallel to menu_bit: index i gives the label and icon of one action, and initViews reads
	 * both by the same index, so they must stay the same length.
	 */
	private List<String> menu_list = new ArrayList<String>();
	private List<Bitmap> menu_bit = new ArrayList<Bitmap>();
	private LinearLayout mOutlinkMenuHorizontalItemLayout,mOutlinkshareHorizontalItemLayout;
	private Button mMenuButtonCancel;
	private ImageView mChangeSizeSmall, mChangeSizeNormal;
	private ImageView mChangeSizeLarge;
	private Context mContext;
	private LinearLayout mPopLayout;
	private LinearLayout mChangeSizeLayout;
	LinearLayout.LayoutParams  params;
	private LinearLayout share_layout;
	private SsoHandler mSsoHandler;
	/**
	 * Filled in getDatas; its size is the boundary between share ids and menu-action ids.
	 */
	private ArrayList<IShare> sharePlatsList = null;

	protected String content = "";
	protected String content_url = "";
	protected String img_url = "";
	protected String title = "";
	private boolean hide_share = false;
	/**
	 * May be null, in which case shares are started without the "bitmap" bytes.
	 */
	Bitmap bitmap; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setContentView(R.layout.outlink_menu_layout);
		content = getIntent().getStringExtra("content");
		content_url = getIntent().getStringExtra("content_url");
		img_url = getIntent().getStringExtra("pic_url");
		title = getIntent().getStringExtra("title");
		// One params object is shared by every item, each a fifth of Variable.WIDTH wide; with
		// 1080 that is 216.
		params = new LinearLayout.LayoutParams(Variable.WIDTH/5,LinearLayout.LayoutParams.WRAP_CONTENT);
		hide_share = getIntent().getBooleanExtra("hide_share", false);
		// Must run before initViews, which loops over menu_list, menu_bit and sharePlatsList.
		getDatas();
		initViews();		
		// Loaded after the views exist and only read when a share icon is tapped.
		bitmap = ShareUtils.displayImg(this, img_url, null);
		setListener();
	}

	private void setListener() {
		mMenuButtonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Each size icon stores result code 2 with textsize 1, 2 or 3 in an "extra" bundle but
		// does not finish; the stored result reaches the caller when the activity later finishes,
		// and a later tap overwrites an earlier one.
		mChangeSizeSmall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("textsize", 1);
				intent.putExtra("extra", bundle);
				setResult(2, intent);
			}
		});

		mChangeSizeNormal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("textsize", 2);
				intent.putExtra("extra", bundle);
				setResult(2, intent);
			}
		});

		mChangeSizeLarge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("textsize", 3);
				intent.putExtra("extra", bundle);
				setResult(2, intent);
			}
		});
	}

	/**
	 * The order of these adds fixes the switch positions in ImageViewListener: 0 opens, 1 copies,
	 * 2 refreshes, 3 shows the size panel.
	 */
	private void getDatas() {
		menu_list.add("浏览器打开");
		menu_list.add("复制链接");
		menu_list.add("刷新");
		menu_list.add("字体大小");

		menu_bit.add(Util.getBitMapFromResource(mContext, R.drawable.outlink_menu_function_openurl));
		menu_bit.add(Util.getBitMapFromResource(mContext, R.drawable.outlink_menu_function_copyurl));
		menu_bit.add(Util.getBitMapFromResource(mContext, R.drawable.outlink_menu_function_copyurl));
		menu_bit.add(Util.getBitMapFromResource(mContext, R.drawable.outlink_menu_function_copyurl));
	
		// The cast holds because mContext was set to this activity.
		sharePlatsList = ShareUtils.getSharePlats((Activity) mContext);
  
	}

	private void initViews() {
		setFullScreen();
		mPopLayout = (LinearLayout) findViewById(R.id.pop_layout);
		mChangeSizeLayout = (LinearLayout) findViewById(R.id.pop_changesize_layout);
		// The action panel starts visible; the size panel stays hidden until action 3 swaps them.
		mPopLayout.setVisibility(View.VISIBLE);
		mChangeSizeLayout.setVisibility(View.GONE);
		mOutlinkMenuHorizontalItemLayout = (LinearLayout) findViewById(R.id.outlink_menu_horizontal_item_layout);
		mOutlinkshareHorizontalItemLayout = (LinearLayout) findViewById(R.id.outlink_share_horizontal_item_layout);
		mMenuButtonCancel = (Button) findViewById(R.id.menu_button_cancel);
		mChangeSizeSmall = (ImageView) findViewById(R.id.changesize_small);
		mChangeSizeNormal = (ImageView) findViewById(R.id.changesize_normal);
		mChangeSizeLarge = (ImageView) findViewById(R.id.changesize_large);
		share_layout = (LinearLayout) findViewById(R.id.share_layout);
		Util.setVisibility(share_layout, hide_share?View.GONE:View.VISIBLE);
		// Clears any existing children so the row is not doubled.
		if (mOutlinkMenuHorizontalItemLayout.getChildCount() > 0) {
			mOutlinkMenuHorizontalItemLayout.removeAllViews();
		}
		// Menu item ids start after the share platform ids
		for (int i = 0; i < menu_list.size(); i++) {
			LinearLayout menuhorItemLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.outlink_menu_layout_shareitem, null);
			menuhorItemLayout.setLayoutParams(params);
			TextView shareitem_text = (TextView) menuhorItemLayout.findViewById(R.id.shareitem_text);
			ImageView shareitem_image = (ImageView) menuhorItemLayout.findViewById(R.id.shareitem_image);
			shareitem_image.setImageBitmap(menu_bit.get(i));
			shareitem_text.setText(menu_list.get(i));
			mOutlinkMenuHorizontalItemLayout.addView(menuhorItemLayout);
			// Menu items take ids after the share platforms, so ids 0..n-1 are share targets and n
			// and above are menu actions. With 8 platforms, the four menu items get ids 8, 9, 10
			// and 11.
			shareitem_image.setId(sharePlatsList.size() + i);
			shareitem_image.setOnClickListener(new ImageViewListener(shareitem_image));
		}
		if (mOutlinkshareHorizontalItemLayout.getChildCount() > 0) {
			mOutlinkshareHorizontalItemLayout.removeAllViews();
		}
		// Share icons get ids equal to their index in sharePlatsList, so onClick can fetch the
		// platform with get(id).
		for (int i = 0; i <sharePlatsList.size(); i++) {

			LinearLayout horItemLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.outlink_menu_layout_shareitem, null);
			horItemLayout.setLayoutParams(params);
			TextView shareitem_text = (TextView) horItemLayout.findViewById(R.id.shareitem_text);
			ImageView shareitem_image = (ImageView) horItemLayout.findViewById(R.id.shareitem_image);
			// map is an instance field initialised when the activity object is built, before
			// onCreate, so it is ready here.
			shareitem_image.setImageBitmap(Util.getBitMapFromResource(mContext, sharePlatsList.get(i).getIcon(map)));
			shareitem_text.setText(sharePlatsList.get(i).getName());
			mOutlinkshareHorizontalItemLayout.addView(horItemLayout);
			shareitem_image.setId(i);
			shareitem_image.setOnClickListener(new ImageViewListener(shareitem_image));
		}

	}

	/**
	 * Holds its own ImageView and reads that view's id rather than the clicked view passed in.
	 */
	class ImageViewListener implements View.OnClickListener {
		private ImageView imgaview;

		private ImageViewListener(ImageView imgaview) {
			this.imgaview = imgaview;
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			// Ids below the platform count are share targets; the rest are menu actions.
			if (imgaview.getId() < sharePlatsList.size()) {
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putString("content", content);
				bundle.putString("content_url", content_url);
				bundle.putString("pic_url", img_url);
				byte[] bitmapByte = null;
				if (bitmap!=null) {
					// The image goes into the bundle as PNG bytes; PNG is lossless, so the quality
					// value 100 has no effect.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// 读取图片到ByteArrayOutputStream
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					bitmapByte = baos.toByteArray();
					bundle.putByteArray("bitmap", bitmapByte);
				}
				ShareUtils.startShare(OutLinkMenuActivity.this, sign,sharePlatsList.get(imgaview.getId()), bundle, null);

			} else {
				// Removes the share offset; with 8 platforms, id 9 gives position 1, the copy
				// action.
				int position = imgaview.getId() - sharePlatsList.size();
				switch (position) {
				case 0:
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri currentUrl = Uri.parse(content_url);
					intent.setData(currentUrl);
					startActivity(intent);
					// Closes the menu once the viewer has been started.
					finish();// 结束本Activity
					break;

				case 1:
					ClipboardManager cmb = (ClipboardManager) mContext
							.getSystemService(Context.CLIPBOARD_SERVICE);
					// Puts content_url on the clipboard under the label "simple text".
					ClipData clip = ClipData.newPlainText("simple text", content_url);
					cmb.setPrimaryClip(clip);
					CustomToast.showToast(mContext, "链接复制成功", 0);
					finish();
					break;
				case 2:
					// -1 is Activity.RESULT_OK, which the caller gets with no data intent.
					setResult(-1);
					finish();
					break;
				case 3:
					// Swaps to the size panel; the activity stays open so a size icon can be
					// tapped.
					mPopLayout.setVisibility(View.GONE);
					mChangeSizeLayout.setVisibility(View.VISIBLE);

				default:
					break;
				}
			}
		}

	}

	/**
	 * The BaseActivity swipe hooks do nothing in this menu.
	 */
	@Override
	public void left2Right() {
	}

	@Override
	public void right2Left() {
	}

	/**
	 * Finishing here also delivers any result stored by a size tap.
	 */
	@Override
	public void goBack() {
		finish();
	}

	/**
	 * Only the window width is set, to the display's pixel width; height and other attributes keep
	 * their values.
	 */
	private void setFullScreen() {
		WindowManager m = getWindowManager();
		DisplayMetrics metrics = new DisplayMetrics();
		m.getDefaultDisplay().getMetrics(metrics);
		WindowManager.LayoutParams p = getWindow()
				.getAttributes();

		p.width = metrics.widthPixels;

		getWindow().setAttributes(p);
	}

	/**
	 * An anonymous HashMap subclass whose initializer maps each SharePlatform key to its row icon
	 * drawable; it is passed to getIcon in initViews.
	 */
	Map<String, Integer> map= new HashMap<String, Integer>(){{
		put(SharePlatform.SHARE_SINA, R.drawable.outlink_share_icon_sina);
		put(SharePlatform.SHARE_TENXUN, R.drawable.outlink_share_icon_tencent);
		put(SharePlatform.SHARE_MESSAGE, R.drawable.outlink_share_icon_message);
		put(SharePlatform.SHARE_EMAIL, R.drawable.outlink_share_icon_email);
		put(SharePlatform.SHARE_QQ, R.drawable.outlink_share_icon_qq);
		put(SharePlatform.SHARE_QQZONE, R.drawable.outlink_share_icon_qzone);
		put(SharePlatform.SHARE_WEIXINFRIEND, R.drawable.outlink_share_icon_wechat);
		put(SharePlatform.SHARE_WEIXINTIMELINE, R.drawable.outlink_share_icon_wechatmoments);
	}};
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// The handler is fetched from SinaWeibo on every result, and the callback is skipped when
    	// it is null.
    	mSsoHandler=SinaWeibo.getSsoHandler();
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode,
                data);
        }
}
}
