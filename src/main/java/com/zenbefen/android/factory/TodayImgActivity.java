/*
 * Shows the ad image stored at Variable.AD_PATH / AD_NAME full screen with three controls.
 * Download copies the file to Variable.FILE_PATH under a timestamped name and asks for a gallery
 * update. Tapping the image opens the stored "AD_LINK" and closes the screen. Back simply closes
 * the screen.
 */
package com.zenbefen.android.factory;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.FileHelper;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.io.File;

public class TodayImgActivity extends BaseActivity implements View.OnClickListener {

	@InjectByName
	private ImageView ad_img, ad_download, ad_back;
	private Bitmap mAdBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_mainlayout);
		Injection.init(this);

		initViews();
		displayAd();
	}

	private void displayAd() {
		File file = new File(Variable.AD_PATH, Variable.AD_NAME);
		// The image is loaded straight from the stored file, not from a URL.
		ImageLoaderUtil.loadingImg(mContext, file, ad_img, 0);
	}

	private void initViews() {
		ad_img.setOnClickListener(this);
		ad_download.setOnClickListener(this);
		ad_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ad_download:
			// A name of the current time in milliseconds plus ".png" gives each save its own file.
			String imgName = System.currentTimeMillis() + ".png";
			FileHelper.copyFile(Variable.AD_PATH, Variable.AD_NAME,
					Variable.FILE_PATH, imgName);
			showToast("图片已保存到" + Variable.FILE_PATH + imgName, Toast.LENGTH_SHORT);
			// Called after the copy so the gallery can pick up the new file path.
			Util.updateGallery(mContext, Variable.FILE_PATH + imgName);
			break;
		case R.id.ad_img:
			String adLink = SharedPreferenceService.getInstance(this).get(
					"AD_LINK", "");
			// With no stored link, a tap on the image does nothing; otherwise the link opens and
			// this screen closes.
			if (!TextUtils.isEmpty(adLink)) {
				Go2Util.goTo(mContext, "", adLink, "", null);
				finish();
			}
			break;
		case R.id.ad_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAdBitmap != null && !mAdBitmap.isRecycled()) {
			mAdBitmap.recycle();
			mAdBitmap = null;
		}
		// Sets the fade-in and slide-out-right transition as the screen closes.
		overridePendingTransition(R.anim.anim_fade_in, R.anim.slide_out_right);
	}
}
