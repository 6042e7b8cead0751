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

    /** 列表框里选中第几项（从 0 起） */
    public interface OnAlertSelectId {
        void onClick(int whichButton);
    }

    /**
     * 列表选择框：items 一行一项，选中后把序号交给 alertDo；exit 不为空时多一个按钮（如“取消”），只是关掉。
     */
    public static Dialog showAlert(Context context, String title, String[] items, String exit,
                                   final OnAlertSelectId alertDo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (alertDo != null) {
                            alertDo.onClick(which);
                        }
                    }
                });
        if (exit != null && exit.length() > 0) {
            builder.setNegativeButton(exit, null);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
