/*
 * Order answer: the common code and message, plus a DataBean with the fields a WeChat pay request
 * is built from.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity.response;

import com.i61.draw.promote.tech_app_ad_promotion.common.entity.base.BaseResponse;

/**
 * Prepay parameters for WeChat pay (timeStamp in seconds).
 */
public class SubmitAndPrePayOrderResponse extends BaseResponse {

    /**
     * Null when the answer carries no data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * All fields are read-only and keep Java defaults when missing.
     */
    public static class DataBean {
        private String appId;
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        /**
         * In seconds, not milliseconds; 0 when the answer lacks it.
         */
        private long timeStamp;
        private String sign;

        public String getAppId() {
            return appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
