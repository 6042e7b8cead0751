/*
 * Lets the user pick images from one album in a grid and hands the chosen paths back through the
 * shared static lists in Bimp. The image list and max_count arrive as intent extras and are passed
 * to ImageGroupBuyGridAdapter, whose TextCallback reports the selected count to update the bottom
 * bar. Preview opens an ImageViewer with the paths in Bimp.tempSelectBitmap. "Next" calls
 * complete(), which closes the album screens recorded in ImagesSelectionActivity.choicePicsList,
 * appends camera paths and then selected paths to Bimp.drr, and clears the temporary lists. Cancel
 * clears those lists without appending anything.
 */
package com.zenbefen.android.factory.images;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.widget.MMProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用GridView展示相册中的照片并进行选择
 */
public class ImageGroupBuyGridActivity extends BaseSimpleActivity {
    private ImageGroupBuyGridAdapter adapter; // 自定义的适配器
    private AlbumHelper helper;
    @InjectByName
    private GridView groupbuy_gridview;
    @InjectByName
    private TextView groupbuy_pics_num, groupbuy_pics_next, groupbuy_pics_preview_bt;
    /**
     * ImagesSelectionActivity adds itself here in its onCreate; this static list outlives any
     * single activity instance.
     */
    public static List<Activity> allPicsList = new ArrayList<>();
    public static final String EXTRA_IMAGE_LIST = "imagelist";

    private Dialog mDialog;
    protected String fileDir;
    public static final int SAVE_IMGPATH = 1;
    public static final int DEL_IMGPATH = 2;
    /**
     * Menu id used both when adding the cancel text view to the action bar and when matching it in
     * onMenuClick.
     */
    private final int CANCEL = 3;
    /**
     * Set on the first "next" tap so a second tap cannot show another dialog or run complete()
     * again; it is not reset because complete() finishes the activity.
     */
    private boolean loading = false;
    private int max_count;
    private List<ImageItem> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.pics_groupbuy_images_grid);
        Injection.init(this);
        // Falls back to 1 when the caller sends no "max_count", so only a single image can be
        // chosen by default.
        max_count = getIntent().getIntExtra("max_count", 1);
        // The list comes from the album bucket the user tapped in ImagesSelectionActivity, which
        // sends it under the same EXTRA_IMAGE_LIST key.
        dataList = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);
        actionBar.setTitle("相机胶卷");
        // 0x6fff7200 is the #ff7200 orange used for the enabled state, with alpha 0x6f (about 44%
        // opacity), so "next" starts out looking disabled.
        groupbuy_pics_next.setTextColor(0x6fff7200);
        groupbuy_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        initTools();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is rebuilt on every resume from the same dataList and max_count, so the grid
        // is redrawn after returning from another screen such as the preview.
        adapter = new ImageGroupBuyGridAdapter(this, dataList, max_count);
        groupbuy_gridview.setAdapter(adapter);
        adapter.setTextCallback(new ImageGroupBuyGridAdapter.TextCallback() {
                                    @Override
                                    public void onListen(int count) {
                                        // With nothing selected the count badge is hidden; the
                                        // "next" click handler checks that visibility, so hiding
                                        // it here also disables "next".
                                        if (count == 0) {
                                            groupbuy_pics_num.setVisibility(View.GONE);
                                            groupbuy_pics_preview_bt.setTextColor(Color.parseColor("#999999"));
                                            groupbuy_pics_next.setTextColor(0x6fff7200);
                                            groupbuy_pics_num.setText(count + "");
                                        } else {
                                            groupbuy_pics_num.setVisibility(View.VISIBLE);
                                            groupbuy_pics_preview_bt.setTextColor(Color.parseColor("#1b1b1b"));
                                            groupbuy_pics_next.setTextColor(Color.parseColor("#ff7200"));
                                            groupbuy_pics_num.setText(count + "");
                                        }
                                    }
                                }
        );
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        TextView mCancelTV = Util.getNewTextView(mContext);
        mCancelTV.setText("取消");
        mCancelTV.setPadding(0, 0, Util.toDip(14), 0);
        mCancelTV.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
        actionBar.addCustomerMenu(CANCEL, mCancelTV);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        switch (mid) {
            case CANCEL:
                // Finishes every album-list activity recorded when a bucket was opened, so
                // cancelling returns past them too; the list itself is not cleared here.
                if (ImagesSelectionActivity.choicePicsList != null) {
                    for (int i = 0; i < ImagesSelectionActivity.choicePicsList.size(); i++) {
                        ImagesSelectionActivity.choicePicsList.get(i).finish();
                    }
                }
                // Drops both pending selections so nothing carries over into the next time the
                // picker is opened.
                Bimp.tempSelectBitmap.clear();
                Bimp.cameradrr.clear();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Makes sure the storage directory from StorageUtils exists and initialises the shared
     * AlbumHelper with the application context.
     */
    private void initTools() {
        //确保存储目录存在
        fileDir = StorageUtils.getPath(mContext);
        File file = new File(fileDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
    }

    private void setListener() {
        groupbuy_pics_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The badge is visible only when the adapter has reported a non-zero count, so
                // this acts as a "something is selected" check.
                if (groupbuy_pics_num.getVisibility() != View.GONE) {
                    if (!loading) {
                        loading = true;
                        // The dialog is created before complete() runs, so mDialog is non-null
                        // when complete() checks and dismisses it.
                        mDialog = MMProgress.showProgress(mContext,"正在获取图片...",false);
                        complete();
                    }
                }
            }
        });

        groupbuy_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Tapping a cell only redraws the grid; this listener changes no selection state
                // itself.
                adapter.notifyDataSetChanged();
            }

        });

        groupbuy_pics_preview_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Preview is skipped when nothing is selected; otherwise the selected paths are
                // copied in order into a String array under the "urls" key.
                if (Bimp.tempSelectBitmap.size() != 0) {
                    ArrayList<String> preList = new ArrayList<String>();
                    for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                        preList.add(Bimp.tempSelectBitmap.get(i).imagePath);
                    }
                    String[] imgUrls = preList.toArray(new String[preList.size()]);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("urls", imgUrls);
                    Go2Util.startDetailActivity(mContext, sign, "ImageViewer", null, bundle);
                }


            }
        });
    }

    /**
     * 点击确定按钮
     */
    private void complete() {
        // Runs the same album-screen cleanup as cancel, before the result lists are changed.
        if (ImagesSelectionActivity.choicePicsList != null) {
            for (int i = 0; i < ImagesSelectionActivity.choicePicsList.size(); i++) {
                ImagesSelectionActivity.choicePicsList.get(i).finish();
            }
        }
        // Camera paths are appended before gallery selections. For example, with cameradrr [c1]
        // and selections with paths [a, b], Bimp.drr gains c1, a, b after whatever it already
        // held.
        if (Bimp.cameradrr.size() != 0) {
            for (int i = 0; i < Bimp.cameradrr.size(); i++) {
                Bimp.drr.add(Bimp.cameradrr.get(i));
            }
        }
        if (Bimp.tempSelectBitmap.size() != 0) {
            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                Bimp.drr.add(Bimp.tempSelectBitmap.get(i).imagePath);
            }
        }
        // Cleared only after copying, so the paths survive in Bimp.drr while the temporary lists
        // are emptied for the next pick.
        Bimp.cameradrr.clear();
        Bimp.tempSelectBitmap.clear();

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        finish();
    }
}
