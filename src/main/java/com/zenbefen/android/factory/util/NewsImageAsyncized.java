/*
 * Downloads one image in the background into a cache directory, then tells a WebView whether to
 * show it. The file is named by Util.md5 of the URL. A non-empty cached file skips the network,
 * and a partly written file is deleted on error. doInBackground returns the text Success or
 * Failure. onPostExecute records the result in the shared map by URL and calls showPic or
 * showReloadPic on the page with the same hash, then calls the listener's doNext so a caller can
 * move on.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.zenbefen.android.factory.variable.Variable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class NewsImageAsyncized extends AsyncTask<String, Integer, String> {
    private Context mContext;
    private String path = null;
    private WebView mWebView;
    private DownLoadImageListener mDownLoadImageListener;
    private HashMap<String, Boolean> isSuccessLoadImageMap;

    public NewsImageAsyncized(Context context, String path,
                              WebView mWebView, HashMap<String, Boolean> isSuccessLoadImageMap,
                              DownLoadImageListener mDownLoadImageListener) {
        this.mContext = context;
        this.path = path;
        this.mWebView = mWebView;
        this.isSuccessLoadImageMap = isSuccessLoadImageMap;
        this.mDownLoadImageListener = mDownLoadImageListener;
    }

    /**
     * Set on the background thread and read in onPostExecute; AsyncTask orders these two calls, so
     * the value is visible.
     */
    private String imgSrcUrl = null;

    @Override
    protected String doInBackground(String... imgSrcUrl) {
        this.imgSrcUrl = imgSrcUrl[0];
        Log.d("app_factory", "imgSrcUrl = " + this.imgSrcUrl);

        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream os = null;
        File thumbfile = null;
        boolean updateSucced = true;
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            thumbfile = new File(path, Util.md5(imgSrcUrl[0]));
            // An empty file counts as not cached, so a file left by an earlier skipped or failed
            // download is fetched again.
            if (!thumbfile.exists()) {
                thumbfile.createNewFile();
            } else if (thumbfile.length() > 0) {
                return "Success";
            }
            // With no Wi-Fi and Variable.NO_WIFI_NO_PIC on, the download is skipped unless the
            // caller passed show as the second parameter. The empty file stays in place for a
            // later try.
            if (!Util.isWifiActive(mContext) && Variable.NO_WIFI_NO_PIC && !(imgSrcUrl != null && imgSrcUrl.length == 2 && TextUtils.equals("show", imgSrcUrl[1]))) {
                return "Failure";
            }
            // Opening the stream truncates the file before the request is made.
            os = new FileOutputStream(thumbfile);
            URL url = new URL(imgSrcUrl[0]);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(60000);
            conn.setRequestMethod("GET");
            int respondCode = conn.getResponseCode();
            // Any status other than 200 writes nothing and reports Failure, leaving an empty
            // cache file that a later run retries.
            if (respondCode == 200) {
                is = conn.getInputStream();
                float all = conn.getContentLength();
                float soFar = 0;
                int len = 0;
                byte[] buf = new byte[2048];
                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                    soFar += len;
                    // Percent of the reported length; for example, 1024 of 4096 bytes gives 25.
                    // onProgressUpdate does nothing with it beyond the base call.
                    int progress = (int) (soFar * 100 / all);
                    publishProgress(Integer.valueOf(progress));
                }
            } else {
                updateSucced = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            updateSucced = false;
            // Removes the partial file so that a truncated image is not later taken as a cache
            // hit.
            if (thumbfile != null) {
                thumbfile.delete();
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (updateSucced) {
            return "Success";
        } else {
            return "Failure";
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(String status) {
        if (status.equals("Success")) {
            //更新WebView显示已下载的图片
            isSuccessLoadImageMap.put(imgSrcUrl, true);
            // The page finds the image by the same hash that names the cache file.
            mWebView.loadUrl("javascript:showPic('" + Util.md5(imgSrcUrl) + "')");
        } else {
            //更新图片处于可以重新加载状态
            isSuccessLoadImageMap.put(imgSrcUrl, false);
            mWebView.loadUrl("javascript:showReloadPic('" + Util.md5(imgSrcUrl) + "')");
        }
        if (mDownLoadImageListener != null) {
            // Runs after either outcome, so a chain of downloads continues past failures.
            mDownLoadImageListener.doNext();
        }
    }

    public interface DownLoadImageListener {
        void doNext();
    }
}
