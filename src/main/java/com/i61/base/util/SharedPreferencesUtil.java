/*
 * Eagerly created singleton over one private preferences file, which it looks up through
 * MyApplication on every call. It works only after MyApplication.onCreate has set the application.
 */
package com.i61.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.i61.base.application.MyApplication;

/**
 * 应用的 SharedPreferences 帮助类
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "share_data";

    private static final SharedPreferencesUtil mInstance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return mInstance;
    }

    /**
     * Read from the current application each time, so the file follows the running application.
     */
    private SharedPreferences preferences() {
        return MyApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key reads as an empty string; use exists to tell it apart from a stored empty
        // string.
        return preferences().getString(key, "");
    }

    public void putString(String key, String value) {
        // commit writes to disk before returning, so the caller blocks on the write.
        preferences().edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return preferences().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).commit();
    }

    public boolean exists(String key) {
        return preferences().contains(key);
    }

    public void remove(String key) {
        preferences().edit().remove(key).commit();
    }
}
