/*
 * Full-screen pager that shows one or more images passed in the launch bundle, either as a "urls"
 * array or a single "url". Each page strips the query string from its address and derives a file
 * extension from it. It loads local paths directly and caches remote images under
 * Variable.FILE_PATH with an MD5-based file name, downloading them only when the network and
 * settings allow. A shared save button in the activity layout is re-bound on each loaded page and
 * saves whichever page is current. A tap on a page or its image, or a swipe back from the first
 * page, closes the viewer.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.ui.views.ProgressView;
import com.zenbefen.android.factory.ui.views.viewpager.MyViewPager;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.widget.fimg.zoom.PhotoView;
import com.zenbefen.android.widget.fimg.zoom.PhotoViewAttacher;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 图片查看
 */

public class ImageViewerActivity extends BaseActivity {
    private FinalHttp fhp;
    private Animation animation;
    /**
     * Page addresses; after onCreate it holds at least one entry, falling back to the single "url"
     * extra.
     */
    private String[] urls;
    private String url;
    private MyViewPager viewpager;
    private TextView tv_index;
    private String needSave;
    /**
     * Root view; the save button is looked up here because it belongs to the whole screen, not to
     * any one page.
     */
    private View image_viewer_layout;

    /**
     * True when remote images may be downloaded; see onCreate for how it is derived.
     */
    private boolean noWifiShowPic;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = (String[]) bundle.getSerializable("urls");
        int position = bundle.getInt("position", 0);
        url = bundle.getString("url");
        // With neither extra present there is nothing to show, so the activity closes before any
        // layout is set.
        if (urls == null || urls.length == 0) {
            if (TextUtils.isEmpty(url)) {
                finish();
                return;
            }
            else urls = new String[]{url};
        }
        needSave = bundle.getString("needSave");
        noWifiShowPic = bundle.getBoolean("noWifiShowPic",false);
        // Wi-Fi being active or the no-Wi-Fi-no-picture setting being off forces true; only on
        // mobile data with that setting on does the caller's "noWifiShowPic" flag decide.
        noWifiShowPic = (Util.isWifiActive(mContext) || !Variable.NO_WIFI_NO_PIC) ? true : noWifiShowPic;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        image_viewer_layout = LayoutInflater.from(this).inflate(R.layout.image_viewer_layout, null);
        setContentView(image_viewer_layout);

        viewpager = (MyViewPager) findViewById(R.id.viewpager);
        tv_index = (TextView) findViewById(R.id.tv_index);
        // Scales from zero to full size around the centre over 200 ms and keeps the end state.
        animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setFillAfter(true);
        fhp = Util.getFinalHttp();
        viewpager.setAdapter(new MyPhotoAdapter());
        // Keeps the "current/total" label one-based, so page index 2 of 5 reads "3/5".
        viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tv_index.setText(String.valueOf(position + 1) + "/"
                        + urls.length);
            }
        });
        tv_index.setText((position + 1) + "/" + urls.length);
        // Jumps to the requested start page after the adapter and label are set up.
        viewpager.setCurrentItem(position);

    }

    /**
     * Closes only while the first page is shown; on other pages this callback does nothing.
     */
    @Override
    public void left2Right() {
        if (viewpager.getCurrentItem() == 0) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    private OnClickListener onclickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            finish();
        }
    };

    public class MyPhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Counts pages from the field rather than a copy, so replacing urls changes the page
            // count.
            return urls == null ? 0 : urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as stale, so a data-set change makes the pager rebuild all pages.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

        // Callback when the page is first shown

        @Override
        public Object instantiateItem(View collection, int position) {
            LogUtil.d("url:" + urls[position]);
            // Concatenation with an empty string turns a null entry into the text "null" instead
            // of throwing.
            String tUrl = ""+urls[position];
            // 去掉地址中的查询参数
            if (tUrl.contains("?")) {
                tUrl = tUrl.substring(0, tUrl.lastIndexOf("?"));
            }
            final String picUrl = tUrl;
            final String picType = picUrl.substring(picUrl.lastIndexOf(".") + 1);
            RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(R.layout.image_viewer_item, null);
            view.setOnClickListener(onclickListener);
            final ProgressView progressView = (ProgressView) view.findViewById(R.id.progressView);
            final PhotoView image_viewer_img = (PhotoView) view.findViewById(R.id.image_viewer_img);
            final ImageView image_viewer_save_iv = (ImageView) image_viewer_layout.findViewById(R.id.image_viewer_save_iv);

            // Pages whose type is not a known image extension stay blank but are still added to
            // the pager.
            if (isPicture(picType)) {
				loadImgWithGif(picUrl,picType,progressView,image_viewer_img,image_viewer_save_iv);
			}
            ((ViewPager) collection).addView(view, 0);
            return view;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * Loads straight from the address through the image loader and hides the progress view.
     */
    public void loadImgWithUrl(String picUrl,ProgressView progressView,PhotoView image_viewer_img){
        image_viewer_img.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        ImageLoaderUtil.loadingImg(mContext,image_viewer_img,ImageLoaderUtil.setImageLoadMap(picUrl
                ,ImageLoaderUtil.loading_400,0,0,0,0),null);
    }

    public void loadImgWithGif(final String picUrl, final String picType, final ProgressView progressView, final PhotoView image_viewer_img, final ImageView image_viewer_save_iv){
        // Any non-empty address without an http or https prefix is treated as a local file path
        // and shown without caching or network checks.
        if(!TextUtils.isEmpty(picUrl)&&
                !picUrl.startsWith("http://")&&!picUrl.startsWith("https://")){
            initFile(picType,picUrl,picUrl,image_viewer_img,progressView,image_viewer_save_iv);
            return;
        }
        try {
            File dir = new File(Variable.FILE_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Cache name is the MD5 of the query-free address plus the extension, so the same
            // image is downloaded once and reused later.
            final File filePic = new File(Variable.FILE_PATH, Util.md5(picUrl) + "." + picType);
            if (filePic.exists()) {
                initFile(picType,filePic.getPath(),picUrl,image_viewer_img,progressView,image_viewer_save_iv);
            } else {
                // Without permission to download, the page stays empty and only the progress view
                // is hidden.
                if(!noWifiShowPic){
                    progressView.setVisibility(View.GONE);
                    return;
                }
                fhp.download(picUrl, filePic.getPath(), new AjaxCallBack<File>() {
                    @Override
                    public void onLoading(long count, long current) {
                        // Percentage of bytes received, e.g. 512 of 2048 gives 25.
                        progressView.setProgress((int) (current * 100 / count));
                    }

                    @Override
                    public void onSuccess(File t, String url) {
                        initFile(picType,t.getPath(),picUrl,image_viewer_img,progressView,image_viewer_save_iv);
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        // Download failure and any exception raised while preparing the cache both
                        // show the same toast and hide the progress view.
                        showToast("图片下载失败",101);
                        progressView.setVisibility(View.GONE);
                    }
                });
            }
        } catch (Exception e) {
            showToast("图片下载失败",101);
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a cached or local image file and binds the save button and the tap-to-close action for
     * it.
     */
    private void initFile(final String picType, String filePicPath, final String picUrl, PhotoView image_viewer_img, ProgressView progressView, ImageView image_viewer_save_iv){
        image_viewer_img.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        ImageLoaderUtil.loadingImg(mContext,new File(filePicPath),image_viewer_img,ImageLoaderUtil.loading_400);

        // A "needSave" value of "0" hides the save button; any other value, including absent,
        // shows it.
        if (TextUtils.equals("0",needSave))
            image_viewer_save_iv.setVisibility(View.GONE);
        else
            image_viewer_save_iv.setVisibility(View.VISIBLE);
        // The listener is replaced on every page load; it reads the pager's current item at click
        // time.
        image_viewer_save_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Save the page being shown, not the one most recently built by the pager.
                String curUrl = "" + urls[viewpager.getCurrentItem()];
                if (curUrl.contains("?")) {
                    curUrl = curUrl.substring(0, curUrl.lastIndexOf("?"));
                }
                download(curUrl);
            }
        });
        image_viewer_img.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
    }

    /**
     * Saves an image into Variable.FILE_PATH as a PNG named by the MD5 of its address, then asks
     * the gallery to pick up the new file.
     */
    private void download(final String picUrl) {
        try {
            if (!TextUtils.isEmpty(picUrl)) {
                final String path = Variable.FILE_PATH;
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                final File filePic = new File(path + Util.md5(picUrl) + ".png");
                // An existing file counts as already saved, so the toast is shown without
                // downloading again.
                if (filePic.exists()) {
                    showToast("图片保存成功",102);
                } else {
                    // A fresh client here, independent of the one shared by the pages.
                    FinalHttp fhp = new FinalHttp();
                    fhp.download(picUrl, path + Util.md5(picUrl) + ".png", new AjaxCallBack<File>() {
                        @Override
                        public void onSuccess(File t) {
                            showToast( "图片保存成功:"+ path+Util.md5(picUrl)+".png",102);
                            Util.updateGallery(mContext,path+Util.md5(picUrl)+".png");
                        }

                        @Override
                        public void onFailure(Throwable t, String strMsg) {
                            CustomToast.showToast(mActivity,R.string.download_fail,0);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Case-insensitive check of an extension against a fixed list, e.g. "JPG" matches "jpg"; null
     * or empty returns false.
     */
    public static boolean isPicture(String picType) {
        String[] imgeArray = {"bmp", "dib", "gif", "jfif", "jpe", "jpeg", "jpg", "png", "tif", "tiff", "ico"};
        for (int i = 0; i < imgeArray.length; i++) {
            if (TextUtils.isEmpty(picType))
                return false;
            if (imgeArray[i].equals(picType.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
