/*
 * Retrofit endpoint that GETs the apply-experience info with no parameters and parses it as
 * QueryPayInfoResponse.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.network.service;

import com.i61.draw.promote.tech_app_ad_promotion.common.entity.response.QueryPayInfoResponse;

import io.reactivex.Flowable;

import retrofit2.http.GET;

public interface QueryPayInfoService {
    @GET("/fc-fission/o/v1.0/hualalaAdvertiseApp/queryApplyExperienceInfo")
    Flowable<QueryPayInfoResponse> queryPayInfo();

}
