/*
 * Native handler run for a named bridge call, replying through the given callback.
 */
package com.zenbefen.android.factory.jsbridge;

/**
 * 网页通过 JS 桥调用的原生处理：data 是网页传来的参数（一般是 JSON 字符串），
 * 结果经 function 回传给网页的回调。
 */
public interface BridgeHandler {

	void handler(String data, CallBackFunction function);
}
