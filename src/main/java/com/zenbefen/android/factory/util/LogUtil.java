/*
 * Sends all messages to android.util.Log under one tag: d, i and e map to those levels, and both
 * log overloads write at debug level.
 */
package com.zenbefen.android.factory.util;

import android.util.Log;

import com.zenbefen.android.factory.variable.Variable;

/**
 * 日志工具：android.util.Log 的薄封装，统一使用 Variable.DEFAULT_LOG_TAG 作为标签。
 * 调用方常直接传 e.getMessage()，可能为 null，所以先转成字符串再交给 Log。
 */
public class LogUtil {

    public static void d(String msg) {
        Log.d(Variable.DEFAULT_LOG_TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(Variable.DEFAULT_LOG_TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(Variable.DEFAULT_LOG_TAG, String.valueOf(msg));
    }

    /**
     * 带一个参数的日志，msg 里的 %0 换成 value
     */
    public static void log(String msg, String value) {
        // Every occurrence of "%0" is replaced, and a null value is written as "null". msg must
        // not be null, because replace is called on it.
        d(msg.replace("%0", String.valueOf(value)));
    }

    public static void log(String msg) {
        d(msg);
    }
}
