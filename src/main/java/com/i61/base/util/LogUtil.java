/*
 * Static pass-throughs to android.util.Log.
 */
package com.i61.base.util;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        // String.valueOf logs a null msg as the text null.
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
