// Stand-in for LeanCloud's PushService: no push service is installed; it only keeps the subscribed channels.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class PushService {
    private static final Set<String> channels = new HashSet<String>();

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
    }

    public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        channels.add(channel);
    }

    public static void unsubscribe(Context context, String channel) {
        channels.remove(channel);
    }

    /** 当前订阅的频道 */
    public static Set<String> getSubscriptions(Context context) {
        return new HashSet<String>(channels);
    }
}
