/*
 * Chooses the directory where the app keeps its own files and returns it as a path ending in a
 * slash.
 */
package com.zenbefen.android.factory.util.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用存储目录：外部存储可用时放在外部存储的应用目录，否则放在应用私有的 files 目录。
 */
public class StorageUtils {

    /**
     * @return 以 "/" 结尾的目录路径，调用方直接拼接文件名
     */
    public static String getPath(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        // getExternalFilesDir can return null even when storage reports mounted, so the internal
        // files directory is the fallback in both cases.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }
}
