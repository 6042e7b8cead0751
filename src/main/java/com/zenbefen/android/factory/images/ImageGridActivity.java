/*
 * Shows one folder's images in a grid. ImageGroupBuyGridAdapter records picks and reports the
 * running count to update the finish button. On finish, the folder list screens are closed, camera
 * shots and then album picks are appended to Bimp.drr, and both temporary lists are emptied. The
 * selection thus leaves this screen only through the static Bimp lists.
 */
package com.zenbefen.android.factory.images;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.BaseSimpleActivity;

import java.util.List;

/**
 * 用 GridView 展示一个相册文件夹里的图片并勾选（普通上传入口）。
 * 选中的图片先记在 Bimp.tempSelectBitmap；点“完成”后把路径追加到 Bimp.drr，
 * 关掉相册页，回到发起选择的页面，由它从 Bimp.drr 取图。
 */
public class ImageGridActivity extends BaseSimpleActivity {
    public static final String EXTRA_IMAGE_LIST = "imagelist";

    private GridView gridView;
    private TextView finishBt;
    private ImageGroupBuyGridAdapter adapter;
    private List<ImageItem> dataList;
    private int max_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.images_image_grid);
        // 相册页把图片列表、最多张数和按钮颜色直接放在 Intent 里传来
        max_count = getIntent().getIntExtra("max_count", 1);
        // An unchecked cast of the Serializable extra. It is null when the extra is missing and is
        // handed to the adapter as is.
        dataList = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);
        actionBar.setTitle("选择图片");
        // 相机页点“完成”时关掉 allPicsList 里的相册页
        ImageGroupBuyGridActivity.allPicsList.add(this);

        gridView = (GridView) findViewById(R.id.gridview);
        finishBt = (TextView) findViewById(R.id.images_grid_finish);
        finishBt.setBackgroundColor(getIntent().getIntExtra("buttonColor", Color.parseColor("#2497f2")));
        finishBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts camera shots too, so a click with nothing picked anywhere is ignored.
                if (Bimp.tempSelectBitmap.size() + Bimp.cameradrr.size() > 0) {
                    complete();
                }
            }
        });

        adapter = new ImageGroupBuyGridAdapter(this, dataList, max_count);
        gridView.setAdapter(adapter);
        adapter.setTextCallback(new ImageGroupBuyGridAdapter.TextCallback() {
            @Override
            public void onListen(int count) {
                finishBt.setText("完成(" + count + "/" + max_count + ")");
                // The button is disabled while the adapter reports zero, on top of the size check
                // in the click handler.
                finishBt.setEnabled(count > 0);
            }
        });
    }

    /**
     * 点击完成：关掉相册文件夹页，把拍照图和选中的图依次放进 Bimp.drr，清空临时选择。
     */
    private void complete() {
        // Finishes every activity in ImagesSelectionActivity.choicePicsList. The list itself is
        // not emptied here.
        for (int i = 0; i < ImagesSelectionActivity.choicePicsList.size(); i++) {
            ImagesSelectionActivity.choicePicsList.get(i).finish();
        }
        // Camera shots go in before album picks, and both are appended, so paths already in
        // Bimp.drr are kept ahead of them.
        for (int i = 0; i < Bimp.cameradrr.size(); i++) {
            Bimp.drr.add(Bimp.cameradrr.get(i));
        }
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            Bimp.drr.add(Bimp.tempSelectBitmap.get(i).imagePath);
        }
        // Emptied so the next selection starts fresh, while Bimp.drr keeps the result for the
        // screen that started the selection.
        Bimp.cameradrr.clear();
        Bimp.tempSelectBitmap.clear();
        finish();
    }
}
