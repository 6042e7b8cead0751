/*
 * Prepares images for upload. getSmallBitmap first decodes only the image size, picks a
 * power-of-two sample size, then decodes again at the reduced size. rotateBitmap then turns a
 * bitmap by a given angle.
 */
package com.zenbefen.android.factory.util.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * 上传前的图片处理：按屏幕大小缩小解码、按拍摄角度旋转。
 */
public class HandlerImage {

    /** 缩小解码的目标尺寸 */
    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;

    /**
     * 按 480x800 以内缩小解码图片文件（采样率取 2 的幂），文件读不出时返回 null
     */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        decode(filePath, options);
        int sample = 1;
        // The sample doubles while one more halving would still reach a limit on either side. For
        // 3000x4000: 1500/2000 doubles it to 2, 750/1000 doubles it to 4, 375/500 stops, so the
        // result is about 750x1000.
        while (options.outWidth / (sample * 2) >= MAX_WIDTH || options.outHeight / (sample * 2) >= MAX_HEIGHT) {
            sample *= 2;
        }
        // If the size read failed, the unset sizes never enter the loop, the sample stays 1, and
        // the second decode also returns null.
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return decode(filePath, options);
    }

    /** 经文件流解码（与 decodeFile 结果相同），文件读不出时返回 null */
    private static Bitmap decode(String filePath, BitmapFactory.Options options) {
        java.io.InputStream in = null;
        try {
            in = new java.io.BufferedInputStream(new java.io.FileInputStream(filePath));
            return BitmapFactory.decodeStream(in, null, options);
        } catch (java.io.IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (java.io.IOException e) {
                }
            }
        }
    }

    /**
     * 顺时针旋转 degrees 度；角度为 0 或图片为 null 时原样返回
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // degrees % 360 treats 360, -360 and 720 as no rotation.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The filter flag smooths pixels during rotation. The full width and height are passed, so
        // the whole image is turned.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
