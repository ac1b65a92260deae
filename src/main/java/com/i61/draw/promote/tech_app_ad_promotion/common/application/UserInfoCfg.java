/*
 * Stores the device id in the private SharedPreferences file named user, through get and edit
 * helpers inherited from BasePreference.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.application;

import android.content.Context;

import com.i61.base.application.MyApplication;
import com.i61.base.preference.BasePreference;

public class UserInfoCfg extends BasePreference {

    public static final String DEVICE_ID = "device_id";

    private UserInfoCfg(Context context) {
        super(context);
        // Replaces whatever preferences the base constructor set, so every read and write here
        // goes to the user file.
        preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper on each call; Android returns the same cached preferences object for a
     * given name, so separate instances still share data.
     */
    public static UserInfoCfg getInstance() {
        return new UserInfoCfg(MyApplication.getmApplication());
    }

    public String getDeviceId() {
        return getString(DEVICE_ID);
    }

    public void saveDeviceId(String deviceId) {
        editString(DEVICE_ID, deviceId);
    }

}
