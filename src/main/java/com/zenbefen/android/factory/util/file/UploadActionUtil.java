/*
 * Offers dialogs for capturing or picking images, audio and video, builds the matching Intent, and
 * hands it with a request code to the caller's OnUploadActionListener to start. The caller later
 * passes the activity result to onUploadResult, which maps the request code back to a file path
 * and a preview bitmap and reports them through OnSaveResultListener. Fields carry state across
 * these calls: imgPath is set while building the camera intent and read back when its result
 * arrives, so the same instance must handle both calls. Image results are then written again as a
 * JPEG by MySavePic on a worker thread, which also rewrites the shared filepath field.
 */
package com.zenbefen.android.factory.util.file;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.HandlerImage;
import com.zenbefen.android.factory.util.ui.ImagePathUtil;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMAlert;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 上传多媒体相关选择拍摄,回调Upload方法
 */
public final class UploadActionUtil {
    /**
     * Capture codes sit in the tens and picker codes in the twenties; getUploadResult switches on
     * these exact values, so the caller must pass back the code it received and the values must
     * stay distinct.
     */
    private static final int IMAGE_CAPTURE_CODE = 11,VIDEO_CAPTURE_CODE = 12,
            RECORD_CAPTURE_CODE=13,IMAGE_CODE=21,VIDEO_CODE=22,RECORD_CODE=23;//区分回调拍摄结果
    /**
     * Held per instance, so each instance keeps its own context, referenced only as long as the
     * instance itself.
     */
    private final Context mContext;
    /**
     * Fixed at construction; decides whether picked image and video URIs are resolved through
     * ImagePathUtil (API 19 and up) or by querying the DATA column directly.
     */
    private final boolean mIsKitKat;
 
    /**
     * imgPath holds the camera target between building the intent and handling its result;
     * filepath and videoUrl hold the last resolved path of each kind, and recordUrl the last audio
     * path.
     */
    private String imgPath,recordUrl,filepath,videoUrl;
    /**
     * Shared by the audio and image-pick branches; the finally block in the image-pick branch
     * closes whatever cursor this field holds.
     */
    private Cursor cursor;

    public UploadActionUtil(Context context){
        mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        mContext = context;
    }

    /**
     * Item 0 starts the camera and item 1 picks from the album; isProtogenesis chooses the system
     * picker, while false opens an in-app multi-selection capped at 9 that bypasses both the
     * listener and onUploadResult.
     */
    public void onUploadImageAction(final OnUploadActionListener onUploadActionListener, final boolean isProtogenesis){
        MMAlert.showAlert(mContext, "选择图片",
                mContext.getResources().getStringArray(R.array.select_img_item), null,
                new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                                Intent get_image_intent = new Intent(
                                        "android.media.action.IMAGE_CAPTURE");

                                // The name is a timestamp to the second, so two captures within
                                // the same second get the same file name.
                                imgPath=StorageUtils.getPath(mContext)
                                        + new SimpleDateFormat("yyyyMMdd_HHmmss",
                                        Locale.CHINA).format(new Date()) + ".jpg";
                                // EXTRA_OUTPUT makes the camera write the full image to this file,
                                // which is why the result handler reads imgPath instead of the
                                // returned Intent.
                                get_image_intent.putExtra(
                                        MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(imgPath)));

                                onUploadActionListener.onUploadAction(imgPath, get_image_intent, IMAGE_CAPTURE_CODE, false);
                                break;
                            case 1:
                                if(isProtogenesis){
                                    Intent get_album_intent = new Intent();
                                    get_album_intent.setAction(Intent.ACTION_GET_CONTENT);
                                    get_album_intent.setType("image/*");
                                    get_album_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // imgPath here is whatever an earlier camera action left, or
                                    // null if none ran on this instance.
                                    onUploadActionListener.onUploadAction(imgPath, get_album_intent, IMAGE_CODE, true);
                                }else{
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("max_count", 9);
                                    Go2Util.go2ImagesSelection(mContext, bundle);
                                }

                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Item 0 hands the listener a null intent with code -1, leaving recording entirely to the
     * caller; item 1 opens an audio picker answered under RECORD_CODE.
     */
    public void onUploadRecordAction(final OnUploadActionListener onUploadActionListener){
        MMAlert.showAlert(mContext, "选择录音",mContext.getResources().getStringArray(R.array.select_micor_item),null,
                new MMAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                                onUploadActionListener.onUploadAction(null,null,-1,true);
                                break;
                            case 1:
                                try {
                                    Intent chooseAudioIntent;
                                    chooseAudioIntent = new Intent();
                                    chooseAudioIntent.setAction(Intent.ACTION_GET_CONTENT);
                                    chooseAudioIntent.setType("audio/*");
                                    chooseAudioIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    onUploadActionListener.onUploadAction(null,chooseAudioIntent,RECORD_CODE,false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * The dialog reuses the image item labels; item 0 requests video capture and item 1 opens a
     * video picker.
     */
    public void onUploadVideoAction(final OnUploadActionListener onUploadActionListener){
        MMAlert.showAlert(mContext, "选择视频",
                mContext.getResources().getStringArray(R.array.select_img_item), null,
                new MMAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int whichButton) {

                        switch (whichButton) {
                            case 0:

                                // Any exception the listener throws while starting the capture is
                                // shown as a toast instead of propagating.
                                try {
                                    Intent get_video_intent = new Intent(
                                            "android.media.action.VIDEO_CAPTURE");
                                    onUploadActionListener.onUploadAction(null, get_video_intent, VIDEO_CAPTURE_CODE, false);
                                } catch (Exception e) {
                                    CustomToast.showToast(mContext, "该设备不支持拍摄功能", 0);
                                }
                                break;
                            case 1:
                                Intent choose_video_intent = new Intent();
                                choose_video_intent.setAction(Intent.ACTION_GET_CONTENT);
                                choose_video_intent.setType("video/*");
                                choose_video_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                onUploadActionListener.onUploadAction(null, choose_video_intent, VIDEO_CODE, false);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     *
     * @return 返回存储目录路径,不存在时先创建
     */
    private String createFileDir() {
        // Used by both MySavePic and the bitmap-extra fallback, so every JPEG this class writes
        // lands in the same storage directory.
        String path = StorageUtils.getPath(mContext);

        File file = new File(path);
        if (!file.exists()){
            file.mkdirs();
        }
        return path;
    }

    /**
     * Public entry point: the caller forwards its onActivityResult arguments unchanged, plus the
     * listener that should receive the resolved result.
     */
    public void onUploadResult(int requestCode, int resultCode, Intent data, OnSaveResultListener onSaveResultListener){
        getUploadResult(requestCode, resultCode, data, onSaveResultListener);
    }
    /**
     *
     * 处理拍摄或选择相册后的结果,拍摄后保存本地
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void getUploadResult(int requestCode, int resultCode,
                                 Intent data, OnSaveResultListener onSaveResultListener) throws OutOfMemoryError {
        ContentResolver cr = mContext.getContentResolver();
        String[] proj;
        Bitmap bitmap = null;

        // Any result other than RESULT_OK, such as a cancel, ends here with no callback at all.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case IMAGE_CAPTURE_CODE:
                    // The returned Intent is ignored for camera images because EXTRA_OUTPUT fixed
                    // the location; the path comes from imgPath.
                    filepath = imgPath;
                    bitmap = HandlerImage.getSmallBitmap(filepath);
                    // The listener gets the camera path before MySavePic overwrites filepath on a
                    // worker thread.
                    onSaveResultListener.onSaveImageResult(filepath, bitmap, false);
                    // Saves a second copy of the downscaled bitmap, not the full camera file,
                    // under a new timestamped name.
                    new MySavePic().execute(bitmap);
                    break;
                case VIDEO_CAPTURE_CODE:

                    // The _ID and DATA columns of the returned content URI give the file path and
                    // the id used to fetch a MINI_KIND thumbnail; the listener is told the video
                    // came from the camera.
                    if (null != data) {
                        if(null != data.getData()){

                            proj = new String[] { MediaStore.Video.Media._ID,
                                    MediaStore.Video.Media.DATA };
                            Cursor cursor = cr.query(data.getData(), proj, null,
                                    null, null);
                            cursor.moveToFirst();
                            String _id = cursor.getString(cursor
                                    .getColumnIndex(proj[0]));
                            videoUrl = cursor.getString(cursor
                                    .getColumnIndex(proj[1]));
                            cursor.close();
                            // The _ID column holds the numeric media id, which the thumbnail
                            // lookup requires as a long.
                            long videoId = Long.parseLong(_id);
                            bitmap = MediaStore.Video.Thumbnails.getThumbnail(
                                    cr, videoId, MediaStore.Images.Thumbnails.MINI_KIND, null);

                            onSaveResultListener.onSaveVideoResult(videoUrl, bitmap, true);

                        }else{
                            CustomToast.showToast(mContext,
                                    "视频资源错误，请到资源库选择", 0);
                        }

                    }

                    break;
                case RECORD_CAPTURE_CODE:
                    // Resolves the returned audio URI to its DATA path the same way as the
                    // RECORD_CODE branch.
                    if (null != data) {
                        Uri recordUri = data.getData();

                        proj = new String[]{MediaStore.Audio.Media.DATA};

                        cursor = cr.query(recordUri, proj, null, null, null);
                        cursor.moveToFirst();
                        recordUrl = cursor.getString(cursor
                                .getColumnIndex(proj[0]));
                        bitmap = Util.getBitMapFromResource(mContext, R.drawable.audio_2x);

                        onSaveResultListener.onSaveRecordResult(recordUrl, bitmap);
                    }
                    break;
                case IMAGE_CODE:
                    if (data != null && data.getData() != null) {
                        try {
                            Uri imgUri = data.getData();
                            proj = new String[]{MediaStore.Images.Media.DATA};

                            if (null != data && null != data.getData() && data.getData().
                                    toString().startsWith("file:///")) {

                                filepath = data.getData().toString().split("///")[1];
                            } else {

                                if (mIsKitKat) {
                                    filepath = ImagePathUtil.getPath(mContext, imgUri);
                                } else {

                                    cursor = cr.query(imgUri, proj, null, null, null);
                                    cursor.moveToFirst();
                                    filepath = cursor.getString(cursor.getColumnIndex(proj[0]));
                                }
                            }
                            // Loads a downscaled bitmap from the resolved path for the preview.
                            bitmap = HandlerImage.getSmallBitmap(filepath);

                        } catch (Exception e) {
                            // Failures are only logged; bitmap stays null, filepath keeps its
                            // previous value, and both are still reported below.
                            e.printStackTrace();
                        } finally {
                            // Closes the shared cursor field whenever it is non-null, whichever
                            // branch last assigned it.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    } else if (data != null) { // 没有返回URI，取bitmap
                        // With no URI, some pickers return the image itself in the "data" extra;
                        // it is written to a temp "img…jpg" at JPEG quality 80 so the listener
                        // still gets a path.
                        Object obj = data.getExtras().get("data");
                        // Cleared first so that a missing extra or a failed write reports a null
                        // path instead of a stale one.
                        filepath = null;
                        if (obj != null) {
                            bitmap = (Bitmap) obj;
                            try {
                                File file = File.createTempFile("img", ".jpg", new File(createFileDir()));
                                FileOutputStream fout = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
                                fout.close();
                                filepath = file.getPath();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Both the URI and the extra route are reported as album images, then copied
                    // again by MySavePic.
                    onSaveResultListener.onSaveImageResult(filepath, bitmap, true);
                    new MySavePic().execute(bitmap);

                    break;
                case VIDEO_CODE:
                    if (data != null) {

                        try {
                            proj = new String[]{MediaStore.Video.Media._ID,
                                    MediaStore.Video.Media.DATA};
                            Bitmap bitmap2 = null;
                            if (null != data && null != data.getData() && data.getData().
                                    toString().startsWith("file:///")) {

                                videoUrl = data.getData().toString().split("///")[1];

                                bitmap2 = ThumbnailUtils.createVideoThumbnail(videoUrl,
                                        MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                            } else {
                                String _id;
                                Cursor cursor = cr.query(data.getData(), proj, null, null, null);

                                if (mIsKitKat) {
                                    videoUrl = ImagePathUtil.getPath(mContext, data.getData());
                                    // On KitKat the id comes from ImagePathUtil after getPath,
                                    // with the queried cursor used only when that id is empty.
                                    _id = ImagePathUtil.getSelectionId();
                                    if (TextUtils.isEmpty(_id)) {
                                        if (null == cursor) {
                                            CustomToast.showToast(mContext, "视频选择不正确", 0);
                                            // This break leaves the whole switch, so an
                                            // unresolvable selection produces a toast and no
                                            // listener callback.
                                            break;
                                        }
                                        cursor.moveToFirst();
                                        _id = cursor.getString(cursor
                                                .getColumnIndex(proj[0]));
                                        cursor.close();
                                    }
                                } else {
                                    if (null == cursor) {
                                        CustomToast.showToast(mContext, "视频选择不正确", 0);
                                        break;
                                    }
                                    cursor.moveToFirst();
                                    _id = cursor.getString(cursor
                                            .getColumnIndex(proj[0]));
                                    videoUrl = cursor.getString(cursor
                                            .getColumnIndex(proj[1]));
                                    cursor.close();
                                }

                                // An empty id leaves bitmap2 null; the listener still gets the
                                // URL, just without a thumbnail.
                                if (!TextUtils.isEmpty(_id)) {

                                    long videoId = Long.parseLong(_id);

                                    bitmap2 = MediaStore.Video.Thumbnails
                                            .getThumbnail(cr, videoId,
                                                    MediaStore.Images.Thumbnails.MINI_KIND,
                                                    null);
                                }
                            }

                            // Picked videos are reported with isFromCamera false, unlike the
                            // capture branch.
                            onSaveResultListener.onSaveVideoResult(videoUrl, bitmap2, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    break;
                case RECORD_CODE:

                    // The picked audio's DATA column gives the path; the preview is always the
                    // bundled audio drawable, since audio has no media thumbnail.
                    if (null != data) {
                        Uri recordUri = data.getData();

                        proj = new String[]{MediaStore.Audio.Media.DATA};

                        cursor = cr.query(recordUri, proj, null, null, null);
                        cursor.moveToFirst();
                        recordUrl = cursor.getString(cursor
                                .getColumnIndex(proj[0]));
                        bitmap = Util.getBitMapFromResource(mContext, R.drawable.audio_2x);

                        onSaveResultListener.onSaveRecordResult(recordUrl, bitmap);
                    }

                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Writes the given bitmap as a JPEG at quality 80 to a timestamp-named file in the storage
     * directory and points filepath at it; the returned status string is discarded because
     * onPostExecute does nothing.
     */
    private class MySavePic extends AsyncTask<Bitmap, String, String> {
        Bitmap bitmap = null;

        protected String doInBackground(Bitmap... params) {
            // A null bitmap makes compress throw, which the catch turns into "Handler Fail".
            bitmap = params[0];
            // This name has no underscore, unlike the camera name, and a second save within the
            // same second overwrites the first file.
            filepath = createFileDir() + "/" +
                    new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
                            .format(new Date()) + ".jpg";
            File file = new File(filepath);
            try {
                FileOutputStream fout = new FileOutputStream(file.getPath());
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
                fout.flush();
                fout.close();
                return "Handler Success";
            } catch (Exception e) {
                e.printStackTrace();
                return "Handler Fail";
            }
        }

        protected void onPostExecute(String result) {
        }
    }

    /**
     * 调用系统上传框返回结果
     */
    public interface OnSaveResultListener {
        /**
         * isFromAlbum is false for camera captures and true for both picked-image routes.
         */
        void onSaveImageResult(String url, Bitmap bitmap, Boolean isFromAlbum);
        /**
         * isFromCamera is true for captured video and false for picked video.
         */
        void onSaveVideoResult(String url, Bitmap bitmap, Boolean isFromCamera);
        /**
         * Called for both recorded and picked audio, always with the bundled audio drawable as the
         * bitmap.
         */
        void onSaveRecordResult(String url, Bitmap bitmap);
    }
    /**
     * Receives the Intent to start and the request code to pass back later; path is non-null only
     * for camera images and isFromLibray is set only by the album and record-option branches.
     */
    public interface OnUploadActionListener {
        /**
         *
         * @param path  选择路径
         * @param intent 请求的intent
         * @param requestCode 意图request
         * @param isFromLibray 附加标志
         */
        void onUploadAction(String path, Intent intent, int requestCode, Boolean isFromLibray);
    }
}
