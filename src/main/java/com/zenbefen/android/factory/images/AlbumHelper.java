/*
 * Scans the device's images once through MediaStore, groups them into ImageBucket objects by
 * folder, and keeps that result until a refresh is asked for. It also holds an LRU cache of
 * decoded thumbnails that the folder adapter reads through getThumbnail. A single shared instance
 * is used, and init must supply a ContentResolver before the first scan; cr stays null until then.
 */
package com.zenbefen.android.factory.images;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 读取系统媒体库里的本地图片，按所在文件夹（bucket）分组，供相册选择页使用。
 * 单例：getHelper() 取得实例，使用前先 init(Context)。同时缓存网格里显示的缩略图。
 */
public class AlbumHelper {
    private static AlbumHelper instance;

    private ContentResolver cr;
    /**
     * 以 bucket id 为键；按图片从新到旧查询，所以最近有新图的文件夹排在前面。
     */
    private final LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
    private boolean hasBuildImagesBucketList = false;

    /**
     * 缩略图缓存，以图片路径为键，按字节数限制在 8M 以内。
     */
    private final LruCache<String, Bitmap> thumbCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private AlbumHelper() {
    }

    /**
     * Created lazily on the first call, then the same instance is returned for the rest of the
     * process.
     */
    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        cr = context.getContentResolver();
    }

    /**
     * 取得相册文件夹列表。refresh 为 false 时沿用上次读到的结果（第一次总会去读），
     * 为 true 时重新查询媒体库。
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || !hasBuildImagesBucketList) {
            buildImagesBucketList();
        }
        // Returns a new list each call, so callers cannot reorder or remove map entries. The
        // ImageBucket objects themselves are shared, not copied.
        return new ArrayList<ImageBucket>(bucketList.values());
    }

    private void buildImagesBucketList() {
        // Cleared first so a refresh drops folders that no longer have images.
        bucketList.clear();
        String[] columns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the folder list empty, but the scan is still marked as built below.
        if (cur != null) {
            try {
                int idIndex = cur.getColumnIndex(MediaStore.Images.Media._ID);
                int bucketIdIndex = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int bucketNameIndex = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int dataIndex = cur.getColumnIndex(MediaStore.Images.Media.DATA);
                while (cur.moveToNext()) {
                    String path = cur.getString(dataIndex);
                    // 没有文件路径的记录无法上传，跳过
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    ImageItem item = new ImageItem();
                    item.imageId = cur.getString(idIndex);
                    item.imagePath = path;

                    String bucketId = cur.getString(bucketIdIndex);
                    ImageBucket bucket = bucketList.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        // The folder name comes from the first row seen for that bucket, which is
                        // its newest image because of the DESC order.
                        bucket.bucketName = cur.getString(bucketNameIndex);
                        bucket.imageList = new ArrayList<ImageItem>();
                        bucketList.put(bucketId, bucket);
                    }
                    bucket.imageList.add(item);
                    // count rises only together with imageList, so it always equals the list size.
                    // Rows skipped for a missing path are excluded from both.
                    bucket.count++;
                }
            } finally {
                cur.close();
            }
        }
        hasBuildImagesBucketList = true;
    }

    /**
     * 按边长约 size 像素解码图片的缩略图（2 的幂次缩小），结果放进缓存；
     * 文件读不出时返回 null。
     */
    Bitmap getThumbnail(String path, int size) {
        // The cache is keyed by path alone, so a hit returns the earlier bitmap even when a
        // different size is asked for now.
        Bitmap bitmap = thumbCache.get(path);
        if (bitmap != null) {
            return bitmap;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // Doubles the sample factor while both sides would stay at least size. Example: 4000x3000
        // with size 480 goes 1, 2, 4; at 8 the height gives 375, which is below 480, so sample 4
        // decodes to about 1000x750.
        while (opts.outWidth / (sample * 2) >= size && opts.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap != null) {
            // Only successful decodes are cached, so an unreadable file is retried on every call.
            thumbCache.put(path, bitmap);
        }
        return bitmap;
    }
}
