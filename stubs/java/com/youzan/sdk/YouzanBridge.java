// 有赞 SDK 的替代品：把两个客户端装到 WebView 上，记下加入的事件；没有商城页面，事件不会自己触发。
package com.youzan.sdk;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class YouzanBridge {
	private Activity activity;
	private WebView webView;
	private WebChromeClient chromeClient;
	private WebViewClient webClient;
	private List<Object> events = new ArrayList<Object>();

	private YouzanBridge(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	public static YouzanBridge build(Activity activity, WebView webView) {
		return new YouzanBridge(activity, webView);
	}

	public YouzanBridge setChromeClient(WebChromeClient client) {
		chromeClient = client;
		return this;
	}

	public YouzanBridge setWebClient(WebViewClient client) {
		webClient = client;
		return this;
	}

	public YouzanBridge create() {
		if (chromeClient != null) {
			webView.setWebChromeClient(chromeClient);
		}
		if (webClient != null) {
			webView.setWebViewClient(webClient);
		}
		return this;
	}

	public YouzanBridge add(Object event) {
		// Events added here are only stored. No code in this stub ever calls them back.
		events.add(event);
		return this;
	}
}
