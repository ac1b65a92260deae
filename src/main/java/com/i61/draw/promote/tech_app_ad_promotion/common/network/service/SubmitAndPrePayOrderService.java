/*
 * Retrofit endpoint on the v1.0 path that submits an order and prepays it, sending channel and
 * phone as URL query parameters on a POST with no body.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.network.service;

import com.i61.draw.promote.tech_app_ad_promotion.common.entity.response.SubmitAndPrePayOrderResponse;

import io.reactivex.Flowable;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SubmitAndPrePayOrderService {

    /**
     * prepay
     */
    @POST("/fc-fission/o/v1.0/hualalaAdvertiseApp/submitAndPrePayOrder")
    Flowable<SubmitAndPrePayOrderResponse> prepay(@Query("channel") String channel, @Query("phone") String phone);
}
