/*
 * Wires a WebView to native handlers. init enables JavaScript, exposes BridgeInterface under
 * JS_INTERFACE and installs the client that injects the page script. A page call arrives on the
 * JavaScript thread, is posted to the UI thread, and is dispatched by name to a registered handler
 * or the default one. The handler's reply is quoted into a _handleMessageFromNative call and
 * posted back as a javascript: URL. dispatch reads the handler map only on the UI thread.
 */
package com.zenbefen.android.factory.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 带 JS 桥的 WebView。网页调用 WebViewJavascriptBridge.callHandler(name, data, callback)
 * （由 HogeBridgeWebViewClient 在页面加载完后注入），经 JS 接口 hogeBridge 到这里，
 * 交给 registerHandler 注册的同名 handler，找不到时交给默认 handler；
 * handler 的结果经 CallBackFunction 回传给网页的 callback。
 */
public class MyBridgeWebView extends WebView {

	/** 网页一侧调用原生用的 JS 接口名 */
	public static final String JS_INTERFACE = "hogeBridge";

	private Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
	/**
	 * Fallback for names with no registered handler; when both are missing, the call is dropped
	 * and the page callback never fires.
	 */
	private BridgeHandler defaultHandler;
	private WebViewClient webClient;

	public MyBridgeWebView(Context context) {
		super(context);
		init();
	}

	public MyBridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new BridgeInterface(), JS_INTERFACE);
		// Goes through setBridgeWebViewClient so that getWebClient reflects it. A client installed
		// with plain setWebViewClient would not inject the bridge script.
		setBridgeWebViewClient(new HogeBridgeWebViewClient());
	}

	public void setBridgeWebViewClient(HogeBridgeWebViewClient client) {
		webClient = client;
		setWebViewClient(client);
	}

	/** 当前装着的桥客户端 */
	public WebViewClient getWebClient() {
		return webClient;
	}

	public void registerHandler(String handlerName, BridgeHandler handler) {
		// A null handler is ignored, so this cannot unregister a name; a repeated name replaces
		// the earlier handler.
		if (handler != null) {
			messageHandlers.put(handlerName, handler);
		}
	}

	public void setDefaultHandler(BridgeHandler handler) {
		defaultHandler = handler;
	}

	private void dispatch(String handlerName, String data, final String callbackId) {
		BridgeHandler handler = messageHandlers.get(handlerName);
		if (handler == null) {
			handler = defaultHandler;
		}
		if (handler == null) {
			return;
		}
		handler.handler(data, new CallBackFunction() {
			@Override
			public void onCallBack(String result) {
				// An empty id means the page passed no callback, so the reply is discarded.
				if (TextUtils.isEmpty(callbackId)) {
					return;
				}
				// JSONObject.quote turns both values into JavaScript string literals with quotes
				// and backslashes escaped; a null result is sent as an empty string.
				final String js = "javascript:WebViewJavascriptBridge._handleMessageFromNative("
						+ JSONObject.quote(callbackId) + "," + JSONObject.quote(result == null ? "" : result) + ")";
				// 回调可能来自别的线程，loadUrl 要回到主线程
				post(new Runnable() {
					@Override
					public void run() {
						loadUrl(js);
					}
				});
			}
		});
	}

	class BridgeInterface {
		/** 网页的调用在 JS 线程上来，转到主线程分发 */
		@JavascriptInterface
		public void callHandler(final String handlerName, final String data, final String callbackId) {
			post(new Runnable() {
				@Override
				public void run() {
					dispatch(handlerName, data, callbackId);
				}
			});
		}
	}
}
