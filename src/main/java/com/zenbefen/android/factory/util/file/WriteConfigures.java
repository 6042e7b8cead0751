/*
 * In debug mode, downloads config files from a base URL into a folder under StorageUtils.getPath
 * on a background thread, then calls the listener on the main thread. main.json has to come first,
 * because the module file names are read from its module_list. hasConfiguresFiles is static state
 * that is set when the class loads and recomputed after every download attempt.
 */
package com.zenbefen.android.factory.util.file;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 调试模式下从 systemset/getConfigUrl_android 下载配置文件（main.json 和各模块的 module_*.json）
 * 到存储目录的 android/ 下，ConfigureUtils 在调试模式下优先读取这些文件。
 */
public class WriteConfigures {

    /**
     * 存储目录的 android/ 下是否已有 main.json
     */
    public static boolean hasConfiguresFiles = getMainFile(BaseApplication.getInstance()).exists();

    public interface DownloadConfiguresListener {
        void downloadsuccess();
    }

    /**
     * 非调试模式直接回调；调试模式下载完成后（失败也一样）在主线程回调
     */
    public static void downloadConfigures(final Context context, final DownloadConfiguresListener listener) {
        // The download needs both debug equal to 1 and a non-empty URL. Otherwise the listener
        // fires right away on the caller's thread, without being posted.
        final String configUrl = ConfigureUtils.getSingleValue(ConfigureUtils.systemset_map, "getConfigUrl_android", "");
        if (ConvertUtils.toInt(ConfigureUtils.getSingleValue(ConfigureUtils.systemset_map, "debug", "0")) != 1
                || TextUtils.isEmpty(configUrl)) {
            listener.downloadsuccess();
            return;
        }
        // The Handler is bound to the main looper here, so the callback runs on the UI thread
        // whichever thread called this method.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                // A trailing slash is added when missing so that file names can be appended. For
                // example, a base of .../cfg becomes .../cfg/, and main.json is fetched from
                // .../cfg/main.json.
                download(context, configUrl.endsWith("/") ? configUrl : configUrl + "/");
                // This is recomputed after every attempt, so if the download fails it still
                // reflects any main.json left from an earlier run.
                hasConfiguresFiles = getMainFile(context).exists();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.downloadsuccess();
                    }
                });
            }
        }.start();
    }

    /**
     * 先下载 main.json，再按其中 module_list 的 sign 下载各模块文件
     */
    private static void download(Context context, String baseUrl) {
        // The path is built the same way as in getMainFile, so the file saved here is the one
        // hasConfiguresFiles checks.
        String dir = StorageUtils.getPath(context) + ConfigureUtils.ACCESS_FILENAME;
        new File(dir).mkdirs();
        try {
            saveUrl(baseUrl + "main.json", new File(dir, "main.json"));
        } catch (IOException e) {
            e.printStackTrace();
            // Without main.json there is no module list, so nothing else is fetched.
            return;
        }
        // The file just written is read back from disk, and its module_list value is then parsed
        // as a nested map.
        Map<String, String> config = ConfigureUtils.toMap(FileHelper.readFromSDCard(dir + "main.json"));
        Map<String, String> modules = config == null ? null : ConfigureUtils.toMap(config.get("module_list"));
        if (modules == null) {
            return;
        }
        for (String value : modules.values()) {
            // Each module entry is its own JSON text. Entries without a sign are skipped; for
            // example, sign 12 downloads module_12.json.
            String sign = ConfigureUtils.getSingleValue(ConfigureUtils.toMap(value), "sign", "");
            if (TextUtils.isEmpty(sign)) {
                continue;
            }
            String name = "module_" + sign + ".json";
            try {
                saveUrl(baseUrl + name, new File(dir, name));
            } catch (IOException e) {
                // A failed module download is logged and the remaining modules are still fetched.
                e.printStackTrace();
            }
        }
    }

    private static void saveUrl(String url, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        InputStream is = null;
        OutputStream os = null;
        try {
            // Only HTTP 200 is saved. Any other code throws before the target file is opened, so
            // an existing copy is not truncated.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            is = conn.getInputStream();
            os = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } finally {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
            conn.disconnect();
        }
    }

    private static File getMainFile(Context context) {
        return new File(StorageUtils.getPath(context) + ConfigureUtils.ACCESS_FILENAME + "main.json");
    }
}
