/*
 * Retrofit endpoints whose replies are parsed into fastjson JSONObject. Two POSTs take a
 * caller-built RequestBody as the whole body, one for a single image upload and one for a
 * subscribe message. The GET sends pageId, time (from customTime) and userToken as query
 * parameters.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.network.service;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface NewWebService {

    @POST("/fc-fission/o/v1.0/upload/singleImg")
    Flowable<JSONObject> uploadPicture(@Body RequestBody formBody);

    @POST("/fc-fission/o/v1.0/hualalaAdvertiseApp/sendSubscribeMsg")
    Flowable<JSONObject> requestSubscribe(@Body RequestBody formBody);

    @GET("/fc-fission/o/v1.0/hualalaAdvertiseApp/savePageRetention")
    Flowable<JSONObject> uploadPVUV(@Query("pageId") int pageId, @Query("time") int customTime, @Query("userToken") String token);

}
