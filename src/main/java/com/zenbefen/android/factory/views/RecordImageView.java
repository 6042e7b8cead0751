/*
 * Gives the hold-to-record button an image-style type. All recording behaviour comes unchanged
 * from RecordButton.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 图片样式的按住录音按钮，录音的做法同 RecordButton。
 */
public class RecordImageView extends RecordButton {

    /**
     * Extends RecordButton's listener without adding methods.
     */
    public interface OnFinishedRecordListener extends RecordButton.OnFinishedRecordListener {
    }

    public RecordImageView(Context context) {
        super(context);
    }

    public RecordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
