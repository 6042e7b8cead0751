/*
 * Shows waiting dialogs in two styles: a borderless dialog with a spinner layout and a message,
 * and the platform ProgressDialog. Each is already showing when returned and must be closed by the
 * caller; dismissProgress does that for the first style.
 */
package com.zenbefen.android.factory.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenbefen.android.factory.R;

/**
 * 转圈等待框：一个进度圈加一行提示文字，调用方拿到返回的 Dialog 自己关。
 */
public class MMProgress {

    /**
     * cancelable 为 false 时返回键和点外面都关不掉，只能等调用方 dismiss。
     */
    public static Dialog showProgress(Context context, String msg, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        // Window features must be requested before setContentView, or the platform throws; this
        // removes the title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.progress_layout, null);
        ((TextView) view.findViewById(R.id.progress_msg)).setText(msg);
        dialog.setContentView(view);
        // The transparent window background leaves only the inflated layout's own drawing visible,
        // without the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * 系统样式的等待框：标题可为 null，msg 为提示文字。
     */
    public static ProgressDialog showProgressDlg(Context context, String title, String msg, boolean indeterminate,
                                                 boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // ProgressDialog.show creates, shows and returns the dialog in one call.
        return ProgressDialog.show(context, title, msg, indeterminate, cancelable, cancelListener);
    }

    /**
     * 同上，提示文字取自字符串资源。
     */
    public static ProgressDialog showProgressDlg(Context context, String title, int msgResId, boolean indeterminate,
                                                 boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        return showProgressDlg(context, title, context.getString(msgResId), indeterminate, cancelable, cancelListener);
    }

    /** 关掉 showProgress 返回的等待框，为空或已关时不处理 */
    public static void dismissProgress(Dialog dialog) {
        // A null or already hidden dialog is ignored, so calling this twice, or before any dialog
        // exists, does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
