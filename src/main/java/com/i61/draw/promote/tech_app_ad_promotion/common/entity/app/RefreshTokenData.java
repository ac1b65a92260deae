/*
 * Write-only bean serialized for the page; code is 0 and token is null until set.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity.app;

/**
 * Result of a token refresh handed to the page: code 1 with the new token, or code 0.
 */
public class RefreshTokenData {

    private int code;
    private String token;

    public void setCode(int code) {
        this.code = code;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
