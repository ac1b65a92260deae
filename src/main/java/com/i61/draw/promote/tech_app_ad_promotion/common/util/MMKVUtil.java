/*
 * Reads and writes string, long and boolean values in one private SharedPreferences file named by
 * KEY_SP. The file is opened through the application-wide context on every call, and each write
 * uses its own editor to store a single key.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.i61.base.application.MyApplication;

/**
 * 本地数据帮助类
 */
public class MMKVUtil {

    /**
     * Name of the preferences file; changing it makes previously stored values unreachable.
     */
    public static final String KEY_SP = "DengTa";

    public static String readString(String key, String defStr) {
        return getSharedPreference().getString(key, defStr);
    }

    public static long readLong(String key, long defLong) {
        return getSharedPreference().getLong(key, defLong);
    }

    public static boolean readBoolean(String key, boolean defBoolean) {
        return getSharedPreference().getBoolean(key, defBoolean);
    }

    public static boolean write(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write reached storage, so the
        // calling thread waits for the disk.
        return editor.commit();
    }

    public static boolean write(String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean write(String key, long value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    private static SharedPreferences getSharedPreference() {
        return MyApplication.getContext().getSharedPreferences(KEY_SP,
                Context.MODE_PRIVATE);
    }
}
