package com.i61.draw.promote.tech_app_ad_promotion.common.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.i61.base.application.MyApplication;

public class PermissionUtil {
    public static boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            int i = ContextCompat.checkSelfPermission(MyApplication.getContext(), permission);
            if (i != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void checkAndRequestPermission(Activity activity, int request_permission_code, String... permissions) {
        boolean result = hasPermissions(permissions);
        if (!result) {
            ActivityCompat.requestPermissions(activity, permissions, request_permission_code);
        }
    }
}
