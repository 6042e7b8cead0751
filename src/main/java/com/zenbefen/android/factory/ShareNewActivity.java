/*
 * Shows a share dialog with a pop-in scale animation that lists share platforms in a grid.
 * onCreate reads the share fields from the inherited bundle, and createView fills in defaults for
 * missing values. It trims content to a length budget, appends a source label, and loads the
 * platform list before initViews wires up the grid. Tapping a grid cell packs the fields into a
 * new Bundle and passes it to ShareUtils.startShare, first loading the image when a URL is given
 * and no bitmap is cached. The module value is kept statically for other code to read through
 * getModule.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.utils.share.SinaWeibo;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//分享页面
public class ShareNewActivity extends BaseActivity {
	@InjectByName
	private View share_view;
	@InjectByName
	private RelativeLayout share_plat_layout;
	@InjectByName
	private LinearLayout pop_layout_plat;//分享平台背景
	@InjectByName
	private GridView grid;
	@InjectByName
	private TextView cancel_btn;
    @InjectByName
    private TextView share_to;
	private Context mContext;
	/**
	 * Filled in createView before initViews. The adapter and the click handler both index it by
	 * grid position, so its order is the grid order.
	 */
	private ArrayList<IShare> sharePlatsList =null;

	private String content = "";
	private String content_url = "";
	private String img_url = "";
	private String img_path = "";
	private String title = "";
	private String share_from = "";
	/**
	 * Holds the return value of ShareUtils.displayImg. Once it is non-null, later taps share
	 * without loading the image again.
	 */
	Bitmap bitmap=null;
	private final int MAX_LENGTH = 140;
	/**
	 * Because this field is static, all instances share it: each onCreate overwrites it, and
	 * getModule keeps returning it after the activity finishes.
	 */
	private static String module = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		content = bundle.getString("content");
		content_url = bundle.getString("content_url");
		img_url = bundle.getString("pic_url");
		img_path = bundle.getString("pic_path");
		title = bundle.getString("title");
		share_from = bundle.getString("share_from");
		module = bundle.getString("module");
		createView();
	}


	private void createView() {
		View view = LayoutInflater.from(ShareNewActivity.this).inflate(R.layout.share_new_layout, null);
		// Scales from 0 to full size around the view's center over 300 ms.
		ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		view.setAnimation(animation);
		setContentView(view);

		/**
		 *
		 * 判断、校验分享信息
		 */
		if (TextUtils.isEmpty(content_url)) {
			// TextUtils.isEmpty is true for both null and "", so a missing URL gets the default
			// here.
			content_url = Variable.SHARE_URL_DEFAULT;
		}
		if (TextUtils.isEmpty(img_url)) {
			img_url = "";
		}
		if (TextUtils.isEmpty(title)) {
			title = getString(R.string.app_name);
		}
		// Normalizing null to "" keeps the length, substring and contains calls below from
		// failing.
		if (TextUtils.isEmpty(content)) {
			content = "";
		}

        //判断是否超过一定长度
		String from_text = "";
		// The configured client name is the default, and a non-empty share_from extra replaces it.
		from_text = ConfigureUtils.getShareClientName();
		if (!TextUtils.isEmpty(share_from)) {
			from_text = share_from;
		}
        // 分享内容的结尾追加来源
		try {
			// The budget is 140 minus the source length, minus 10, minus the URL length. For
			// example, a 6-character source and a 40-character URL give len 84, so a 100-character
			// content is cut to substring(0, 83), which is 83 characters. If len is 0 or less,
			// substring throws, the catch below swallows it, and the content is kept untouched.
			int len = MAX_LENGTH - from_text.length() - 10
					- content_url.length();
			if (content.length() > len) {
				content = content.substring(0, len - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The source label is appended on a new line only when the content does not already
		// contain it, so it is never added twice.
		if (!content.contains(from_text)) {
			content += "\n" + from_text;
		}

		// Must run before initViews, which dereferences the annotated fields.
		Injection.init(this);
		sharePlatsList = ShareUtils.getSharePlats((Activity) mContext);
		initViews();
	}


	public static String getModule() {
		return module;
	}

	private void initViews() {
        //适配整体布局
		RelativeLayout.LayoutParams pop_layout_plat_params = new RelativeLayout.LayoutParams((int)((Variable.WIDTH) * 0.773), -2);
		// A single 40dp square LayoutParams instance is shared by every grid icon.
		final LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(Util.dip2px(40), Util.dip2px(40));
        pop_layout_plat.setLayoutParams(pop_layout_plat_params);

		grid.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused and only its icon and name are rebound.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.pop_window_item, null);
				}
				ImageView img=(ImageView) convertView.findViewById(R.id.item_img);
				TextView name=(TextView) convertView.findViewById(R.id.item_name);
				IShare mPlat = sharePlatsList.get(position);
                //适配分享页面
                img.setLayoutParams(layParams);
				// The platform-to-drawable map below is passed in so that the platform can pick
				// its icon resource.
				img.setImageResource(mPlat.getIcon(map));
				name.setText(mPlat.getName());

				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				// The click handler reads sharePlatsList directly, so the placeholder values
				// returned by getItem and getItemId are not used for sharing.
				return null;
			}

			@Override
			public int getCount() {
				return sharePlatsList.size();
			}
		});

		//分享平台点击事件
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// A fresh Bundle is built on each tap from the values normalized in createView.
				final Bundle bundle=new Bundle();
				bundle.putString("title", title);
				bundle.putString("content", content);
				bundle.putString("content_url", content_url);
				bundle.putString("pic_url", img_url);
				bundle.putString("share_from", share_from);
				if (bitmap==null) {
					if (!TextUtils.isEmpty(img_url)) {
						// In this path the share starts from the load callback, not right away.
						// The callback ignores loadedImage and shares the same bundle.
						bitmap=ShareUtils.displayImg(ShareNewActivity.this,img_url, new ShareUtils.IDisplayImgListener() {
							@Override
							public void displayListener(Bitmap loadedImage) {
								ShareUtils.startShare(ShareNewActivity.this,sign,sharePlatsList.get(position),bundle,null);
							}
						});						
					}else {
						ShareUtils.startShare(ShareNewActivity.this,sign,sharePlatsList.get(position),bundle,null);
					}
				}else {
					ShareUtils.startShare(ShareNewActivity.this,sign,sharePlatsList.get(position),bundle,null);
				}
			}
		});

		//点击取消，界面退出
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareNewActivity.this.finish();
			}
		});

	}
	/**
	 * The anonymous-subclass initializer fills the map when the activity is constructed, so it is
	 * ready before getView first runs.
	 */
	Map<String, Integer> map = new HashMap<String, Integer>() {
		{
			put(SharePlatform.SHARE_QQ, R.drawable.share_common_qq);
			put(SharePlatform.SHARE_QQZONE, R.drawable.share_common_qzone);
			put(SharePlatform.SHARE_WEIXINFRIEND, R.drawable.share_common_weixin);
			put(SharePlatform.SHARE_WEIXINTIMELINE, R.drawable.share_common_pyq);
			put(SharePlatform.SHARE_SINA, R.drawable.share_common_weibo);
			put(SharePlatform.SHARE_EMAIL, R.drawable.share_common_mail);
			put(SharePlatform.SHARE_MESSAGE, R.drawable.share_common_message);
			put(SharePlatform.SHARE_TENXUN, R.drawable.share_common_tencent);
		}
	};

	/**
	 * These overrides are empty, so this screen does nothing for these two calls.
	 */
	@Override
	public void left2Right() {

	}

	@Override
	public void right2Left() {

	}

	@Override
	public void goBack() {
		this.finish();
	}

	/**
	 * overridePendingTransition(0, 0) removes the exit animation. goBack and the cancel button
	 * both end here.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);            
		// The result is forwarded only when SinaWeibo currently holds an SSO handler. Otherwise it
		// is dropped after the super call.
		if (SinaWeibo.getSsoHandler()!= null) {
			SinaWeibo.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
