/*
 * Records from the microphone while the button is held. ACTION_DOWN starts a MediaRecorder on
 * savePath, and ACTION_UP or ACTION_CANCEL stops it in finishRecording. That method measures the
 * duration, deletes the file when the recording was cancelled, failed or was too short, and
 * otherwise hands the path to the listener. recorder is the state that links the two steps: it is
 * null whenever nothing is recording.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zenbefen.android.factory.widget.CustomToast;

import java.io.File;

/**
 * 按住录音的按钮：按下开始录到 setSavePath 给的文件，松开停止，录成的文件交给 OnFinishedRecordListener；
 * 不到一秒的录音作废。
 */
public class RecordButton extends ImageView {

    /** 录完一段 */
    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath);
    }

    /**
     * In seconds. finishRecording multiplies it by 1000 to compare it with the elapsed
     * milliseconds.
     */
    private static final int MIN_RECORD_TIME = 1;

    private String savePath;
    /** 音频编码，MediaRecorder.AudioEncoder 的值；默认 AMR_NB，3 为 AAC */
    private int recordType = MediaRecorder.AudioEncoder.AMR_NB;
    private MediaRecorder recorder;
    /**
     * Set only after start() succeeds, and read by finishRecording to compute recordTime.
     */
    private long startTime;
    private int recordTime;
    private OnFinishedRecordListener finishedListener;

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSavePath(String path) {
        savePath = path;
    }

    public void setRecordType(int type) {
        recordType = type;
    }

    /** 上一段录音的时长（毫秒），聊天列表按毫秒显示秒数 */
    public int getRecordTime() {
        return recordTime;
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        finishedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no save path the button is not a recorder and handles touches like a plain
        // ImageView.
        if (savePath == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                break;
            case MotionEvent.ACTION_UP:
                finishRecording(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                finishRecording(true);
                break;
        }
        // Returning true keeps this view as the target of the gesture, so the matching UP or
        // CANCEL arrives here. Moves are ignored.
        super.onTouchEvent(event);
        return true;
    }

    private void startRecording() {
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // AAC is written as an ADTS stream, and every other encoder as an AMR_NB file. Setting
            // the output format before the encoder follows the order MediaRecorder requires.
            if (recordType == MediaRecorder.AudioEncoder.AAC) {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            } else {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            }
            recorder.setAudioEncoder(recordType);
            recorder.setOutputFile(savePath);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
            // After a failure the recorder is released and set to null, so the later UP or CANCEL
            // returns early in finishRecording without touching the file.
            recorder.release();
            recorder = null;
            CustomToast.showToast(getContext(), "无法录音", 0);
        }
    }

    private void finishRecording(boolean cancel) {
        // Covers a failed start and a second finish for the same press.
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (Exception e) {
            // stop() can throw, for example when almost nothing was recorded. The recording is
            // then treated as cancelled and its file is deleted.
            cancel = true;
        }
        recorder.release();
        recorder = null;
        // Computed even for cancelled recordings, so getRecordTime always reports the last press.
        // A press held for 800 ms stores 800, which is below 1000 and is therefore discarded with
        // a toast.
        recordTime = (int) (System.currentTimeMillis() - startTime);
        if (!cancel && recordTime < MIN_RECORD_TIME * 1000) {
            CustomToast.showToast(getContext(), "录音时间太短", 0);
            cancel = true;
        }
        if (cancel) {
            // The path given to setSavePath is deleted, so the listener is only ever handed a
            // finished recording.
            new File(savePath).delete();
        } else if (finishedListener != null) {
            finishedListener.onFinishedRecord(savePath);
        }
    }
}
