// 腾讯微博 SDK 的替代品：网页授权界面，服务不可用，提示后以“取消”结束。
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class Authorize extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This stub shows a toast and cancels at once, while the SDK's screen loads the web login
		// page.
		Toast.makeText(this, "未安装腾讯微博", Toast.LENGTH_SHORT).show();
		setResult(RESULT_CANCELED);
		finish();
	}
}
