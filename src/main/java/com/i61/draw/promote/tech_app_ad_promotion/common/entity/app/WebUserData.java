/*
 * Write-only bean serialized for the page; deviceId, phone and token are set one by one and stay
 * null if skipped.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity.app;

/**
 * Phone user handed to the page.
 */
public class WebUserData {

    private String deviceId;
    private String phone;
    private String token;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
