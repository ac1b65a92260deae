package com.vector.update_app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.vector.update_app.UpdateAppBean;

import java.io.File;

/**
 * Stand-in for the update library's helpers (not served by any registry).
 */
public class AppUpdateUtils {

    /**
     * The last path segment of the APK address, or "update.apk".
     */
    public static String getApkName(UpdateAppBean bean) {
        String url = bean.getApkFileUrl();
        String name = TextUtils.isEmpty(url) ? null : Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            return "update.apk";
        }
        return name.endsWith(".apk") ? name : name + ".apk";
    }

    /**
     * Hands the APK to the system installer, through the app's FileProvider.
     */
    public static void installApp(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
