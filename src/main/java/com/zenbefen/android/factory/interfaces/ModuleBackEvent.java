/*
 * Single-method callback fired when a module page's back button is pressed.
 */
package com.zenbefen.android.factory.interfaces;

/**
 * 模块页面的返回按钮事件。
 */
public interface ModuleBackEvent {

    public void goBack();
}
