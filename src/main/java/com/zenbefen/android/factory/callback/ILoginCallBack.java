/*
 * Base class whose login, logout, go-back and bind hooks all do nothing, so a subclass overrides
 * only the hooks it needs.
 */
package com.zenbefen.android.factory.callback;

import android.content.Context;

import com.zenbefen.android.factory.variable.Variable;

public abstract class ILoginCallBack {

    public void loginCallBack(Context context) {

    }

    public void logouCallBack(Context context) {

    }

    public void loginGoBack(Context mContext) {
    }

    public void bindCallBack(Context mContext) {
    }

    /**
     * This sets the shared static Variable.LOGIIN_CALLBACK to null.
     */
    public static void clearLoginCallBack() {
        if (Variable.LOGIIN_CALLBACK != null) {
            Variable.LOGIIN_CALLBACK = null;
        }
    }
}
