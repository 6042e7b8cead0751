/*
 * Stand-in for afinal's (forked) http.AjaxCallBack: the callback of FinalHttp, with the overloads this project
 * overrides; written here because no served package exists.
 */
package net.tsz.afinal.http;

/**
 * FinalHttp 的回调，全部在主线程执行，子类按需重写。
 * 带 url 的两个方法默认转给不带 url 的方法，所以重写哪一种都会被调到。
 */
public abstract class AjaxCallBack<T> {

    /** 请求开始 */
    public void onStart() {
    }

    /**
     * 下载进度
     *
     * @param count   总字节数
     * @param current 已收到的字节数
     */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /** 成功，url 为请求地址；默认转给 onSuccess(t) */
    public void onSuccess(T t, String url) {
        onSuccess(t);
    }

    public void onFailure(Throwable t, String strMsg) {
    }

    /** 失败，url 为请求地址；默认转给 onFailure(t, strMsg) */
    public void onFailure(Throwable t, String strMsg, String url) {
        onFailure(t, strMsg);
    }
}
