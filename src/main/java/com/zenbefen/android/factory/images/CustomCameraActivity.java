/*
 * Camera screen that keeps a running list of picture paths, both those picked earlier
 * (Bimp.tempSelectBitmap) and those shot in this session (Bimp.cameradrr), and shows them in a
 * horizontal thumbnail strip with a count badge. Each shot is rotated and saved through
 * onUploadResult; its path is then appended to both picList and Bimp.cameradrr and the strip is
 * rebuilt. With fewer than four pictures the strip shows four fixed slots padded with
 * placeholders, and with four or more it shows one view per picture, scrolled to the end.
 * Finishing copies both shared lists into Bimp.drr and clears them, while cancel or back discards
 * only the camera shots.
 */
package com.zenbefen.android.factory.images;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.ui.HandlerImage;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public class CustomCameraActivity extends CustomCameraBaseActivity {
    @InjectByName
    private ImageView camera_preview_change;
    @InjectByName
    private ImageView camera_preview_flash;
    @InjectByName
    private ImageView camera_preview_shot;
    @InjectByName
    private TextView camera_preview_cancle;
    @InjectByName
    private TextView camera_preview_pics_num;
    @InjectByName
    private LinearLayout camera_preview_finish_layout;

    @InjectByName
    HorizontalScrollView camera_pics_Horlayout;

    @InjectByName
    private LinearLayout camera_pics_layout;

    @InjectByName
    private ImageView camera_go_albumIv;

    /**
     * Local mirror of all shown paths, with picked pictures first and camera shots after;
     * thumbnail positions, delete and the viewer all index into this list.
     */
    private ArrayList<String> picList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_camera_layout);
        mCameraPreview = (SquareCameraPreview) findViewById(R.id.camera_preview_view);
        initCameraView();
        Injection.init(this);

        // Picked pictures are added before camera shots, so index i in picList follows that order.
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            picList.add(Bimp.tempSelectBitmap.get(i).imagePath);
        }
        for (int i = 0; i < Bimp.cameradrr.size(); i++) {
            picList.add(Bimp.cameradrr.get(i));
        }
        addCameraPic();

        // The badge is hidden when there are no pictures and otherwise shows the count.
        if (picList.size() == 0) {
            camera_preview_pics_num.setVisibility(View.GONE);
        } else {
            camera_preview_pics_num.setVisibility(View.VISIBLE);
            camera_preview_pics_num.setText("" + picList.size());
        }

        setListens();
    }

    private void setListens() {
        // 两个切换按钮
        camera_preview_change.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mClickCameraChange();
                hideFlashView(camera_preview_flash);
            }
        });

        camera_preview_flash.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mClickCameraFlash();
                hideFlashView(camera_preview_flash);
            }
        });

        // 拍照按钮
        camera_preview_shot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickTakePicture();
            }
        });

        camera_preview_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The preview is stopped only if a camera is open; clearing cameradrr discards
                // this session's shots but keeps the earlier picked pictures.
                if (mCamera != null) {
                    stopCameraPreview();
                    hasStartPreview = false;
                }
                Bimp.cameradrr.clear();
                finish();
            }
        });

        camera_preview_finish_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping finish does nothing while the list is empty.
                if ((picList.size() != 0)) {
                    if (mCamera != null) {
                        stopCameraPreview();
                        hasStartPreview = false;
                    }
                    // When the selection screen's list exists, every activity held in
                    // ImageGroupBuyGridActivity.allPicsList is finished so the picker screens
                    // close along with this one.
                    if (ImagesSelectionActivity.choicePicsList != null) {
                        for (int i = 0; i < ImageGroupBuyGridActivity.allPicsList.size(); i++) {
                            ImageGroupBuyGridActivity.allPicsList.get(i).finish();
                        }
                    }
                    // Camera shots are appended to Bimp.drr before picked pictures, which is the
                    // reverse of the order in picList.
                    if(Bimp.cameradrr.size() != 0){
                        for (int i = 0; i < Bimp.cameradrr.size(); i++) {
                            Bimp.drr.add(Bimp.cameradrr.get(i));
                        }
                    }
                    if(Bimp.tempSelectBitmap.size() != 0){
                        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                            Bimp.drr.add(Bimp.tempSelectBitmap.get(i).imagePath);
                        }
                    }

                    // Both shared lists are cleared after copying, so the next visit starts empty.
                    Bimp.cameradrr.clear();
                    Bimp.tempSelectBitmap.clear();

                    finish();
                }
            }
        });

        camera_go_albumIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The album button only closes this screen and leaves the shared lists as they
                // are.
                finish();

            }
        });

    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Rotation is the sum of the display, remembered device and layout orientations, modulo
        // 360; for example 90 + 270 + 0 = 360 gives 0, so the bitmap is not turned.
        int rotation = (mDisplayOrientation
                + mOrientationListener.getRememberedNormalOrientation() + mLayoutOrientation) % 360; // 保证图片的角度是正确的
        Bitmap bitmap = HandlerImage.rotateBitmap(
                decodeSampledBitmapFromByte(data), rotation);
        // The shot button is re-enabled only in this callback, once the save reports a file path.
        onUploadResult(bitmap, new OnSaveResultListener() {

            @Override
            public void onSaveImageResult(String filepath) {
                addPic2List(filepath);
                camera_preview_shot.setEnabled(true);
            }
        });

    }

    /**
     * The path goes into both the shared camera list and picList, and then the badge and the strip
     * are refreshed from picList.
     */
    private void addPic2List(String filepath) {
        Bimp.cameradrr.add(filepath);
        picList.add(filepath);
        camera_preview_pics_num.setVisibility(View.VISIBLE);
        camera_preview_pics_num.setText("" + picList.size());
        addCameraPic();
    }

    /**
     * Builds four placeholder slots with their delete icons hidden, and also hides the badge.
     */
    private void addEmptyView() {
        camera_pics_layout.removeAllViews();
        camera_preview_pics_num.setVisibility(View.GONE);
        for (int i = 0; i < 4; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.camera_img_layout, null);
            ImageView img = (ImageView) view.findViewById(R.id.camera_shot_pic);
            ImageView imgDel = (ImageView) view
                    .findViewById(R.id.camera_shot_pic_del);
            imgDel.setVisibility(View.GONE);
            ImageLoaderUtil.loadingImg(mContext,R.drawable.camera_select_pic_empty,img,R.drawable.default_logo_50);
            camera_pics_layout.addView(view);
        }
    }

    /**
     * Picks the layout by count; for example, with 2 pictures slots 0 and 1 show thumbnails and
     * slots 2 and 3 show placeholders, while 4 or more use one view per picture.
     */
    private void addCameraPic() {
        switch (picList.size()) {
            case 0:
                addEmptyView();
                break;
            case 1:
                addEmptyViewAndPic(1);
                break;
            case 2:
                addEmptyViewAndPic(2);
                break;
            case 3:
                addEmptyViewAndPic(3);
                break;
            default:
                addCameraPicThan4();
                break;
        }
    }

    private void addEmptyViewAndPic(int num) {

        camera_pics_layout.removeAllViews();
        // num reaches 0 when the last picture is deleted from the four-slot layout, since the
        // delete handler passes num - 1 with num = 1.
        if (num == 0) {
            addEmptyView();
            return;
        }
        for (int i = 0; i < 4; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.camera_img_layout, null);
            ImageView img = (ImageView) view.findViewById(R.id.camera_shot_pic);
            ImageView imgDel = (ImageView) view.findViewById(R.id.camera_shot_pic_del);
            if (i < num) {
                ImageLoaderUtil.loadingImg(mContext,new File(picList.get(i)),img, ImageLoaderUtil.loading_50);
                imgDel.setVisibility(View.VISIBLE);
                int position = i;
                // num is passed so that a delete can rebuild the strip with one fewer picture.
                OperatePic(false, img, imgDel, position, num);
            } else {
                ImageLoaderUtil.loadingImg(mContext,R.drawable.camera_select_pic_empty,img,R.drawable.default_logo_50);
                imgDel.setVisibility(View.GONE);
            }
            camera_pics_layout.addView(view);
        }
    }

    private void addCameraPicThan4() {
        camera_pics_layout.removeAllViews();
        // After a delete leaves three pictures, addCameraPic switches back to the four-slot
        // layout; this cannot loop, because a size below four never reaches the default case.
        if (picList.size() < 4) {
            addCameraPic();
        } else {
            if (picList != null && picList.size() > 0) {
                for (int i = 0; i < picList.size(); i++) {
                    final int position = i;
                    final View view = LayoutInflater.from(mContext).inflate(R.layout.camera_img_layout, null);
                    ImageView img = (ImageView) view.findViewById(R.id.camera_shot_pic);
                    ImageView imgDel = (ImageView) view.findViewById(R.id.camera_shot_pic_del);
                    ImageLoaderUtil.loadingImg(mContext,new File(picList.get(i)), img, ImageLoaderUtil.loading_50);
                    camera_pics_layout.addView(view);
                    OperatePic(true, img, imgDel, position, 0);
                    // A scroll is posted for each added view, and every posted scroll moves to the
                    // current end.
                    scrollToEnd();
                }
            } else {
                camera_preview_pics_num.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 让滑动条到最后一张
     */
    private void scrollToEnd() {
        // Posting defers the scroll to a later message on the main looper, after the views just
        // added; left is content width minus visible width, clamped to 0 when everything fits,
        // e.g. 900 - 720 scrolls 180 px.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(10);
                    int left = camera_pics_layout.getMeasuredWidth() - camera_pics_Horlayout.getWidth();
                    if (left < 0) {
                        left = 0;
                    }
                    camera_pics_Horlayout.scrollTo(left, 0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void OperatePic(final boolean isThan4, final ImageView img,
                            final ImageView imgDel, final int position, final int num) {
        // Delete scans both shared lists and removes entries whose path equals the picture at
        // position, then drops that picture from picList and rebuilds the strip in the same layout
        // mode.
        imgDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (int i = 0; i < picList.size(); i++) {
                    if (i < Bimp.tempSelectBitmap.size()) {
                        if (picList.get(position).equals(Bimp.tempSelectBitmap.get(i).imagePath)) {
                            Bimp.tempSelectBitmap.remove(i);
                        }
                    }
                    if (i < Bimp.cameradrr.size()) {
                        if (picList.get(position).equals(Bimp.cameradrr.get(i))) {
                            Bimp.cameradrr.remove(i);
                        }
                    }
                }
                picList.remove(position);
                // The badge is shown again after the removal; if the count reaches zero in the
                // four-slot layout, addEmptyView hides it again.
                camera_preview_pics_num.setVisibility(View.VISIBLE);
                camera_preview_pics_num.setText("" + picList.size());
                if (isThan4) {
                    addCameraPicThan4();
                } else {
                    addEmptyViewAndPic(num - 1);
                }
            }
        });
        // A snapshot of the paths taken when the listener is set; it stays current because the
        // strip is rebuilt after every change.
        final String[] imgUrls=(String[]) picList.toArray(new String[picList.size()]);
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putSerializable("urls",imgUrls);
                bundle.putInt("position",position);
                // Opens the image viewer with every path and this slot's index, so it starts on
                // the tapped picture.
                Go2Util.startDetailActivity(mContext, sign, "ImageViewer", null, bundle);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Like the cancel button, back stops any open preview and discards this session's camera
        // shots.
        if (mCamera != null) {
            stopCameraPreview();
        }
        Bimp.cameradrr.clear();
    }


}
