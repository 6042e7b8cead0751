/*
 * Carries a native result string back to the page-side callback.
 */
package com.zenbefen.android.factory.jsbridge;

/**
 * 把原生处理的结果回传给网页里发起调用时给的回调。
 */
public interface CallBackFunction {

	void onCallBack(String data);
}
