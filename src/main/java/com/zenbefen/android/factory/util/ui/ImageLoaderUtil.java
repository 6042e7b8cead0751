package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.zenbefen.android.factory.R;
import java.util.HashMap;
import java.util.Map;

import java.io.File;

/**
 * 图片加载：网络图片经 Volley 下载，本地路径直接解码；加载前显示默认图。
 */
public class ImageLoaderUtil {
    /** 小图默认图 */
    public static int loading_50 = R.drawable.loading_50;
    /** 大图默认图 */
    public static int loading_400 = R.drawable.loading_400;

    /**
     * Shared by both network paths and by clearImageCache; it stays null until the first http
     * load, so until then clearImageCache only deletes the disk directory.
     */
    private static RequestQueue mQueue;

    /**
     * Zero for the default image and both sizes: no placeholder is shown, and the image is decoded
     * at full size.
     */
    public static void loadingImg(Context context, String url, ImageView imageView) {
        loadingImg(context, url, imageView, 0, 0, 0);
    }

    public static void loadingImg(Context context, String url, ImageView imageView, int defaultRes) {
        loadingImg(context, url, imageView, defaultRes, 0, 0);
    }

    /**
     * 显示本地图片资源 resId；defaultRes 在 resId 为 0 时显示
     */
    public static void loadingImg(Context context, int resId, ImageView imageView, int defaultRes) {
        // resId takes priority over defaultRes; when both are 0 the view keeps what it already
        // showed.
        if (resId != 0) {
            imageView.setImageResource(resId);
        } else if (defaultRes != 0) {
            imageView.setImageResource(defaultRes);
        }
    }

    public static void loadingImg(Context context, String url, ImageView imageView, int width, int height) {
        loadingImg(context, url, imageView, 0, width, height);
    }

    /**
     * @param defaultRes 加载前及失败时显示的图片，0 表示不设置
     * @param width      解码的最大宽度，0 表示原图
     * @param height     解码的最大高度，0 表示原图
     */
    public static void loadingImg(Context context, String url, final ImageView imageView, final int defaultRes,
            int width, int height) {
        // The placeholder is set before the url check, so an empty url still leaves it showing.
        if (defaultRes != 0) {
            imageView.setImageResource(defaultRes);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http")) {
            String path = url.startsWith("file://") ? url.substring(7) : url;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            if (width > 0 || height > 0) {
                // The bounds-only pass fills outWidth and outHeight without allocating pixels, so
                // the sample size can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // inSampleSize is doubled while the next halving still stays at or above every
                // bound that was given. Example: a 4000x3000 file with width 500 and height 0
                // gives 2000, 1000 and 500, all of which are >= 500, so the size becomes 8; 250
                // stops the loop, and the decode is 500 wide.
                while ((width > 0 && options.outWidth / (options.inSampleSize * 2) >= width)
                        || (height > 0 && options.outHeight / (options.inSampleSize * 2) >= height)) {
                    options.inSampleSize *= 2;
                }
                // This must be reset, or the decode below would again return only bounds and no
                // Bitmap.
                options.inJustDecodeBounds = false;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // A failed decode leaves the placeholder, if any, in place, and nothing reports the
            // failure.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
            return;
        }
        if (mQueue == null) {
            // The application context is used so that the long-lived static queue never holds an
            // Activity.
            mQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        // Volley scales the response down to fit width and height (0 means no limit) and decodes
        // it as RGB_565, two bytes per pixel; both listeners are delivered on the main thread.
        mQueue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                imageView.setImageBitmap(response);
            }
        }, width, height, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Puts the placeholder back on error; with defaultRes 0 the view keeps whatever it
                // showed.
                if (defaultRes != 0) {
                    imageView.setImageResource(defaultRes);
                }
            }
        }));
    }

    /** 加载结果回调：成功时 t 是 Bitmap，失败时 onLoadFailed */
    public interface LoadingImageListener {
        /**
         * Called for an empty url, a local file that cannot be decoded, or a Volley error;
         * onResourceReady always receives a Bitmap here, which callers cast.
         */
        void onLoadFailed();

        <T> void onResourceReady(T t);
    }

    /** 不带渐显动画的加载，这里与 loadingImg 相同 */
    public static void loadingImgWithOutAnim(Context context, String url, ImageView imageView, int width, int height) {
        loadingImg(context, url, imageView, 0, width, height);
    }

    /** 本地文件 */
    public static void loadingImg(Context context, File file, ImageView imageView, int defaultRes) {
        if (defaultRes != 0) {
            imageView.setImageResource(defaultRes);
        }
        // A null or missing file skips decoding. Existing files are decoded at full size, with no
        // sampling.
        Bitmap bitmap = file == null || !file.exists() ? null : BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 带回调和开关（渐显、缓存）的加载：有 listener 时结果交给它（如片头广告图加载完才开始倒计时），
     * 为 null 时只按宽高显示；两个开关不区分
     */
    public static void loadingImg(Context context, String url, final ImageView imageView, int defaultRes,
            final LoadingImageListener listener, boolean anim, boolean cache, int width, int height) {
        // anim and cache are never read. When a listener is given, width and height are dropped
        // and a network image loads at full size.
        if (listener == null) {
            loadingImg(context, url, imageView, defaultRes, width, height);
        } else {
            loadingImg(context, url, imageView, defaultRes, listener);
        }
    }

    /** 不带渐显动画的加载，这里与 loadingImg 相同 */
    public static void loadingImgWithOutAnim(Context context, String url, ImageView imageView, int defaultRes,
            int width, int height) {
        loadingImg(context, url, imageView, defaultRes, width, height);
    }

    /** 加载参数：url、默认图、宽、高（后两个参数保留，不用） */
    public static Map<String, Object> setImageLoadMap(String url, int defaultRes, int width, int height, int a, int b) {
        // The extra arguments a and b are not stored. The ints are boxed as Integer, and the Map
        // overload of loadingImg casts them back.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("url", url);
        map.put("defaultRes", defaultRes);
        map.put("width", width);
        map.put("height", height);
        return map;
    }

    /**
     * The map must hold all four keys as setImageLoadMap writes them, because the Integer values
     * are unboxed to int.
     */
    public static void loadingImg(Context context, ImageView imageView, Map<String, Object> map,
            LoadingImageListener listener) {
        if (listener == null) {
            loadingImg(context, (String) map.get("url"), imageView, (Integer) map.get("defaultRes"),
                    (Integer) map.get("width"), (Integer) map.get("height"));
        } else {
            loadingImg(context, (String) map.get("url"), imageView, (Integer) map.get("defaultRes"), listener);
        }
    }

    /** 加载到 imageView，并把结果交给 listener */
    public static void loadingImg(Context context, String url, final ImageView imageView, int defaultRes,
            final LoadingImageListener listener) {
        // The placeholder shows at once. The wrapper below sets the Bitmap on success and leaves
        // the placeholder on failure.
        if (defaultRes != 0) {
            imageView.setImageResource(defaultRes);
        }
        loadingImg(context, url, new LoadingImageListener() {
            @Override
            public void onLoadFailed() {
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }

            @Override
            public <T> void onResourceReady(T t) {
                // The three-argument loader only ever passes Bitmap objects, so this cast holds.
                imageView.setImageBitmap((Bitmap) t);
                if (listener != null) {
                    listener.onResourceReady(t);
                }
            }
        });
    }

    /** 只取图片，不显示 */
    public static void loadingImg(Context context, String url, final LoadingImageListener listener) {
        // listener must not be null in this method. An empty url fails synchronously, before any
        // queue exists.
        if (TextUtils.isEmpty(url)) {
            listener.onLoadFailed();
            return;
        }
        if (!url.startsWith("http")) {
            // Local files are decoded at full size on the calling thread, so the callback runs
            // before this method returns.
            Bitmap bitmap = BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring(7) : url);
            if (bitmap != null) {
                listener.onResourceReady(bitmap);
            } else {
                listener.onLoadFailed();
            }
            return;
        }
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        // A size of 0,0 means Volley keeps the downloaded image at full size.
        mQueue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                listener.onResourceReady(response);
            }
        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onLoadFailed();
            }
        }));
    }

    public static void loadingImgWithOutAnim(Context context, String url, ImageView imageView) {
        loadingImg(context, url, imageView, 0, 0, 0);
    }

    /**
     * 清除图片缓存：内存队列里的缓存和磁盘上的缓存目录（Util.getPath() + GlideConfiguration.CACHEDIR）
     */
    public static void clearImageCache(Context context) {
        // The in-memory clear happens only if a network load has already created the queue in this
        // process.
        if (mQueue != null) {
            mQueue.getCache().clear();
        }
        // Removes the directory named by GlideConfiguration.CACHEDIR under the app cache dir; this
        // is Volley's default cache folder, so the disk cache files go as well as the folder
        // itself.
        deleteDir(new java.io.File(context.getCacheDir(), com.zenbefen.android.factory.util.ui.glide.GlideConfiguration.CACHEDIR));
    }

    /**
     * Deletes depth-first; listFiles returns null for plain files and missing paths, which ends
     * the recursion there, and the results of delete are ignored.
     */
    private static void deleteDir(java.io.File file) {
        java.io.File[] files = file.listFiles();
        if (files != null) {
            for (java.io.File f : files) {
                deleteDir(f);
            }
        }
        file.delete();
    }
}
