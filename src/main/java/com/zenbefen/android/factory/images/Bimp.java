/*
 * Static lists shared by the picture-selection screens. They live for the whole process, so each
 * publish must call clearContainer or old picks carry over.
 */
package com.zenbefen.android.factory.images;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择在各界面之间共享的结果
 */
public class Bimp {
    /** 相册中当前选中的图片 */
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
    /** 拍照得到的图片路径 */
    public static List<String> cameradrr = new ArrayList<String>();
    /** 最终选定的图片路径 */
    public static List<String> drr = new ArrayList<String>();

    /** 一次发布结束，清掉选中的、拍的和选定的图片 */
    public static void clearContainer() {
        tempSelectBitmap.clear();
        cameradrr.clear();
        drr.clear();
    }
}
