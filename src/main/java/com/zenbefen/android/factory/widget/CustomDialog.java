/*
 * Wraps a title-less Dialog whose content view is inflated once in the constructor. The setters
 * fill in and reveal the image, title and message, and addButton inflates a button into the button
 * row. Each button dismisses the dialog before running its listener. show with arguments applies
 * the setters and buttons, then shows the dialog. Buttons are only appended, never cleared, so
 * reusing one instance adds another set each time.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;

/**
 * 应用自己的提示框：上方可放一张图，下面是标题、内容，底部一排按钮（按加入顺序从左到右）。
 * 图、标题、内容没设置就不显示；点任何按钮都先关掉对话框，再执行该按钮的监听（可为 null）。
 */
public class CustomDialog {
    private Context mContext;
    private Dialog mDialog;
    private ImageView mImage;
    private TextView mTitle;
    private TextView mMessage;
    private LinearLayout mButtons;

    public CustomDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        // Android requires window features to be requested before setContentView, so this call
        // comes first.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
        mImage = (ImageView) view.findViewById(R.id.custom_dialog_image);
        mTitle = (TextView) view.findViewById(R.id.custom_dialog_title);
        mMessage = (TextView) view.findViewById(R.id.custom_dialog_message);
        mButtons = (LinearLayout) view.findViewById(R.id.custom_dialog_buttons);
        mDialog.setContentView(view);
        // 圆角背景由布局自己画，窗口本身透明
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 里面真正的 Dialog，调用方用它设监听、改窗口类型或自己 dismiss。
     */
    public Dialog getDialog() {
        return mDialog;
    }

    public void setImage(int resId) {
        mImage.setImageResource(resId);
        mImage.setVisibility(View.VISIBLE);
    }

    public CustomDialog setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomDialog setMessage(String message) {
        mMessage.setText(message);
        mMessage.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomDialog addButton(String text, final View.OnClickListener listener) {
        // Inflating against mButtons without attaching gives the button layout params suited to
        // the row; addView below attaches it, so buttons appear in call order.
        Button button = (Button) LayoutInflater.from(mContext).inflate(R.layout.custom_dialog_button, mButtons, false);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so a listener that opens another dialog or shows this one again
                // is not closed afterward.
                mDialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        mButtons.addView(button);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    /**
     * 一次设好标题、内容和按钮后显示：按钮文字按 buttons 的顺序排开，
     * 第一个按钮接 first，第二个接 second（可为 null，点了只是关掉）。
     */
    public void show(String title, String message, String[] buttons, View.OnClickListener first,
                     View.OnClickListener second) {
        // A null title or message leaves that part as it was, hidden unless set earlier.
        if (title != null) {
            setTitle(title);
        }
        if (message != null) {
            setMessage(message);
        }
        if (buttons != null) {
            for (int i = 0; i < buttons.length; i++) {
                // Three labels give listeners first, second and null, so the third button only
                // closes the dialog.
                addButton(buttons[i], i == 0 ? first : (i == 1 ? second : null));
            }
        }
        show();
    }

    /**
     * 系统样式的等待框（标题、提示文字），返回给调用方自己关。
     */
    public static ProgressDialog showProgressDlg(Context context, String title, String msg, boolean indeterminate,
                                                 boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // ProgressDialog.show creates and shows the dialog at once; indeterminate and cancelable
        // pass straight through, and cancelListener runs when the user cancels.
        return ProgressDialog.show(context, title, msg, indeterminate, cancelable, cancelListener);
    }
}
