/*
 * Injects the page-side bridge script after every page load, and routes link handling through an
 * overridable three-argument method. The two-argument override works out the default WebView
 * decision first and passes it in. Subclasses can then intercept specific schemes and otherwise
 * return that default.
 */
package com.zenbefen.android.factory.jsbridge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenbefen.android.factory.widget.CustomToast;

/**
 * MyBridgeWebView 用的 WebViewClient：页面加载完后注入 JS 桥（WebViewJavascriptBridge），
 * 链接交给带默认结果的 shouldOverrideUrlLoading(view, url, isSuperCall) 处理，子类在那里改写。
 */
public class HogeBridgeWebViewClient extends WebViewClient {

	/**
	 * 页面一侧的桥：callHandler(name, data, callback) 把调用交给原生接口，
	 * 原生回传时按回调 id 调用页面的 callback；注入完成后发出 WebViewJavascriptBridgeReady 事件。
	 */
	static final String BRIDGE_JS = "javascript:(function(){if(window.WebViewJavascriptBridge){return;}"
			+ "var cbs={},uid=0;"
			+ "window.WebViewJavascriptBridge={"
			+ "callHandler:function(name,data,cb){var id='';if(cb){id='cb_'+(++uid);cbs[id]=cb;}"
			+ "window." + MyBridgeWebView.JS_INTERFACE + ".callHandler(name,typeof data==='string'?data:JSON.stringify(data||{}),id);},"
			+ "_handleMessageFromNative:function(id,data){var cb=cbs[id];if(cb){delete cbs[id];cb(data);}}};"
			+ "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})()";

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// super is evaluated before the three-argument version runs, so isSuperCall always carries
		// the base WebViewClient answer.
		return shouldOverrideUrlLoading(view, url, super.shouldOverrideUrlLoading(view, url));
	}

	/**
	 * isSuperCall 是 WebView 默认的处理结果。微信 H5 支付的 weixin:// 链接交给微信打开，
	 * 其余链接按默认结果处理。
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url, boolean isSuperCall) {
		if (url != null && url.startsWith("weixin://")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				view.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				CustomToast.showToast(view.getContext(), "您还未安装微信客户端", 0);
			}
			// Returning true stops the WebView from trying to load a scheme it cannot render,
			// whether or not an app was found to open it.
			return true;
		}
		// Every other URL keeps the default decision unchanged.
		return isSuperCall;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Runs on every finished page. The script's early return when WebViewJavascriptBridge
		// already exists keeps a second injection from wiping pending callbacks.
		view.loadUrl(BRIDGE_JS);
	}
}
