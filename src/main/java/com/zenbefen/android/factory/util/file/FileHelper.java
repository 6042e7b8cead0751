/*
 * Small file helpers for the app's storage directory and the APK assets. Text reads share
 * readString, which buffers the whole stream and decodes it once as UTF-8. close swallows close
 * errors so that a finally block never replaces the result. Failure is reported as null or false
 * rather than thrown; only createFile lets IOException out.
 */
package com.zenbefen.android.factory.util.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenbefen.android.factory.base.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具：读写 SD 卡（存储目录）上的文件和 assets 里的文件。
 */
public class FileHelper {

    /**
     * 文件是否存在，路径以 "/" 结尾，与文件名直接拼接
     */
    public static boolean fileExist(String path, String fileName) {
        // No separator is added. fileExist("/a/b/", "c.txt") checks /a/b/c.txt, but "/a/b" would
        // check /a/bc.txt.
        return new File(path + fileName).exists();
    }

    /**
     * 创建文件，目录不存在时一并创建
     */
    public static void createFile(String path, String fileName) throws IOException {
        File dir = new File(path);
        if (!dir.exists()) {
            // The result of mkdirs is not checked; if the directory is still missing,
            // createNewFile throws IOException.
            dir.mkdirs();
        }
        // createNewFile leaves an existing file as it is.
        new File(path + fileName).createNewFile();
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            // This also removes empty directories. The result of delete is not checked.
            file.delete();
        }
    }

    /**
     * 读取SD卡上的文本文件（UTF-8），文件不存在或读取失败返回null
     */
    public static String readFromSDCard(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            // The return value is computed before finally runs, so the stream is closed only after
            // the text has been read.
            return readString(is);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(is);
        }
    }

    /**
     * 读取SD卡上的图片，文件不存在或无法解码返回null
     */
    public static Bitmap readBitmapFromSDCard(String filePath) {
        if (!new File(filePath).exists()) {
            return null;
        }
        // decodeFile returns null for data it cannot decode.
        return BitmapFactory.decodeFile(filePath);
    }

    /**
     * 读取assets下的文本文件（UTF-8），读取失败返回null
     */
    public static String readAssetFile(Context context, String fileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            return readString(is);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(is);
        }
    }

    /**
     * assets下是否有这个文件
     */
    public static boolean isAssetsExists(String fileName) {
        InputStream is = null;
        try {
            is = BaseApplication.getInstance().getAssets().open(fileName);
            // Opening the asset is the existence test; nothing is read, and finally closes the
            // stream.
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(is);
        }
    }

    private static String readString(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // All bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
        // across two 4096-byte reads stays intact.
        return out.toString("UTF-8");
    }

    private static void close(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    /** 把 fromPath 目录下的 fromName 复制成 toPath 目录下的 toName，目标目录不存在时先建 */
    public static boolean copyFile(String fromPath, String fromName, String toPath, String toName) {
        File from = new File(fromPath, fromName);
        if (!from.exists()) {
            return false;
        }
        java.io.InputStream in = null;
        java.io.OutputStream out = null;
        try {
            // The result of mkdirs is ignored. If the directory cannot be made, opening the output
            // throws and false is returned.
            new File(toPath).mkdirs();
            in = new java.io.FileInputStream(from);
            out = new java.io.FileOutputStream(new File(toPath, toName));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 文件或目录（含子目录）的总大小，按 Byte/KB/MB/GB 显示，不存在时为 "0Byte"
     */
    public static String getFileSize(File file) {
        // Sizes are in powers of 1024 with two decimals. For example, 1023 gives 1023Byte, 1536
        // gives 1.50KB and 3145728 gives 3.00MB.
        long size = getLength(file);
        if (size < 1024) {
            return size + "Byte";
        }
        java.text.DecimalFormat df = new java.text.DecimalFormat("0.00");
        if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        }
        if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    private static long getLength(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a directory that cannot be read, and such a directory counts
        // as zero.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // Recursion goes into subdirectories to any depth, adding each file's length.
                size += getLength(f);
            }
        }
        return size;
    }
}
