/*
 * A SurfaceView whose measured height is forced to equal its measured width, giving a square
 * preview.
 */
package com.zenbefen.android.factory.images;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 相机预览：宽度占满，高度等于宽度的方形 SurfaceView。
 */
public class SquareCameraPreview extends SurfaceView {

    public SquareCameraPreview(Context context) {
        super(context);
    }

    public SquareCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored, so a width of 1080 px gives 1080×1080 even when the parent
        // offers less height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }
}
