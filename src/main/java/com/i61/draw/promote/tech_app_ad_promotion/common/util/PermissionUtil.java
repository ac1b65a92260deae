/*
 * Checks runtime permissions against the application context and asks an activity to request them
 * when any is missing.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.i61.base.application.MyApplication;

public class PermissionUtil {
    public static boolean hasPermissions(String... permissions) {
        // Stops at the first permission that is not granted; an empty list returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(MyApplication.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void checkAndRequestPermission(Activity activity, int request_permission_code, String... permissions) {
        if (!hasPermissions(permissions)) {
            // Every listed permission is requested again, including ones already granted. The
            // outcome arrives in the activity's permission-result callback under
            // request_permission_code.
            ActivityCompat.requestPermissions(activity, permissions, request_permission_code);
        }
    }
}
