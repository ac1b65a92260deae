/*
 * Login answer: the common code and message, plus a DataBean with the account, both tokens and
 * their expiry times.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity.login;

import com.i61.draw.promote.tech_app_ad_promotion.common.entity.base.BaseResponse;

/**
 * Answer of the phone login: the account and its tokens (expiries in epoch milliseconds).
 */
public class LoginResponseData extends BaseResponse {

    /**
     * Null when the answer carries no data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Expiries are long because epoch milliseconds exceed int; a missing expiry reads as 0, which
     * is already in the past.
     */
    public static class DataBean {
        private String account;
        private String accessToken;
        private long accessTokenExpire;
        private String refreshToken;
        private long refreshTokenExpire;

        public String getAccount() {
            return account;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public long getAccessTokenExpire() {
            return accessTokenExpire;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public long getRefreshTokenExpire() {
            return refreshTokenExpire;
        }
    }
}
