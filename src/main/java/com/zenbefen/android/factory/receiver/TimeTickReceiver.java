/*
 * Forwards ACTION_TIME_TICK broadcasts to a listener given at construction.
 */
package com.zenbefen.android.factory.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 系统每分钟一次的时间广播（ACTION_TIME_TICK），收到时交给调用方处理。
 * 只能动态注册：registerReceiver(new TimeTickReceiver(listener), filter)。
 */
public class TimeTickReceiver extends BroadcastReceiver {

    public interface TimeTickListener {
        void isTimeTick();
    }

    private TimeTickListener listener;

    public TimeTickReceiver(TimeTickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions delivered to the same receiver are ignored, and a null listener turns it
        // into a no-op.
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction()) && listener != null) {
            listener.isTimeTick();
        }
    }
}
