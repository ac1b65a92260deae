/*
 * Extends BaseResponse with a data field typed as this same class; the nested DataBean declares no
 * fields.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity.base;

public class BaseEmptyResponse extends BaseResponse {

    private BaseEmptyResponse data;

    public BaseEmptyResponse getData() { return data;}

    public void setData(BaseEmptyResponse data) { this.data = data;}

    public static class DataBean {
    }
}
