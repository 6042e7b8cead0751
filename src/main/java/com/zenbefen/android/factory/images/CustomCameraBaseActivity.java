/*
 * Base for custom camera screens. initCameraView hooks the preview surface so the camera opens
 * when the surface appears and is released when it goes. Every open recomputes the display
 * rotation and reapplies the current flash mode. mClickTakePicture sets hasStartPreview false to
 * block repeat shots until onUploadResult restarts the preview. A separate orientation listener,
 * active only between onResume and onPause, records the phone's rotation for subclasses turning
 * the photo upright.
 */
package com.zenbefen.android.factory.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 自定义相机的底层：打开相机并在方形预览里显示，切换前后摄像头和闪光灯，拍照；
 * 拍到的照片由子类在 onPictureTaken 里转正后交给 onUploadResult 存成 jpg。
 */
public abstract class CustomCameraBaseActivity extends BaseSimpleActivity implements Camera.PictureCallback {

    /** 拍到的照片解码时长边不超过它 */
    private static final int MAX_PICTURE_SIZE = 1280;
    /**
     * The order defines the flash cycle and is also the image level shown by hideFlashView. Index
     * 0, auto, is the starting mode.
     */
    private static final String[] FLASH_MODES = {Camera.Parameters.FLASH_MODE_AUTO,
            Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF};

    protected Camera mCamera;
    protected SquareCameraPreview mCameraPreview;
    /**
     * True only while frames are flowing. mClickTakePicture checks it so a second tap before the
     * picture returns is ignored.
     */
    protected boolean hasStartPreview;
    /** 预览相对自然方向转过的角度 */
    protected int mDisplayOrientation;
    /** 界面相对自然方向转过的角度 */
    protected int mLayoutOrientation;
    protected CameraOrientationListener mOrientationListener;

    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int mFlashIndex;

    /** 记下拍照时手机的朝向（0、90、180、270） */
    protected static class CameraOrientationListener extends OrientationEventListener {
        private int mCurrentNormalizedOrientation;

        public CameraOrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation != ORIENTATION_UNKNOWN) {
                // Rounds to the nearest quarter turn. For example, 100 gives 145/90=1, so 90; 350
                // gives 395/90=4, so 360, which % 360 makes 0.
                mCurrentNormalizedOrientation = ((orientation + 45) / 90 * 90) % 360;
            }
        }

        public int getRememberedNormalOrientation() {
            return mCurrentNormalizedOrientation;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrientationListener = new CameraOrientationListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enabled only while the screen is in front and disabled in onPause, so the sensor does
        // not run in the background.
        mOrientationListener.enable();
    }

    @Override
    protected void onPause() {
        mOrientationListener.disable();
        super.onPause();
    }

    /** 打开相机，预览画面出现在 mCameraPreview 上 */
    protected void initCameraView() {
        // The callback restarts the preview whenever the surface is recreated and releases the
        // camera when the surface is destroyed.
        mCameraPreview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                startCameraPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                stopCameraPreview();
            }
        });
        // Covers a surface that already exists. If surfaceCreated later calls this again, mCamera
        // is already open and is reused instead of reopened.
        startCameraPreview();
    }

    private void startCameraPreview() {
        try {
            if (mCamera == null) {
                mCamera = Camera.open(mCameraId);
            }
            mLayoutOrientation = getLayoutOrientation();
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(mCameraId, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // The front camera image is mirrored, so the sum is subtracted from 360. Example:
                // front sensor 270 with layout 0 gives (360-270)%360 = 90. A back sensor of 90
                // gives 90 at layout 0 and 0 at layout 90.
                mDisplayOrientation = (360 - (info.orientation + mLayoutOrientation) % 360) % 360;
            } else {
                mDisplayOrientation = (info.orientation - mLayoutOrientation + 360) % 360;
            }
            mCamera.setDisplayOrientation(mDisplayOrientation);
            // Reapplied after every open so the chosen mode survives a camera switch or a surface
            // recreation.
            setFlashMode();
            mCamera.setPreviewDisplay(mCameraPreview.getHolder());
            mCamera.startPreview();
            hasStartPreview = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during opening, including one from setPreviewDisplay, only shows a
            // toast, and hasStartPreview keeps its previous value.
            CustomToast.showToast(mContext, "无法打开相机", 0);
        }
    }

    private int getLayoutOrientation() {
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /** 停止预览并释放相机 */
    protected void stopCameraPreview() {
        if (mCamera != null) {
            // mCamera is set to null after release, so the next start opens the camera anew.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        hasStartPreview = false;
    }

    /** 前后摄像头切换，只有一个摄像头时不动 */
    protected void mClickCameraChange() {
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        stopCameraPreview();
        // Only the camera id changes; mFlashIndex is kept and reapplied by startCameraPreview.
        mCameraId = mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        startCameraPreview();
    }

    /** 闪光灯依次切换：自动、开、关 */
    protected void mClickCameraFlash() {
        // Cycles 0 auto, 1 on, 2 off, then back to 0.
        mFlashIndex = (mFlashIndex + 1) % FLASH_MODES.length;
        setFlashMode();
    }

    private void setFlashMode() {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters params = mCamera.getParameters();
        // When the device does not list the mode, nothing is applied, even though mFlashIndex has
        // already moved on.
        if (params.getSupportedFlashModes() != null
                && params.getSupportedFlashModes().contains(FLASH_MODES[mFlashIndex])) {
            params.setFlashMode(FLASH_MODES[mFlashIndex]);
            mCamera.setParameters(params);
        }
    }

    /** 前置摄像头没有闪光灯，不显示闪光灯按钮；后置时按钮的级别表示当前模式 */
    protected void hideFlashView(ImageView flashView) {
        if (mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            flashView.setVisibility(View.GONE);
        } else {
            flashView.setVisibility(View.VISIBLE);
            flashView.setImageLevel(mFlashIndex);
        }
    }

    /** 拍照，结果回到 onPictureTaken */
    protected void mClickTakePicture() {
        if (mCamera != null && hasStartPreview) {
            // Cleared before takePicture so taps are ignored until onUploadResult restarts the
            // preview.
            hasStartPreview = false;
            mCamera.takePicture(null, null, this);
        }
    }

    /** 把相机给的 jpg 数据解码，长边缩到 1280 以内；数据不是图片时返回 null */
    protected Bitmap decodeSampledBitmapFromByte(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // Halves until the long side fits. Example: 4000x3000 tries 4000, then 2000, then 1000, so
        // sample 4 decodes to about 1000x750; the result can end up well under 1280.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_PICTURE_SIZE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** 照片存成 jpg 后回调，相机继续预览；照片为 null 时提示拍照失败 */
    protected void onUploadResult(Bitmap bitmap, OnSaveResultListener listener) {
        // The preview is restarted before saving, so the camera is ready again even when the
        // bitmap is null or the write fails.
        if (mCamera != null) {
            mCamera.startPreview();
            hasStartPreview = true;
        }
        if (bitmap == null) {
            CustomToast.showToast(mContext, "拍照失败", 0);
            return;
        }
        File dir = new File(StorageUtils.getPath(mContext));
        dir.mkdirs();
        // A millisecond timestamp in the name keeps successive shots from overwriting each other.
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            // The listener is told only after the JPEG (quality 80) has been written and closed
            // without an exception.
            listener.onSaveImageResult(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            CustomToast.showToast(mContext, "照片保存失败", 0);
        }
    }
}
