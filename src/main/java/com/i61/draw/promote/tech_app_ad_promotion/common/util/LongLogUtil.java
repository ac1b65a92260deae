/*
 * Writes long text to the Android debug log in consecutive chunks under one tag.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.util;

import android.util.Log;

public class LongLogUtil  {
    public static void Log(String TAG_LOG, String CONTENT_TO_LONG){
        // 按长度分段输出，避免单条日志被截断
        int count=2001-TAG_LOG.length();
        // The chunk size shrinks as the tag grows: tag "Net" gives 1998, so 5000 characters are
        // logged as 1998, 1998, then 1004. Empty text skips the loop and logs once.
        while(CONTENT_TO_LONG.length() > count){
            Log.d(TAG_LOG, CONTENT_TO_LONG.substring(0,count));
            CONTENT_TO_LONG = CONTENT_TO_LONG.substring(count);
        }
        Log.d(TAG_LOG, CONTENT_TO_LONG);
    }
}
