/*
 * Reports whether the device currently has a usable active network connection.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static boolean isNetworkAvailable(Context context){
        ConnectivityManager mgrConn=(ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(mgrConn == null){
            return false;
        }

        NetworkInfo info = mgrConn.getActiveNetworkInfo();
        // With no active network the info is null and the result is false; a network that is
        // present but unavailable also gives false.
        return ((info != null && info.isAvailable()));
    }
}
