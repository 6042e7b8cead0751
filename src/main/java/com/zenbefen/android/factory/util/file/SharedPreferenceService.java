/*
 * Wraps one private SharedPreferences file, app_setting, in a lazily created singleton. The get
 * and put overloads are chosen by the Java type of the default value or the value passed.
 */
package com.zenbefen.android.factory.util.file;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的本地设置存储：包装一个 SharedPreferences 文件，按默认值的类型读写。
 */
public class SharedPreferenceService {

    private static final String PREFERENCE_NAME = "app_setting";

    private static SharedPreferenceService mInstance;

    private SharedPreferences mPreferences;

    private SharedPreferenceService(Context context) {
        // Using the application context keeps the singleton from holding on to an Activity passed
        // by its first caller.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized ensures only one instance is created even when threads race on the first call.
     * The context given on later calls is ignored.
     */
    public static synchronized SharedPreferenceService getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPreferenceService(context);
        }
        return mInstance;
    }

    public String get(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    /**
     * A key stored under another type, such as a string read through this int overload, makes
     * SharedPreferences throw ClassCastException.
     */
    public int get(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void put(String key, String value) {
        // commit writes synchronously before it returns, so every put blocks the calling thread
        // until the write is done.
        mPreferences.edit().putString(key, value).commit();
    }

    public void put(String key, int value) {
        mPreferences.edit().putInt(key, value).commit();
    }

    public void put(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }
}
