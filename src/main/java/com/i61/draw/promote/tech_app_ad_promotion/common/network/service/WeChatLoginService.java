/*
 * Retrofit endpoint that logs in by GET with code, scope, state and an optional redirect as query
 * parameters. Retrofit leaves a null redirect out of the URL, and the reply is parsed as
 * WechatLoginResponse.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.network.service;

import android.support.annotation.Nullable;

import com.i61.draw.promote.tech_app_ad_promotion.common.entity.response.WechatLoginResponse;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeChatLoginService {

    /**
     * 微信登录
     */
    @GET("/bizcenter-user/o/v1.0/login/wx")
    Flowable<WechatLoginResponse> wechatLogin(@Query("code") String code, @Query("redirect") @Nullable String redirect, @Query("scope") String scope, @Query("state") String state);
}
