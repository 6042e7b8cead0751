/*
 * Fills Variable globals at startup: SDK level, package name, app version name and code, the file
 * directory and the log directory under it.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 启动时读取系统与应用的属性：版本、包名和文件目录
 */
public class SystemPropertyUtil {

    public static void initSystemProperties(Context c, SharedPreferenceService sf) {
        Variable.SDK_VERSION = Build.VERSION.SDK_INT;
        Variable.PACKAGE_NAME = c.getPackageName();
        try {
            // A lookup failure leaves APP_VERSION_NAME and APP_VERSION_CODE at their previous
            // values, while the other fields are still set.
            PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            Variable.APP_VERSION_NAME = info.versionName;
            Variable.APP_VERSION_CODE = String.valueOf(info.versionCode);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        Variable.FILE_PATH = StorageUtils.getPath(c);
        // "log/" is appended directly, so FILE_PATH needs to end with a separator.
        Variable.LOG_PATH = Variable.FILE_PATH + "log/";
    }
}
