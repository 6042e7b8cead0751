/*
 * Stand-in for afinal's FinalHttp: real HTTP posts and downloads over java.net.HttpURLConnection, run on a
 * background thread with the callbacks delivered on the main thread; written here because no served package exists.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步 HTTP：post 提交表单或文件并把响应正文交给 onSuccess，download 把文件存到指定路径。
 * 请求在后台线程里跑，onStart/onLoading/onSuccess/onFailure 都在主线程回调。
 */
public class FinalHttp {

    private static final int TIMEOUT = 30 * 1000;
    /** 下载进度最多这么久报一次 */
    private static final long LOADING_RATE = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public FinalHttp() {
    }

    /**
     * 提交参数，响应正文按 UTF-8 读成字符串
     */
    public void post(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
        start(callBack);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    AjaxParams body = params != null ? params : new AjaxParams();
                    conn.setRequestProperty("Content-Type", body.getContentType());
                    OutputStream out = conn.getOutputStream();
                    try {
                        body.writeTo(out);
                    } finally {
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    if (code >= 300) {
                        failure(callBack, new IOException("HTTP " + code), conn.getResponseMessage(), url);
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            bytes.write(buffer, 0, len);
                        }
                    } finally {
                        in.close();
                    }
                    success(callBack, new String(bytes.toByteArray(), "UTF-8"), url);
                } catch (IOException e) {
                    failure(callBack, e, e.getMessage(), url);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * 下载文件到 target（目录不存在时建上），下载中报进度，成功时交回这个文件
     */
    public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
        // Unlike afinal's FinalHttp.download, which returns an HttpHandler whose stop() ends the
        // transfer, this stub returns nothing. Once it is started here, a download cannot be
        // cancelled; it runs until it finishes or fails.
        start(callBack);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    int code = conn.getResponseCode();
                    if (code >= 300) {
                        failure(callBack, new IOException("HTTP " + code), conn.getResponseMessage(), url);
                        return;
                    }
                    final long count = conn.getContentLengthLong();
                    File file = new File(target);
                    File dir = file.getParentFile();
                    if (dir != null) {
                        dir.mkdirs();
                    }
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        long current = 0;
                        long lastTime = 0;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            current += len;
                            // 总长度未知时不报进度
                            long now = SystemClock.uptimeMillis();
                            if (count > 0 && (now - lastTime >= LOADING_RATE || current == count)) {
                                lastTime = now;
                                loading(callBack, count, current);
                            }
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    success(callBack, file, url);
                } catch (IOException e) {
                    failure(callBack, e, e.getMessage(), url);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private void start(final AjaxCallBack<?> callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
    }

    private void loading(final AjaxCallBack<?> callBack, final long count, final long current) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(count, current);
            }
        });
    }

    private <T> void success(final AjaxCallBack<T> callBack, final T t, final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(t, url);
            }
        });
    }

    private void failure(final AjaxCallBack<?> callBack, final Throwable t, final String strMsg, final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, strMsg, url);
            }
        });
    }
}
