/*
 * Routes analytics log lines to ALog at error level, with an optional third error string.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.analytics;

import com.blankj.ALog;

public class MyAnalyticsUtil {

    /**
     * Passes null as the error argument.
     */
    public static void log(String tag, String msg) {
        log(tag, msg, null);
    }

    public static void log(String tag, String msg, String error) {
        ALog.e(tag, msg, error);
    }
}
