package com.blankj;

import android.util.Log;

/**
 * Stand-in for the ALog logging library (not served by any registry): writes to android.util.Log.
 */
public class ALog {

    private static final String DEFAULT_TAG = "ALog";

    public static void e(Object... contents) {
        eTag(DEFAULT_TAG, contents);
    }

    public static void eTag(String tag, Object... contents) {
        StringBuilder builder = new StringBuilder();
        for (Object content : contents) {
            builder.append(content);
        }
        Log.e(tag, builder.toString());
    }
}
