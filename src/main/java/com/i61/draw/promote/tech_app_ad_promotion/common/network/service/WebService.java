/*
 * Retrofit endpoints keyed by device id that cover the not-try survey, logout, reports of events,
 * routes and page time, PV/UV data, and the user's class schedule. Most are form-encoded POSTs,
 * where structured payloads travel as strings in fields such as jsonData, jsonAnswer and
 * jsonRoute, and the timestamp is also a string. Callers must serialize these values before the
 * call. Only getNotTrySurvey and addPVUVKey are GETs, and they put their arguments in the query
 * string.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.network.service;

import com.i61.draw.promote.tech_app_ad_promotion.common.entity.JsonResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.NotTrySurveyResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.base.BaseResponse;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface WebService {

    /**
     * 非试用期调查内容
     */
    @GET("/v1/survey/notTrySurvey")
    Flowable<NotTrySurveyResponse> getNotTrySurvey(@Query("deviceId") String deviceId);

    /**
     * 提交调查答案
     */
    @FormUrlEncoded
    @POST("/v1/survey/submitOptionSurveyAnswer")
    Flowable<BaseResponse> submitNotTrySurvey(@Field("deviceId") String deviceId, @Field("jsonAnswer") String jsonAnswer);

    /**
     * 退出登录
     */
    @FormUrlEncoded
    @POST("/v1/account/logout")
    Flowable<BaseResponse> logout(@Field("deviceId") String deviceId);


    /**
     * 上报各种事件
     */
    @FormUrlEncoded
    @POST("/v1/point/submitPointEven")
    Flowable<BaseResponse> submitPointEvent(@Field("deviceId") String deviceId, @Field("code") String code, @Field("jsonData") String jsonData, @Field("timestamp") String timestamp);

    /**
     * 上报自由模式路线
     */
    @FormUrlEncoded
    @POST("/v1/point/submitFreePointRoute")
    Flowable<BaseResponse> submitFreePointRoute(@Field("deviceId") String deviceId, @Field("routeId") String routeId, @Field("jsonRoute") String jsonRoute, @Field("timestamp") String timestamp);


    /**
     * 上报页面停留时长
     */
    @FormUrlEncoded
    @POST("/v1/point/submitPointPage")
    Flowable<BaseResponse> submitPointPage(@Field("deviceId") String deviceId, @Field("code") String code, @Field("jsonData") String jsonData, @Field("timestamp") String timestamp);

    /**
     * 上传PVUV 数据
     */

    @FormUrlEncoded
    @POST("/v1/userClass/submitPvUvData")
    Flowable<JsonResponse> uploadPvuvNew(@Field("deviceId") String deviceId, @Field("code") String code, @Field("jsonData") String jsonData, @Field("timestamp") String timestamp);


    /**
     * Unlike AddPVUVKeyService, this sends only the key, its path has no /fc-fission prefix, and
     * the reply is parsed as BaseResponse.
     */
    @GET("/o/v1.0/hualalaAdvertiseApp/adPVUVKey")
    Flowable<BaseResponse> addPVUVKey(@Query("pvuvKey") String pvuvKey);

    /**
     * 获取课表
     */
    @FormUrlEncoded
    @POST("/v1/userClass/getUserClassInfo")
    Flowable<JsonResponse> getCourseUserInfo(@Field("deviceId") String deviceId);

    /**
     * 修改课表
     */
    @FormUrlEncoded
    @POST("/v1/userClass/updateUserClassCourse")
    Flowable<JsonResponse> updateClassInfo(@Field("deviceId") String deviceId, @Field("courseId") String courseId);

}
