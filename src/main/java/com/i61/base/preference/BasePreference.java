/*
 * Wraps a private SharedPreferences file named after the app's package, with string read and
 * write.
 */
package com.i61.base.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 基类; subclasses may point preferences at their own file.
 */
public class BasePreference {

    protected SharedPreferences preferences;

    public BasePreference(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key reads as an empty string, not null.
        return preferences.getString(key, "");
    }

    public void editString(String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }
}
