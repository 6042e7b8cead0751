// 有赞 SDK 的替代品：商城页面用的 WebChromeClient，没有自己的行为。
package com.youzan.sdk.web.plugin;

import android.webkit.WebChromeClient;

public class YouzanChromeClient extends WebChromeClient {
}
