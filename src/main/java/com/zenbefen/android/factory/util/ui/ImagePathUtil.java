/*
 * Turns a Uri from a gallery or document picker into a file path, and records the media-store id
 * when the Uri came from the media documents provider. getPath resets selectionId on every call,
 * so getSelectionId only describes the most recent getPath. Both content branches end in
 * queryData, which reads the DATA column of the first row.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 把相册、文件选择器返回的 Uri 换成文件路径（4.4 起选择器返回的是文档 Uri）。
 */
public class ImagePathUtil {

    /** 上一次 getPath 解析出的媒体库记录 id，没有时为 null */
    private static String selectionId;

    public static String getSelectionId() {
        return selectionId;
    }

    /**
     * file: 直接取路径；媒体文档（"image:12" 这样的文档 id）按类型和 id 查媒体库；
     * 其他 content: 直接查它的 _data 列。查不到时返回 null。
     */
    public static String getPath(Context context, Uri uri) {
        // Cleared first so an id from an earlier Uri never outlives this call.
        selectionId = null;
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // A document id such as "image:12" gives split[0] "image" and split[1] "12"; any type
            // other than video or audio falls back to images. The id must contain a colon followed
            // by a number, or split[1] or parseLong throws.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            Uri contentUri;
            if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            selectionId = split[1];
            // Appends the numeric id to the media collection Uri, giving the row for that item.
            return queryData(context, ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // content Uris from other providers are queried directly; if a provider has no DATA
            // column, the result is null.
            return queryData(context, uri);
        }
        return null;
    }

    private static String queryData(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            // Only DATA is projected, so it is always column 0 below.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // Any query failure, such as a missing column or a denied permission, is swallowed,
            // and the method falls through to null.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
