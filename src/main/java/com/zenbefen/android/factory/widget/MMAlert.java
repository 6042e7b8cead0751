/*
 * Wraps the common dialogs: a two-button confirmation, an item list, a dialog around a caller's
 * view and a single-line input. Each one is built, shown at once and returned, so the caller can
 * dismiss it. Button outcomes go back through a platform click listener, OnAlertSelectId or
 * OnDialogClick. With OnDialogClick, onClickPreListener always runs before the dialog is built.
 * Closing by the back key or an outside touch calls nothing, since only the two buttons are wired.
 */
package com.zenbefen.android.factory.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * 常用的对话框：确认框、选项列表、自定义内容框和输入框。按钮的处理交给调用方。
 */
public class MMAlert {

    /** 选项列表里点了第 whichButton 项（从 0 起）；带取消项时，取消是最后一项 */
    public interface OnAlertSelectId {
        /**
         * With items {"A","B"} and a cancel label, tapping the cancel row reports 2.
         */
        void onClick(int whichButton);
    }

    /**
     * 确认框和输入框的回调：onClickPreListener 在框显示前给调用方预填输入框（确认框为 null），
     * onOkListener 收到"确定"时输入框里的文字（确认框为空串），onCancelListener 是"取消"。
     */
    public interface OnDialogClick {
        void onClickPreListener(EditText et);

        void onOkListener(String content);

        void onCancelListener(EditText et);
    }

    /**
     * 确认框：ok 接“确定”，cancel 接“取消”，两者都可为 null（为 null 时点了只是关掉）。
     */
    public static Dialog showAlert(Context context, String msg, String title,
                                   DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        return showAlert(context, msg, title, "确定", "取消", ok, cancel);
    }

    /**
     * 确认框，两个按钮的文字由调用方给出。
     */
    public static Dialog showAlert(Context context, String msg, String title, String okText, String cancelText,
                                   DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(okText, ok)
                .setNegativeButton(cancelText, cancel)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * 选项列表：cancelText 不为 null 时在最后加一个取消项，它也回调（序号为 items.length）。
     */
    public static Dialog showAlert(Context context, String title, String[] items, String cancelText,
                                   final OnAlertSelectId listener) {
        String[] all = items;
        // A null cancelText passes items through unchanged, so which then ranges only over 0 to
        // items.length - 1.
        if (cancelText != null) {
            all = new String[items.length + 1];
            System.arraycopy(items, 0, all, 0, items.length);
            all[items.length] = cancelText;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(all, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // listener is called without a null check, so it must not be null; a
                        // setItems dialog closes itself after a row is tapped.
                        listener.onClick(which);
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * 内容为 view 的框；width、height 为 0 时按内容大小。
     */
    public static Dialog showAlert(Context context, View view, boolean cancelable, int width, int height) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        // cancelable governs both the back key and outside touches, so false leaves dismissal
        // entirely to the caller.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        // The size is changed after show(), on the attributes of the window as shown. Only
        // positive values are applied, so 0, MATCH_PARENT (-1) and WRAP_CONTENT (-2) all keep the
        // size the dialog chose.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        if (width > 0) {
            lp.width = width;
        }
        if (height > 0) {
            lp.height = height;
        }
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    /**
     * 确认框，按钮结果交给 OnDialogClick；okText、cancelText 为 null 时用“确定”“取消”，
     * icon 不为 null 时显示在标题旁。
     */
    public static Dialog showAlert(Context context, Bitmap icon, String msg, String title, String okText,
                                   String cancelText, final OnDialogClick listener, boolean cancelable) {
        // Passing null tells the caller this variant has no input field to prepare.
        listener.onClickPreListener(null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(okText == null ? "确定" : okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A confirmation has no text, so OK always hands over the empty string and
                        // Cancel hands over null.
                        listener.onOkListener("");
                    }
                })
                .setNegativeButton(cancelText == null ? "取消" : cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancelListener(null);
                    }
                });
        if (icon != null) {
            // The bitmap is wrapped with the context's resources so it is scaled for the screen
            // density like other drawables.
            builder.setIcon(new BitmapDrawable(context.getResources(), icon));
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * 输入框：先让调用方预填，"确定"时把输入的文字交回。
     */
    public static Dialog showInputDialog(Context context, Bitmap icon, String title, final OnDialogClick listener) {
        final EditText input = new EditText(context);
        // The caller gets the EditText before it joins the dialog, so it can preset text, hint or
        // input type.
        listener.onClickPreListener(input);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leading and trailing spaces are removed: "  abc " reaches onOkListener
                        // as "abc", and input of spaces only becomes "".
                        listener.onOkListener(input.getText().toString().trim());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel receives the field itself, so the caller can still read or clear
                        // what was typed.
                        listener.onCancelListener(input);
                    }
                });
        if (icon != null) {
            builder.setIcon(new BitmapDrawable(context.getResources(), icon));
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
