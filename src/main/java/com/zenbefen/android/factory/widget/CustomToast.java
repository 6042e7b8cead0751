/*
 * Shows every app toast through one entry point. The overloads default the duration to short and
 * resolve string resources. Type 100, 101 or 102 then swaps in an inflated layout with a matching
 * icon above the text, while any other type keeps the plain system toast.
 */
package com.zenbefen.android.factory.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.R;

/**
 * 全应用统一的 Toast。type 决定样式：100 提醒、101 失败、102 成功，各带一个图标；
 * 其它值（一般传 0）就是系统的纯文字 Toast。duration 照 Toast.LENGTH_SHORT / LENGTH_LONG 传。
 */
public class CustomToast {
    private static final int WARM = 100;
    private static final int FAILURE = 101;
    private static final int SUCCESS = 102;

    public static void showToast(Context context, String msg, int type) {
        showToast(context, msg, Toast.LENGTH_SHORT, type);
    }

    public static void showToast(Context context, int resId, int type) {
        // getString throws Resources.NotFoundException for an unknown resId, before any toast is
        // created.
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT, type);
    }

    public static void showToast(Context context, int resId, int duration, int type) {
        showToast(context, context.getString(resId), duration, type);
    }

    public static void showToast(Context context, String msg, int duration, int type) {
        Toast toast = Toast.makeText(context, msg, duration);
        int icon = getIcon(type);
        // getIcon returns 0 for any unmapped type, so 0, or a value such as 103, skips the custom
        // layout entirely.
        if (icon != 0) {
            // 带图标的样式：图标在上，文字在下
            View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
            ((ImageView) view.findViewById(R.id.custom_toast_img)).setImageResource(icon);
            ((TextView) view.findViewById(R.id.custom_toast_text)).setText(msg);
            // The message is set on the custom TextView as well, because setView replaces the
            // default view that makeText filled in.
            toast.setView(view);
        }
        toast.show();
    }

    private static int getIcon(int type) {
        switch (type) {
        case WARM:
            return R.drawable.toast_warm;
        case FAILURE:
            return R.drawable.toast_failure;
        case SUCCESS:
            return R.drawable.toast_success;
        default:
            return 0;
        }
    }
}
