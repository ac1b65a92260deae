/*
 * Retrofit endpoint that POSTs a caller-built RequestBody to the v2.0 applyAndPrePayOrder path and
 * parses the reply as SubmitAndPrePayOrderResponse.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.network.service;

import com.i61.draw.promote.tech_app_ad_promotion.common.entity.response.SubmitAndPrePayOrderResponse;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PrepayService {

    /**
     * prepay
     */
    @POST("/fc-fission/o/v2.0/hualalaAdvertiseApp/applyAndPrePayOrder")
    Flowable<SubmitAndPrePayOrderResponse> prePay(@Body RequestBody formBody);
}
