package com.i61.draw.promote.tech_app_ad_promotion.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.i61.base.util.device.DeviceInfoUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.application.UserInfoCfg;

import java.util.UUID;

/**
 * A stable id for this installation: made once, from the Android id or else at random, and kept
 * through UserInfoCfg.
 */
public class DeviceIdUtil {

    public static String getDeviceId(Context context) {
        UserInfoCfg cfg = UserInfoCfg.getInstance();
        String deviceId = cfg.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            String androidId = DeviceInfoUtil.getAndroidID(context);
            String seed = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString() : androidId;
            deviceId = UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
            cfg.saveDeviceId(deviceId);
        }
        return deviceId;
    }
}
