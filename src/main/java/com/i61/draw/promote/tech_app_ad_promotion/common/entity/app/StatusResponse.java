/*
 * Status answer wrapping one string, applyStatus, inside data; both data and the status are null
 * when the answer lacks them.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity.app;

import com.i61.draw.promote.tech_app_ad_promotion.common.entity.base.BaseResponse;

/**
 * Purchase status of a phone number.
 */
public class StatusResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String applyStatus;

        public String getApplyStatus() {
            return applyStatus;
        }
    }
}
