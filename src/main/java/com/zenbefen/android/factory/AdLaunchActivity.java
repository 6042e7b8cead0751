/*
 * Full-screen launch ad that shows an image cached at Variable.AD_PATH/Variable.AD_NAME.
 * Injection.init fills the @InjectByName views from the layout, so it must run after
 * setContentView and before initViews registers the click listeners. Tapping the image opens the
 * link stored under AD_LINK and closes the screen. The download button copies the cached file into
 * Variable.FILE_PATH under a time-based name and asks the gallery to index it, and the back button
 * simply finishes.
 */
package com.zenbefen.android.factory;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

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

/**
 * 启动广告
 *
 */
public class AdLaunchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Matched by field name to layout views inside Injection.init; these fields are null until
     * that call.
     */
    @InjectByName
    private ImageView ad_img,ad_download, ad_back;
    private Bitmap mAdBitmap;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.ad_mainlayout);
        Injection.init(this);
        initViews();
        displayAd();
    }


    /**
     * ImageLoaderUtil reads straight from the cached file; the 0 argument is passed through
     * unchanged.
     */
    private void displayAd() {
        File file=new File(Variable.AD_PATH,Variable.AD_NAME);
        ImageLoaderUtil.loadingImg(mContext,file,ad_img,0);
    }

    private void initViews() {
        ad_img.setOnClickListener(this);
        ad_download.setOnClickListener(this);
        ad_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.ad_download) {
            // The current millisecond time gives each saved copy its own name, for example
            // 1234567.png, so repeated saves do not overwrite one another.
            String newName = System.currentTimeMillis() + ".png";
            FileHelper.copyFile(Variable.AD_PATH, Variable.AD_NAME, Variable.FILE_PATH, newName);
            showToast("图片已保存到" + Variable.FILE_PATH + newName, 0);
            // The toast and the gallery update both take FILE_PATH + newName as the full path of
            // the copy.
            Util.updateGallery(mContext, Variable.FILE_PATH + newName);
        } else if (i == R.id.ad_img) {
            // Defaults to an empty string, so with no stored link a tap on the image does nothing
            // and the screen stays open.
            String ad_link = SharedPreferenceService.getInstance(this).get("AD_LINK", "");
            if (!TextUtils.isEmpty(ad_link)) {
                Go2Util.goTo(mContext, "", ad_link, "", null);
                finish();
            }
        } else if (i == R.id.ad_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdBitmap != null && !mAdBitmap.isRecycled()) {
            mAdBitmap.recycle();
            mAdBitmap = null;
        }
        // Runs after super.onDestroy to set the exit transition: fade in the next screen and slide
        // this one out to the right.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.slide_out_right);// 设置关闭动画
    }

}
