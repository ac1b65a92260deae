/*
 * Retrofit endpoint that reports a pvuvKey by GET, with the key, the user token and the device id
 * as query parameters. Retrofit leaves a null userToken out of the URL.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.network.service;

import android.support.annotation.Nullable;

import com.i61.draw.promote.tech_app_ad_promotion.common.entity.response.AddPVUVKeyResponse;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AddPVUVKeyService {
    @GET("/fc-fission/o/v1.0/hualalaAdvertiseApp/adPVUVKey")
    Flowable<AddPVUVKeyResponse> addPVUVKey(@Query("pvuvKey") String pvuvKey, @Query("userToken") @Nullable String userToken, @Query("deviceId") String deviceId);
}
