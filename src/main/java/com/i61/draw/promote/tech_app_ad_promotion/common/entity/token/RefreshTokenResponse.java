package com.i61.draw.promote.tech_app_ad_promotion.common.entity.token;

import com.i61.draw.promote.tech_app_ad_promotion.common.entity.base.BaseResponse;

/**
 * Answer of a token refresh: the account and its new tokens.
 */
public class RefreshTokenResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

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
