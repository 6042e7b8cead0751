/*
 * Keeps the one running Application in a static field, so code without a Context can reach it.
 * Exit tracking and the current main activity are left to subclasses.
 */
package com.zenbefen.android.factory.base;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

/**
 * 应用基类：保存应用实例，供无 Context 的工具类使用；退出相关的方法由子类实现。
 */
public abstract class BaseApplication extends Application {
    private static BaseApplication mBaseInstance;

    public static BaseApplication getInstance() {
        // Returns null until onCreate has run.
        return mBaseInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate, once the application is fully attached.
        mBaseInstance = this;
    }

    /**
     * 标记应用正在退出
     */
    public abstract void exitApp();

    public abstract boolean isExitApp();

    /**
     * 当前的主界面
     */
    public abstract FragmentActivity getActivity();
}
