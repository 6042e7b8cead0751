/*
 * Sets up LeanCloud for the app and turns push on or off. initAVOS initializes the SDK, saves the
 * current installation in the background and, once the save succeeds, stores its id in Variable.
 * It then applies the stored preference is_receive_notify (true by default) by calling openPush or
 * closePush. Both push methods resolve the channel from the config key avos/android_channel_name
 * with default "android", so subscribe and unsubscribe target the same channel.
 */
package com.zenbefen.android.factory;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;

/**
 * LeanCloud 初始化与推送开关
 */
public class AvosInitUtil {
	/**
	 * LeanCloud信息初始化
	 */
	public static void initAVOS(String appId, String appKey) {
		// Must run before any AVInstallation or PushService call below.
		AVOSCloud.initialize(BaseApplication.getInstance(), appId, appKey);
		// 保存android用户安装状态
		AVInstallation mAVInstallation = AVInstallation.getCurrentInstallation();
		mAVInstallation.saveInBackground(new SaveCallback() {

			@Override
			public void done(AVException e) {
				if (e == null) {
					// Set asynchronously and only on a successful save; until then, and after a
					// failed save, Variable.AVOS_INSTALLATIONID keeps its earlier value.
					Variable.AVOS_INSTALLATIONID = AVInstallation.getCurrentInstallation().getInstallationId();
				}
			}
		});
		// The preference is also cached in Variable.IS_RECEIVE_NOTIFY, so other code can read it
		// without touching SharedPreferences.
		Variable.IS_RECEIVE_NOTIFY = SharedPreferenceService.getInstance(BaseApplication.getInstance()).get(
				"is_receive_notify", true);
		if (Variable.IS_RECEIVE_NOTIFY) {
			openPush();
		} else {
			closePush();
		}
	}
	/**
	 * 打开推送
	 */
	public static void openPush() {
		LogUtil.d("开启Avos推送");
		// Notifications default to opening JumpActivity, both for the default callback and for the
		// subscribed channel.
		PushService.setDefaultPushCallback(BaseApplication.getInstance(), JumpActivity.class);
		PushService.subscribe(BaseApplication.getInstance(), ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "avos/android_channel_name", "android"), JumpActivity.class);
	}

	/**
	 * 关闭推送
	 */
	public static void closePush() {
		LogUtil.d("关闭Avos推送");
		PushService.unsubscribe(BaseApplication.getInstance(), ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "avos/android_channel_name", "android"));
		// Saves the installation in the background with no callback, so the outcome is never
		// checked.
		AVInstallation.getCurrentInstallation().saveInBackground();
	}
}
