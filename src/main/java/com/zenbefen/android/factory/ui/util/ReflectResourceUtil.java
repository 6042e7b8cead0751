/*
 * Looks up resource ids by name through Resources.getIdentifier in the app's own package.
 */
package com.zenbefen.android.factory.ui.util;

import android.content.Context;

/**
 * 按名称查找应用的资源 id，找不到时返回 0。
 */
public class ReflectResourceUtil {

    /**
     * 名称可以带文件后缀（如 "navbar_bg.png"），查找时去掉后缀
     */
    public static int getDrawableId(Context context, String name) {
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot intact, and only the last suffix is removed:
        // "a.b.png" becomes "a.b".
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return getId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    private static int getId(Context context, String name, String type) {
        // type picks the resource kind, so one name can map to different ids as drawable, string
        // or color.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
