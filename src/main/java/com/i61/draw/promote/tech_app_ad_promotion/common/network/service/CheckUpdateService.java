/*
 * Retrofit endpoint that sends a POST with no body, putting clientType into the path, and parses
 * the newest app info as CheckUpdateResponse.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.network.service;

import com.i61.draw.promote.tech_app_ad_promotion.common.entity.response.CheckUpdateResponse;

import io.reactivex.Flowable;

import retrofit2.http.POST;
import retrofit2.http.Path;

public interface CheckUpdateService {
    /**
     * 检查应用更新
     */
    @POST("/o/v1.0/hualalaAdvertiseApp/getNewestAppInfo/{clientType}")
    Flowable<CheckUpdateResponse> checkUpdate(@Path("clientType") String clientType);
}
