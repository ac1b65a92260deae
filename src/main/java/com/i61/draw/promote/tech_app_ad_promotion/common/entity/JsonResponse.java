/*
 * Keeps the answer's data as an untyped fastjson JSONObject, so callers read fields by name
 * without a dedicated class.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity;

import com.i61.draw.promote.tech_app_ad_promotion.common.entity.base.BaseResponse;
import com.alibaba.fastjson.JSONObject;

/**
 * An answer whose data is passed on as JSON.
 */
public class JsonResponse extends BaseResponse {

    private JSONObject data;

    public JSONObject getData() {
        return data;
    }
}
