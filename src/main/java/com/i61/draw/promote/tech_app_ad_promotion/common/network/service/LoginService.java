/*
 * Retrofit endpoints for login by phone number: requesting a code, logging in with it, reading a
 * status flag for the number, and refreshing a token. Form-encoded POSTs send their values as
 * fields, and Retrofit skips a null ip. The GETs send the phone as a query parameter. Retrofit's
 * RxJava Flowables are cold, so no request goes out until something subscribes.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.network.service;

import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.StatusResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.base.BaseResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.login.LoginResponseData;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.token.RefreshTokenResponse;

import io.reactivex.Flowable;
import io.reactivex.annotations.Nullable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginService {

    /**
     * 登录
     * @param phoneNum 手机号
     * @param code 验证码
     */
    @FormUrlEncoded
    @POST("/v1/account/loginWithCode")
    Flowable<LoginResponseData> mobileLogin(@Field("phoneNum") String phoneNum, @Field("code") String code, @Field("deviceId") String deviceId, @Field("ip") @Nullable String ip);

    /**
     * 获取登录跳转是否直播的标识
     */
    @GET("/v1/user/applyStandardStatus")
    Flowable<StatusResponse> getBroughtStatus(@Query("phoneNum") String phone);

    /**
     * Sends the phone number as the phoneNum query parameter to the authCode path and parses the
     * reply as a plain BaseResponse.
     */
    @GET("/v1/account/authCode")
    Flowable<BaseResponse> getVerifyCode(@Query("phoneNum") String phone);

    /**
     * Form-posts the phone number, the stored refresh token and the device id, and parses the new
     * tokens as RefreshTokenResponse.
     */
    @FormUrlEncoded
    @POST("/v1/account/refreshToken")
    Flowable<RefreshTokenResponse> refreshToken(@Field("phoneNum") String phoneNum, @Field("refreshToken") String refreshToken, @Field("deviceId") String deviceId);
}
