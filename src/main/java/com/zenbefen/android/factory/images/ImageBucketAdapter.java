/*
 * Binds the ImageBucket list to folder rows that reuse views through a Holder kept in each row's
 * tag. Covers are decoded through the shared AlbumHelper cache at a fixed density-scaled size, so
 * scrolling back to a folder reuses the cached bitmap.
 */
package com.zenbefen.android.factory.images;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;

import java.util.List;

/**
 * 相册文件夹列表的适配器：每格显示文件夹里最新一张图作封面，下面是文件夹名和图片数。
 */
public class ImageBucketAdapter extends BaseAdapter {
    private List<ImageBucket> dataList;
    private LayoutInflater inflater;
    private AlbumHelper helper;
    /** 封面解码的目标边长（像素） */
    private int thumbSize;

    public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
        this.dataList = list;
        this.inflater = LayoutInflater.from(act);
        this.helper = AlbumHelper.getHelper();
        // 160 dp in pixels; for example, density 3.0 gives 480.
        this.thumbSize = (int) (160 * act.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty rather than failing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflates a row only when there is no recycled view; otherwise the Holder from the
        // recycled view's tag is reused, avoiding findViewById on every scroll.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.images_item_image_bucket, parent, false);
            holder = new Holder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ImageBucket bucket = dataList.get(position);
        holder.name.setText(bucket.bucketName);
        holder.count.setText(bucket.count + "张");
        // Cleared first so a recycled row does not keep the previous folder's cover when this
        // folder has no images.
        holder.image.setImageBitmap(null);
        if (bucket.imageList != null && bucket.imageList.size() > 0) {
            // Decoding happens synchronously on the calling thread unless the cover is already in
            // the thumbnail cache.
            holder.image.setImageBitmap(helper.getThumbnail(bucket.imageList.get(0).imagePath, thumbSize));
        }
        return convertView;
    }

    private static class Holder {
        ImageView image;
        TextView name;
        TextView count;
    }
}
