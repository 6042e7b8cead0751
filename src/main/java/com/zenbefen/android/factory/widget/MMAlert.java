package com.zenbefen.android.factory.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 常用的确认框。showAlert 给出标题、内容和“确定”“取消”两个按钮，按钮的处理交给调用方。
 */
public class MMAlert {

    /**
     * 确认框：ok 接“确定”，cancel 接“取消”，两者都可为 null（为 null 时点了只是关掉）。
     */
    public static Dialog showAlert(Context context, String msg, String title,
                                   DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", ok)
                .setNegativeButton("取消", cancel)
                .create();
        dialog.show();
        return dialog;
    }
}
