/*
 * Plays one video full screen, configured entirely from the launching bundle's extras. onCreate
 * reads the extras through initDate, then sets up VideoViewLayout through chained setters and
 * picks a source. With both an id and a column_id, it first fetches the item and passes it to
 * initAdData. Otherwise it sets the URL directly. The play position is restored from the timestamp
 * extra. Lifecycle events are forwarded to the layout, and its callbacks map to finishing, the
 * share screen or the comment screen.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.AdBaseBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.VideoViewLayout;

import java.util.Map;

/**
 * video播放类
 */
public class VideoPlayerActivity extends BaseSimpleActivity implements
		VideoViewLayout.VideoLayoutListener {
	private VideoViewLayout mVideoViewLayout;
	private String title;
	private String url;
	private String content_url;
	private String pic_url;

	private String id;

	private Map<String, String> share_map;

	private String timestamp;

	private String logo_url;
	/**
	 * The ratio defaults to 4:3, and initDate resets it to this when the extras are missing or not
	 * numeric.
	 */
	private int ratioWidth = 4;
	private int ratioHeight = 3;
	private String column_id;
	private String content_id;

	private String bundle_id;
	private String module_id;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Low-profile system UI is requested before super.onCreate.
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LOW_PROFILE);

		super.onCreate(savedInstanceState);
		mVideoViewLayout = new VideoViewLayout(this);
		setContentView(mVideoViewLayout, false);
		actionBar.setVisibility(View.GONE);

		initDate();
		mVideoViewLayout
				.setVideoLayoutBaseData(module_data, ratioWidth, ratioHeight,
						Variable.WIDTH)
				.setLiveVideoData(false, id)
				.setProgramName(title)
				.displayLogo(logo_url).
				setOnVideoLayoutListener(this).onOrientationLandscape();

		// A null or empty url shows a toast and finishes, so nothing is played.
		if (!"".equals(url) && url != null) {
			if (!TextUtils.isEmpty(column_id) && !TextUtils.isEmpty(id)) {
				loadData();
			} else {
				loadVideoUrl(url);
			}
			try {
				// The fractional part is dropped before parsing: "12.5" becomes "12". A null or
				// non-numeric timestamp throws here, the exception is ignored, and no position is
				// set.
				if (!TextUtils.isEmpty(timestamp)&&timestamp.contains(".")) {
					timestamp = timestamp.substring(0, timestamp.indexOf("."));
				}
				mVideoViewLayout.setPlay_position(Long.parseLong(timestamp));
			} catch (Exception e) {
			}
			Util.enabledSystemBarTintManager(tintManager, this, layout_4, false);
		} else {
			showToast("无效地址！", 100);
			goBack();
		}
	}

	private void initDate() {
		url = bundle.getString("url");
		try {
			// Integer.parseInt throws on a null or non-numeric extra. When either value fails,
			// both are reset to the 4:3 default.
			ratioWidth = Integer.parseInt(bundle
					.getString("ratio_width"));
			ratioHeight = Integer.parseInt(bundle
					.getString("ratio_height"));
		} catch (Exception e) {
			ratioWidth = 4;
			ratioHeight = 3;
		}
		logo_url = bundle.getString("logo_url");
		timestamp = bundle.getString("timestamp");
		title = bundle.getString("title");
		pic_url = bundle.getString("pic_url");
		content_url = bundle.getString("content_url");
		share_map = (Map<String, String>) bundle.getSerializable("share_map");

		id = bundle.getString("id");
		column_id = bundle.getString("column_id");
		
		bundle_id = bundle.getString("bundle_id");
		module_id = bundle.getString("module_id");
		content_id = bundle.getString("content_fromid");
		// Normalized to an empty string so share() never passes a null content_url.
		if(TextUtils.isEmpty(content_url)){
			content_url = "";
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mVideoViewLayout.onResume();
	}

	@Override
	protected void onStop() {
		// The layout is stopped before the activity's own onStop. onDestroy below follows the same
		// order.
		mVideoViewLayout.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mVideoViewLayout.onDestroy();
		super.onDestroy();
	}

	@Override
	public void goBack() {
		finish();
	}

	@Override
	public void back() {
		goBack();
	}

	@Override
	public void fullScreen() {
	}

	private void loadData() {

		// The item request adds id and column_id as query parameters to the item endpoint.
		String data_url = ConfigureUtils.getUrl(api_data, "item") + "&id="
				+ id + "&column_id=" + column_id;
		mDataRequestUtil.request(data_url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String t) {
				// An invalid response closes the player. A valid one is parsed into an AdBaseBean
				// and passed to the layout together with the video URL.
				if (!ValidateHelper.isHogeValidData(VideoPlayerActivity.this, t)) {
					finish();
				} else {
					AdBaseBean mAdBaseBean = JsonUtil.parse2AdBaseBean(t);
					mVideoViewLayout.initAdData(mAdBaseBean, url);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				// A failed item request falls back to playing the URL directly.
				loadVideoUrl(url);
			}
		});
	}

	@Override
	public void loadVideoUrl(String url) {
		mVideoViewLayout.setVideoUrl(url);
	}

	@Override
	public void share() {
		// The share text is built from the app name and the program title.
		String content = "我正通过@" + getString(R.string.app_name) + " 客户端观看《"
				+ title + "》 ";

		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("content", content);
		bundle.putString("module", sign);

		bundle.putString("content_url", content_url);
		bundle.putString("pic_url", pic_url);

		Go2Util.goShareActivity(this, sign, bundle, share_map);
	}

	@Override
	public void comment() {
		// Does nothing unless both id and module_id are set. Otherwise it opens the comment screen
		// with the ids from the extras.
		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(module_id)) {
			Bundle bundle = new Bundle();
			bundle.putString("cmid", id);
			bundle.putString("app_uniqueid", bundle_id);
			bundle.putString("mod_uniqueid", module_id);
			bundle.putString("content_id", content_id);
			bundle.putString("column_id", column_id);
			
			Go2Util.goToComment(mContext, sign, false,bundle);
		}
	}

	@Override
	protected void left2Right() {
	}

	@Override
	protected void right2Left() {

	}

}
