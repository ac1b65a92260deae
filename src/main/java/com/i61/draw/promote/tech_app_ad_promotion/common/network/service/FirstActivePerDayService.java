/*
 * Retrofit endpoint that sends packageId as a GET query parameter to the firstActivePerDay path
 * and parses the reply as FirstActivePerDayResponse.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.network.service;

import com.i61.draw.promote.tech_app_ad_promotion.common.entity.response.FirstActivePerDayResponse;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FirstActivePerDayService {

    /**
     * 当天首次登录
     */
    @GET("/fc-fission/o/v1.0/hualalaAdvertiseApp/firstActivePerDay")
    Flowable<FirstActivePerDayResponse> firstActivePerDay(@Query("packageId") String packageId);

}
