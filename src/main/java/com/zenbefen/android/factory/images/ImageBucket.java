/*
 * Plain holder filled by AlbumHelper, which keeps count equal to the number of entries in
 * imageList.
 */
package com.zenbefen.android.factory.images;

import java.util.List;

/**
 * 一个相册文件夹：名称、图片数和其中的图片（从新到旧）。imageList 是 ArrayList，
 * 可以整个作为 Serializable 放进 Intent 交给图片网格页。
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
