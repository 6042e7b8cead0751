/* Stand-in for Baidu Map SDK's BitmapDescriptor (a marker's picture); the SDK has no served package. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * 标注用的图片。
 */
public class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void recycle() {
        bitmap.recycle();
    }
}
