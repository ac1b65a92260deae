/*
 * Mutable bean that is filled field by field and then handed to the page; the app version goes in
 * both as a number and as a name.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity.response;

/**
 * Device facts handed to the page.
 */
public class DeviceInfoResponse {

    private String deviceId;
    private String objectId;
    /**
     * versionCode is an int and reads 0 until set, whereas the string fields start as null.
     */
    private int versionCode;
    private String versionName;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
