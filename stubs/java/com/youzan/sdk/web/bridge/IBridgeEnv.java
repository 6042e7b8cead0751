// 有赞 SDK 的替代品：事件回调时交给应用的页面环境。
package com.youzan.sdk.web.bridge;

import android.app.Activity;
import android.webkit.WebView;

public interface IBridgeEnv {
	Activity getActivity();

	WebView getWebView();
}
