/*
 * Shows one album folder's images as a grid with an extra camera cell at the end, and lets the
 * user tick images into the shared Bimp.tempSelectBitmap list. getView binds each recycled cell
 * through Holder and attaches a click listener that calls toggle. toggle adds or removes an image
 * by path and refuses additions once selectedCount reaches max_count. It then redraws the grid and
 * reports the new count to TextCallback. The selection lives in Bimp rather than in the adapter,
 * so ticks survive switching folders, and any adapter over the same lists sees the same state.
 */
package com.zenbefen.android.factory.images;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenbefen.android.factory.R;

import java.util.List;

/**
 * 一个相册文件夹里图片的网格适配器。点一格即勾选或取消，选中的图片记在
 * Bimp.tempSelectBitmap 里（所以切换文件夹后选择仍在），已选数量连同 Bimp.cameradrr
 * 里的拍照图一起不超过 max_count；数量变化通过 TextCallback 告诉页面。
 * 最后一格是相机，打开 CustomCameraActivity 拍照。
 */
public class ImageGroupBuyGridAdapter extends BaseAdapter {

    /**
     * Receives the combined count of album and camera selections after every change, and once when
     * it is set.
     */
    public interface TextCallback {
        public void onListen(int count);
    }

    private Activity act;
    private List<ImageItem> dataList;
    /**
     * Cap on tempSelectBitmap and cameradrr together, not on this folder alone.
     */
    private int max_count;
    private TextCallback textcallback;
    private LayoutInflater inflater;
    private AlbumHelper helper;
    /** 缩略图解码的目标边长（像素） */
    private int thumbSize;

    public ImageGroupBuyGridAdapter(Activity act, List<ImageItem> list, int max_count) {
        this.act = act;
        this.dataList = list;
        this.max_count = max_count;
        this.inflater = LayoutInflater.from(act);
        this.helper = AlbumHelper.getHelper();
        // 90 dp converted to pixels: on a screen with density 2.0, thumbnails decode at 180 px.
        this.thumbSize = (int) (90 * act.getResources().getDisplayMetrics().density);
    }

    /**
     * 设置回调时立即报告一次当前数量，页面回到前台时底栏与已选状态保持一致。
     */
    public void setTextCallback(TextCallback listener) {
        textcallback = listener;
        if (textcallback != null) {
            textcallback.onListen(selectedCount());
        }
    }

    @Override
    public int getCount() {
        // One extra cell for the camera; a null list still shows that cell.
        return (dataList == null ? 0 : dataList.size()) + 1;
    }

    @Override
    public Object getItem(int position) {
        // The camera cell has no item, so position dataList.size() returns null.
        return position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.images_groupbuy_item_grid, parent, false);
            holder = new Holder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.selected = (ImageView) convertView.findViewById(R.id.photo_selected);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (position == dataList.size()) {
            holder.image.setImageResource(R.drawable.camera_select_pic_empty);
            // Clears a check mark that a recycled image cell may still show.
            holder.selected.setImageDrawable(null);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(act, CustomCameraActivity.class);
                    // Forwards the bundle this activity was started with, so the camera screen
                    // gets the same extras.
                    intent.putExtra("extra", act.getIntent().getBundleExtra("extra"));
                    act.startActivity(intent);
                }
            });
            return convertView;
        }
        final ImageItem item = dataList.get(position);
        holder.image.setImageBitmap(helper.getThumbnail(item.imagePath, thumbSize));
        // Selection state is looked up in the shared list on every bind and never kept in the
        // cell, so recycled cells always show the right mark.
        holder.selected.setImageResource(indexOfSelected(item.imagePath) >= 0
                ? R.drawable.pics_checked_2x : R.drawable.pics_uncheck_2x);
        // A new listener per bind captures the current item and replaces the one left from the
        // view's previous position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(item);
            }
        });
        return convertView;
    }

    /**
     * 勾选或取消一张图。按路径比较，因为经 Intent 传来的列表里是另一份 ImageItem。
     */
    private void toggle(ImageItem item) {
        int index = indexOfSelected(item.imagePath);
        if (index >= 0) {
            Bimp.tempSelectBitmap.remove(index);
        } else if (selectedCount() >= max_count) {
            Toast.makeText(act, "最多只能选择" + max_count + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            Bimp.tempSelectBitmap.add(item);
        }
        // Redraws every visible cell so the check marks match the shared list.
        notifyDataSetChanged();
        if (textcallback != null) {
            textcallback.onListen(selectedCount());
        }
    }

    /**
     * Linear scan by path; returns the first matching index, or -1.
     */
    private int indexOfSelected(String path) {
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            if (Bimp.tempSelectBitmap.get(i).imagePath.equals(path)) {
                return i;
            }
        }
        return -1;
    }

    private int selectedCount() {
        return Bimp.tempSelectBitmap.size() + Bimp.cameradrr.size();
    }

    private static class Holder {
        ImageView image;
        ImageView selected;
    }
}
