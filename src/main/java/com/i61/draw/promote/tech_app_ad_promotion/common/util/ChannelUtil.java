package com.i61.draw.promote.tech_app_ad_promotion.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel, from the manifest's CHANNEL meta-data.
 */
public class ChannelUtil {

    public static final String KEY_CHANNEL = "CHANNEL";

    private static String mChannel;

    public static String getChannel(Context context) {
        if (mChannel == null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                mChannel = info.metaData == null ? null : info.metaData.getString(KEY_CHANNEL);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return mChannel == null ? "" : mChannel;
    }
}
