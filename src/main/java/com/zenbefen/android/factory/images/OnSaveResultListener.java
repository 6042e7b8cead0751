/*
 * Callback interface that hands over the path of a saved camera photo.
 */
package com.zenbefen.android.factory.images;

/**
 * 自定义相机拍的照片存好了，filepath 是存下的 jpg 文件。
 */
public interface OnSaveResultListener {
    void onSaveImageResult(String filepath);
}
