/*
 * Shows an upgrade dialog that cannot be dismissed, built with CustomDialog. Both buttons end with
 * Util.restartApplication(context, false), so the current version cannot keep running once the
 * dialog is shown.
 */
package com.zenbefen.android.factory.util.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.widget.CustomDialog;

/**
 * 强制升级提示。首页接口的 up_info 里 force_up 为 1 时（见 JsonUtil.parseUpInfo）弹出：
 * 对话框不能取消，只能去下载新版本或退出应用。
 */
public class UpDateInfoUtil {

	/**
	 * @param up_url 新版本的下载地址，用浏览器打开
	 */
	public static void showUpgradeDialog(final Context context, final String up_url) {
		CustomDialog dialog = new CustomDialog(context);
		dialog.setTitle("发现新版本");
		dialog.setMessage("当前版本已停止使用，请下载安装新版本");
		dialog.addButton("立即升级", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(up_url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// FLAG_ACTIVITY_NEW_TASK lets the browser start even when context is not an
					// Activity.
					context.startActivity(intent);
				} catch (Exception e) {
					// 没有能打开链接的应用
					e.printStackTrace();
				}
				// 强制升级：旧版本不再继续使用
				Util.restartApplication(context, false);
			}
		});
		dialog.addButton("退出", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is the same exit path as the upgrade button, just without opening the
				// download link.
				Util.restartApplication(context, false);
			}
		});
		// 返回键和点外面都关不掉
		dialog.getDialog().setCancelable(false);
		dialog.show();
	}
}
