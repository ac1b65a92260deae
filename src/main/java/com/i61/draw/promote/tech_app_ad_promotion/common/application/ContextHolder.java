/*
 * Holds one static Context that init stores and getContext returns, null until init runs.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.application;

import android.content.Context;

public class ContextHolder {

    private static Context contextHolder;

    /**
     * A later call replaces the previously stored Context.
     */
    public static void init(final Context context) {
        ContextHolder.contextHolder = context;

    }


    public static Context getContext() {
        return ContextHolder.contextHolder;
    }

}
