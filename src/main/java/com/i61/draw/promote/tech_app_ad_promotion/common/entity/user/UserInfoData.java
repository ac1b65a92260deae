/*
 * Mutable bean that mirrors LoginResponseData.DataBean field for field, so a login or refresh
 * answer can be copied into it through the setters.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity.user;

/**
 * Phone user kept by UserInfoManager (expiries in epoch milliseconds).
 */
public class UserInfoData {

    private String account;
    private String accessToken;
    /**
     * Epoch milliseconds, the same clock as System.currentTimeMillis(), so expiry is compared
     * against that clock; 0 until set.
     */
    private long accessTokenExpire;
    private String refreshToken;
    /**
     * Same unit as the access expiry; 0 means it was never set.
     */
    private long refreshTokenExpire;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getAccessTokenExpire() {
        return accessTokenExpire;
    }

    public void setAccessTokenExpire(long accessTokenExpire) {
        this.accessTokenExpire = accessTokenExpire;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getRefreshTokenExpire() {
        return refreshTokenExpire;
    }

    public void setRefreshTokenExpire(long refreshTokenExpire) {
        this.refreshTokenExpire = refreshTokenExpire;
    }
}
