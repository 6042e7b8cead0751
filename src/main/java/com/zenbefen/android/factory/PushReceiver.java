/*
 * Turns an AVOSCloud push into a system notification that opens JumpActivity. The user's
 * is_receive_notify preference is refreshed into Variable.IS_RECEIVE_NOTIFY on every broadcast.
 * Nothing is shown unless that preference is on and Variable.PUSH_TYPE equals PushType.avos. The
 * JSON in the com.avos.avoscloud.Data extra must name this app's package; its title, alert,
 * module_id, id and outlink then fill the notification and the extras of its launch intent.
 */
package com.zenbefen.android.factory;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.avos.avoscloud.AVOSCloud;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.constants.PushType;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;

import org.json.JSONObject;

/***
 * AVOS的推送的接收器类
 *
 */
public class PushReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("intent = " + intent.getExtras());
        // Read on every push with a default of true, so changing the setting takes effect with the
        // next message.
        Variable.IS_RECEIVE_NOTIFY = SharedPreferenceService
                .getInstance(BaseApplication.getInstance())
                .get("is_receive_notify", true);
        if (Variable.IS_RECEIVE_NOTIFY && TextUtils.equals(Variable.PUSH_TYPE, PushType.avos.toString())) {
            try {
                JSONObject jo = new JSONObject(
                        intent.getExtras().getString("com.avos.avoscloud.Data"));
                LogUtil.d("push json = " + jo);
                String title = "";
                String message = "";
                String packagename = context.getPackageName();
                // 判断是否是当前app的包名。
                if (jo.has("packagename") && !Util.isEmpty(jo.getString("packagename")) && jo.getString("packagename").equals(packagename)) {
                    // The title defaults to the app name and is replaced only by a non-empty title
                    // field.
                    title = AVOSCloud.applicationContext.getResources()
                            .getString(R.string.app_name);
                    if (jo.has("title") && !Util.isEmpty(jo.getString("title"))) {
                        title = jo.getString("title");
                    }

                    String outlink = "";
                    if (jo.has("outlink")
                            && !Util.isEmpty(jo.getString("outlink"))) {
                        outlink = jo.getString("outlink");
                    }
                    if (jo.has("alert") && !Util.isEmpty(jo.getString("alert"))) {
                        message = jo.getString("alert");
                    }

                    // 启动消息
                    Intent resultIntent = new Intent(AVOSCloud.applicationContext, JumpActivity.class);
                    if (jo.has("module_id")
                            && !Util.isEmpty(jo.getString("module_id"))) {
                        resultIntent.putExtra("module_id", jo.getString("module_id"));
                    }
                    if (jo.has("id") && !Util.isEmpty(jo.getString("id"))) {
                        resultIntent.putExtra("id", jo.getString("id"));
                    }
                    if (!Util.isEmpty(outlink)) {
                        resultIntent.putExtra("outlink", outlink);
                    }
                    // 创建PendingIntent
                    PendingIntent pendingIntent = PendingIntent.getActivity(
                            AVOSCloud.applicationContext, 0, resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    final NotificationCompat.Builder build = new NotificationCompat.Builder(
                            AVOSCloud.applicationContext)
                            .setSmallIcon(R.drawable.app_logo)
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .setContentTitle(title).setContentText(message).setTicker(message).setAutoCancel(true);
                    build.setContentIntent(pendingIntent);

                    // 使用build()来构造Notification
                    final Notification notification = build.build();
                    NotificationManager mNM = (NotificationManager) AVOSCloud.applicationContext
                            .getSystemService(Context.NOTIFICATION_SERVICE);

                    // Uses a fixed notification id, so each new push replaces the previous
                    // notification instead of adding another.
                    mNM.notify(110,
                            notification);
                }
            } catch (Exception e) {
                // Any failure, such as a missing data extra or malformed JSON, ends the broadcast
                // without a notification.
                e.printStackTrace();
                LogUtil.d("e = " + e);
            }
        }
    }

}
