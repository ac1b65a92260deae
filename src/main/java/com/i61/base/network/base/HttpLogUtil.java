/*
 * Sends network log lines through LogUtil under three fixed tags, so errors, general messages and
 * response bodies can each be filtered separately.
 */
package com.i61.base.network.base;

import com.i61.base.util.LogUtil;

import java.util.Locale;

public class HttpLogUtil {
    public static final String HTTP_ERROR_TAG = "http_error";
    public static final String HTTP_MSG_TAG = "http_msg";
    public static final String HTTP_RESPONSE_TAG = "http_response";

    public static void e(String msg){
        LogUtil.e(HTTP_ERROR_TAG,msg);
    }
    public static void d(String msg){
        LogUtil.d(HTTP_MSG_TAG,msg);
    }
    public static void response(String url,String responseBody){
        LogUtil.d(HTTP_RESPONSE_TAG,String.format(Locale.CHINA,"%s : %s",url,responseBody));
    }
}
