package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.zenbefen.android.factory.R;

import java.io.File;

/**
 * 图片加载：网络图片经 Volley 下载，本地路径直接解码；加载前显示默认图。
 */
public class ImageLoaderUtil {
    /** 小图默认图 */
    public static int loading_50 = R.drawable.loading_50;
    /** 大图默认图 */
    public static int loading_400 = R.drawable.loading_400;

    private static RequestQueue mQueue;

    public static void loadingImg(Context context, String url, ImageView imageView) {
        loadingImg(context, url, imageView, 0, 0, 0);
    }

    public static void loadingImg(Context context, String url, ImageView imageView, int width, int height) {
        loadingImg(context, url, imageView, 0, width, height);
    }

    /** 不带渐显动画地加载（本类加载时本就没有动画），按 width、height 解码 */
    public static void loadingImgWithOutAnim(Context context, String url, ImageView imageView, int width, int height) {
        loadingImg(context, url, imageView, 0, width, height);
    }

    /** 同上，defaultRes 为加载前及失败时的图 */
    public static void loadingImgWithOutAnim(Context context, String url, ImageView imageView, int defaultRes, int width,
            int height) {
        loadingImg(context, url, imageView, defaultRes, width, height);
    }

    /** 网络或本地图片，defaultRes 为加载前及失败时的图 */
    public static void loadingImg(Context context, String url, ImageView imageView, int defaultRes) {
        loadingImg(context, url, imageView, defaultRes, 0, 0);
    }

    /** 本地图片文件，defaultRes 为加载前及失败时的图 */
    public static void loadingImg(Context context, File file, ImageView imageView, int defaultRes) {
        loadingImg(context, file.getAbsolutePath(), imageView, defaultRes, 0, 0);
    }

    /** 应用里的图片资源 */
    public static void loadingImg(Context context, int resId, ImageView imageView, int defaultRes) {
        imageView.setImageResource(resId);
    }

    /**
     * @param defaultRes 加载前及失败时显示的图片，0 表示不设置
     * @param width      解码的最大宽度，0 表示原图
     * @param height     解码的最大高度，0 表示原图
     */
    public static void loadingImg(Context context, String url, final ImageView imageView, final int defaultRes,
            int width, int height) {
        if (defaultRes != 0) {
            imageView.setImageResource(defaultRes);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http")) {
            Bitmap bitmap = BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring(7) : url);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
            return;
        }
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        mQueue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                imageView.setImageBitmap(response);
            }
        }, width, height, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (defaultRes != 0) {
                    imageView.setImageResource(defaultRes);
                }
            }
        }));
    }
}
