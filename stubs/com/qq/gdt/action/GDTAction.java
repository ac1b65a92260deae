package com.qq.gdt.action;

import android.util.Log;

/**
 * Stand-in for the GDT ad-tracking SDK (an ad service, not served here): logs each action.
 */
public class GDTAction {

    public static void logAction(String action) {
        Log.i("GDTAction", action);
    }
}
