/*
 * Routes OkHttp logging-interceptor output to Android's info log under the tag http.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.network;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * http日志打印
 */
public class HttpLogger implements HttpLoggingInterceptor.Logger {

    public static final String TAG = "http";

    @Override
    public void log(String message) {
        Log.i(TAG, message);
    }
}
