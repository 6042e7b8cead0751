/*
 * Static helpers that let web-app features check, launch, install, uninstall and download other
 * Android apps. getAppState compares a package name against the installed non-system packages.
 * openApp builds a launch intent whose extras come from a query-style string. download and
 * downloadAndInstall fetch a file through Util.getFinalHttp() and report the outcome with toasts.
 * downloadAndInstall writes to a .tmp file, renames it to .apk on success and passes it to
 * InstallApp, while the static isLoading flag lets only one such transfer run at a time.
 */
package com.zenbefen.android.factory.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class HandlerWebAppUtil {

    /**
     * Set true when a downloadAndInstall transfer starts, and cleared on success, on failure or
     * when progress reaches the total; while it is true, further downloadAndInstall calls do
     * nothing.
     */
    static boolean isLoading = false;

    /**
     * Queries the PackageManager on every call and returns the names of apps without FLAG_SYSTEM,
     * so preinstalled system apps never appear in the list.
     */
    private static List<String> getInstalledPackages(Context mContext) {
        List<String> list = new ArrayList<String>();
        List<PackageInfo> packages = mContext.getPackageManager()
                .getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            // Only collect non-system apps
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                list.add(packageInfo.packageName);
            }
        }
        return list;
    }

    /**
     * Re-reads the installed list on each call and compares names exactly, so a system app gives
     * false even when it is installed.
     */
    public static boolean getAppState(String packageName, Context mContext) {
        boolean state = false;
        List<String> packagesList = HandlerWebAppUtil
                .getInstalledPackages(mContext);
        for (String string : packagesList) {
            if (TextUtils.equals(packageName, string)) {
                state = true;
                break;
            }
        }
        return state;
    }

    /**
     * With a mainActivity, targets that exact component with ACTION_VIEW; without one, it uses the
     * package's default launch intent. Any failure, such as an unknown component, is caught and
     * only shown as a toast.
     */
    public static void openApp(Context mContext, String packageName,
                               String mainActivity, String params) {
        try {
            if (!TextUtils.isEmpty(mainActivity)) {
                ComponentName componetName = new ComponentName(packageName,
                        mainActivity);
                Intent intent = new Intent();
                // NEW_TASK lets startActivity run from a Context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setAction(Intent.ACTION_VIEW);

                if (!TextUtils.isEmpty(params)) {
                    // params holds key=value pairs joined by '&', so "id=5&from=web" puts the
                    // string extras id="5" and from="web". A pair without '=' makes keys[1] throw,
                    // which ends in the toast.
                    String[] subParam = params.split("&");
                    int l = subParam.length;
                    for (int i = 0; i < l; i++) {
                        String[] keys = subParam[i].split("=");
                        intent.putExtra(keys[0], keys[1]);
                    }
                }
                intent.setComponent(componetName);
                mContext.startActivity(intent);
            } else {
                // getLaunchIntentForPackage returns null for a package with no launch entry, so
                // the putExtra or startActivity below then throws into the catch.
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
                if (!TextUtils.isEmpty(params)) {
                    String[] subParam = params.split("&");
                    int l = subParam.length;
                    for (int i = 0; i < l; i++) {
                        String[] keys = subParam[i].split("=");
                        intent.putExtra(keys[0], keys[1]);
                    }
                }
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            // Duration 1 is Toast.LENGTH_LONG; the 0 used elsewhere is LENGTH_SHORT.
            Toast.makeText(mContext, "无法启动程序", 1).show();
        }
    }

    public static void InstallApp(Context mContext, String downLoadPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(downLoadPath)),
                "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    /**
     * ACTION_DELETE on a package: URI shows the system uninstall prompt rather than removing the
     * app directly.
     */
    public static void uninstallApp(Context mContext, String packageName) {
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        mContext.startActivity(uninstallIntent);
    }

    public static String getApkName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            int start = url.lastIndexOf("/") + 1;
            int end = url.lastIndexOf(".");
            return url.substring(start, end < start ? url.length() : end);
        }
    }

    /**
     * Saves to downLoadDir + name with no separator or extension added, so downLoadDir must end
     * with '/'. The path is returned at once, before the asynchronous download finishes, and also
     * when nothing is downloaded because the file already exists.
     */
    public static String download(final Context mContext, String url,
                                  String downLoadDir) {
        String apkname = HandlerWebAppUtil.getApkName(url);
        final String filepath = downLoadDir + apkname;
        if (!new File(downLoadDir).exists()) {
            new File(downLoadDir).mkdirs();
        }
        File f = new File(filepath);
        if (f.exists()) {
            Toast.makeText(mContext, "文件已存在", 1).show();
        } else {
            Util.getFinalHttp().download(url, filepath, new AjaxCallBack<File>() {

                @Override
                public void onSuccess(File t, String url) {
                    Toast.makeText(mContext, "下载完成", 0).show();
                }

                @Override
                public void onFailure(Throwable t, String strMsg, String url) {
                    Toast.makeText(mContext, "下载出错", 0).show();
                    System.out.println("strMsg:" + strMsg);
                }
            });
        }
        return filepath;
    }

    /**
     * Works like download, but the directory defaults to "/sdcard/" and data is staged in name.tmp
     * and installed as name.apk. An existing .apk is installed right away without downloading.
     */
    public static void downloadAndInstall(final Context mContext, String url,
                                          String downLoadDir) {
        if (TextUtils.isEmpty(downLoadDir)) {
            downLoadDir = "/sdcard/";
        }
        String apkname = HandlerWebAppUtil.getApkName(url);
        final String filepath = downLoadDir + apkname;
        if (!new File(downLoadDir).exists()) {
            new File(downLoadDir).mkdirs();
        }
        if (!isLoading) {

            // A leftover .tmp from an earlier interrupted run is removed, so the new transfer
            // writes a fresh file.
            File tmpFile = new File(filepath + ".tmp");
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            File f = new File(filepath + ".apk");
            if (f.exists()) {
                Toast.makeText(mContext, "文件已存在", 1).show();
                InstallApp(mContext, filepath + ".apk");
            } else {
                // Set before the request starts, so a second call made during the transfer is
                // ignored.
                isLoading = true;
                Util.getFinalHttp().download(url, filepath + ".tmp", new AjaxCallBack<File>() {

                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);

                        // Progress also clears the flag once current reaches count, so the guard
                        // can lift just before onSuccess runs.
                        if (current < count) {
                            isLoading = true;
                        } else {
                            isLoading = false;
                        }
                    }

                    @Override
                    public void onSuccess(File t, String url) {
                        isLoading = false;
                        Toast.makeText(mContext, "下载完成", 0).show();
                        // Renaming only after success means the .apk name is given to a completed
                        // download; InstallApp then opens that .apk path.
                        t.renameTo(new File(filepath + ".apk"));
                        InstallApp(mContext, filepath + ".apk");
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg, String url) {
                        Toast.makeText(mContext, "下载出错", 0).show();
                        isLoading = false;
                        System.out.println("strMsg:" + strMsg);
                    }
                });
            }
        }
    }
}
