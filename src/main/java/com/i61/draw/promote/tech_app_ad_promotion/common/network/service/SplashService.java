/*
 * Retrofit endpoint that checks for an update by GET, sending platform, clientType, code and
 * publishPlatform as query parameters, and parses the reply into CheckUpdateBean.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.network.service;

import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.CheckUpdateBean;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SplashService {
    @GET("/v1/student/app/checkUpdate")
    Flowable<CheckUpdateBean> checkUpdate(@Query("platform") String platform, @Query("clientType") String clientType, @Query("code") int code, @Query("publishPlatform") int publishPlatform);


}
