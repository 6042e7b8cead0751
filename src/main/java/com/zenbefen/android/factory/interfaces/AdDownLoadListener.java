/*
 * Single-callback interface signalling that startup ad handling is done and the flow may continue.
 */
package com.zenbefen.android.factory.interfaces;

/**
 * 启动广告处理完毕（已下载、无需下载或失败）时回调，让欢迎页继续往下走。
 */
public interface AdDownLoadListener {

    public void onNext();
}
