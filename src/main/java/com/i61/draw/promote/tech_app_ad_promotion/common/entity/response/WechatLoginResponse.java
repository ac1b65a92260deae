/*
 * WeChat login answer: the common code and message, plus a DataBean with the app, channel and user
 * ids and the token.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity.response;

import com.i61.draw.promote.tech_app_ad_promotion.common.entity.base.BaseResponse;

/**
 * Answer of the WeChat login.
 */
public class WechatLoginResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Read-only; the string fields are null when the answer omits them.
     */
    public static class DataBean {
        private String appid;
        private String appType;
        private String channel;
        private String openid;
        private String token;
        /**
         * uid is an int, so a missing uid reads as 0, not null.
         */
        private int uid;

        public String getAppid() {
            return appid;
        }

        public String getAppType() {
            return appType;
        }

        public String getChannel() {
            return channel;
        }

        public String getOpenid() {
            return openid;
        }

        public String getToken() {
            return token;
        }

        public int getUid() {
            return uid;
        }
    }
}
