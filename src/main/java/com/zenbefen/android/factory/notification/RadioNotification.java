/*
 * Posts and cancels the single audio playback notification on a low-importance channel. The
 * constructor creates the channel, and creating it again with the same values changes nothing.
 * show rebuilds the notification each time from the stored programme name and the state, replacing
 * the previous one under the same id.
 */
package com.zenbefen.android.factory.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;

/**
 * 后台播放音频时的通知条（id 1，AudioService 停止时按这个 id 取消）：
 * 标题是正在播放的节目名（按 mode 取直播或点播存下的名称），内容是"正在播放"或"已暂停"。
 */
public class RadioNotification {

    private static final int NOTIFY_ID = 1;
    private static final String CHANNEL_ID = "audio";

    private final NotificationManager manager;

    public RadioNotification(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "音频播放", NotificationManager.IMPORTANCE_LOW));
    }

    /**
     * @param state 0 正在播放，1 已暂停
     * @param mode  音频类型：live 取直播的节目名，其余取点播的节目名
     */
    public void show(Context context, int state, String mode) {
        SharedPreferenceService sp = SharedPreferenceService.getInstance(context);
        // Any mode other than "live", null included, reads the on-demand programme name.
        String name = sp.get("live".equals(mode) ? AudioService.LIVE_PLAY_PROGRAM : AudioService.VOD_PLAY_PROGRAM, "");
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.audio_player_icon)
                .setContentTitle(name.length() > 0 ? name : context.getString(R.string.app_name))
                .setContentText(state == 0 ? "正在播放" : "已暂停")
                .setOngoing(state == 0)
                .build();
        // Posting with the same id replaces the earlier notification instead of adding a second
        // one.
        manager.notify(NOTIFY_ID, notification);
    }

    public void remove() {
        manager.cancel(NOTIFY_ID);
    }
}
