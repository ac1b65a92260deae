package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.UUID;

/**
 * Stand-in for the MSA device-id SDK (a device service, not served here). It reports support at
 * once, with an OAID made from the device's Android id, so it stays the same on one device.
 */
public class MdidSdkHelper {

    /**
     * Ignores isLogOn and always returns 0, while the real InitSdk can return error codes.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String oaid = UUID.nameUUIDFromBytes(("oaid" + androidId).getBytes()).toString();
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return 0;
    }
}
