/*
 * Reads device identifiers from TelephonyManager, WifiManager and secure settings. The telephony
 * and Wi-Fi lookups are guarded against a missing service, so callers get null or an empty list
 * instead of an exception.
 */
package com.i61.base.util.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Device identifiers; each one is null or empty when the device does not give it.
 */
public class DeviceInfoUtil {

    /**
     * The IMEI of each SIM slot the device reports, without permission an empty list.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static List<String> getAndroidIMEI0(Context context) {
        List<String> list = new ArrayList<>();
        // Without the phone-state permission the platform calls would throw, so the empty list is
        // returned early.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return list;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getPhoneCount and getImei(int) came with Android 6 and 8: below 8 the one IMEI
            if (tm != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                String imei = tm.getDeviceId();
                if (imei != null) {
                    list.add(imei);
                }
                return list;
            }
            // From Android 8 every slot is read in order: a dual-SIM phone that reports both gives
            // two entries, slot 0 first, and a slot that returns null is skipped.
            for (int slot = 0; tm != null && slot < tm.getPhoneCount(); slot++) {
                String imei = tm.getImei(slot);
                if (imei != null) {
                    list.add(imei);
                }
            }
        } catch (SecurityException e) {
            // A SecurityException raised despite the check is printed, and the IMEIs collected
            // before it are returned.
            e.printStackTrace();
        }
        return list;
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        // The application context is used so that the service lookup keeps no reference to an
        // activity.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
