/*
 * Issues the app's backend calls through Retrofit services built from BaseRetrofitBuilder, each
 * wrapped as a reactive stream. Every method creates its service per call and attaches identity
 * data, such as the device id from DeviceIdUtil or the current user's token from UserInfoManager2.
 * Each stream subscribes on the IO scheduler and is also observed there, so callbacks run off the
 * main thread and any UI work in them must switch threads. All methods except uploadPicture pass
 * the stream through CommonRxRequestUtil.getCommonRequest() before subscribing.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.util;

import com.alibaba.fastjson.JSONObject;
import com.i61.base.application.MyApplication;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.JsonResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.SubscribeRequest;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.response.AddPVUVKeyResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.user.UserInfoData2;
import com.i61.draw.promote.tech_app_ad_promotion.common.manager.UserInfoManager2;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.BaseRetrofitBuilder;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.CommonSubscribe;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.service.AddPVUVKeyService;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.service.NewWebService;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.service.WebService;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.reactivestreams.Subscriber;

/**
 * 具体业务 Url
 */
public class RequestUtils {

    /**
     * 请求课程信息
     */
    public static void requestCourseInfo(Consumer<JsonResponse> subscriber) {
        // The device id is looked up on every call and identifies the caller to getCourseUserInfo.
        String deviceId = DeviceIdUtil.getDeviceId(MyApplication.getContext());
        // Subscribing starts the request at once, and the method returns before any response
        // arrives.
        BaseRetrofitBuilder.getRetrofit().create(WebService.class)
                .getCourseUserInfo(deviceId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(CommonRxRequestUtil.getCommonRequest())
                .subscribe(subscriber);
    }

    /**
     * 更新课程信息
     */
    public static void updateCourseData(String body, Consumer<JsonResponse> subscriber) {
        // The body string is passed to updateClassInfo as given, together with the device id.
        String deviceId = DeviceIdUtil.getDeviceId(MyApplication.getContext());
        BaseRetrofitBuilder.getRetrofit().create(WebService.class)
                .updateClassInfo(deviceId, body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(CommonRxRequestUtil.getCommonRequest())
                .subscribe(subscriber);
    }

    public static void requestSubscribe(String openid, String scene, CommonSubscribe<JSONObject> subscriber) {
        // openid and scene are wrapped in a SubscribeRequest and sent as a JSON body built by
        // RequestBodyUtil.
        SubscribeRequest wxSubScribeRequest = new SubscribeRequest();
        wxSubScribeRequest.setOpenid(openid);
        wxSubScribeRequest.setScene(scene);
        RequestBody body = RequestBodyUtil.createRequestBody(wxSubScribeRequest);
        BaseRetrofitBuilder.getRetrofit().create(NewWebService.class)
                .requestSubscribe(body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(CommonRxRequestUtil.getCommonRequest())
                .subscribe(subscriber);
    }

    public static void uploadAppPvuv(int event, CommonSubscribe<JSONObject> subscriber) {
        UserInfoData2 userInfo = UserInfoManager2.getInstance().getUserInfo();
        // Without a logged-in user the token is sent as an empty string, so the upload still goes
        // out.
        BaseRetrofitBuilder.getRetrofit().create(NewWebService.class)
                .uploadPVUV(0, event, userInfo == null ? "" : userInfo.getToken())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(CommonRxRequestUtil.getCommonRequest())
                .subscribe(subscriber);
    }

    public static void uploadAppActivation(String pointEvent) {
        UserInfoData2 userInfo = UserInfoManager2.getInstance().getUserInfo();
        // Sends the point event with the user token, which is empty when there is no user, and the
        // device id.
        BaseRetrofitBuilder.getRetrofit().create(AddPVUVKeyService.class)
                .addPVUVKey(pointEvent, userInfo == null ? "" : userInfo.getToken(), DeviceIdUtil.getDeviceId(MyApplication.getContext()))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(CommonRxRequestUtil.getCommonRequest())
                .subscribe(new CommonSubscribe<AddPVUVKeyResponse>() {
                    // All three callbacks are empty, so the response and any failure are discarded
                    // and the caller receives no result.
                    @Override
                    public void onSuccess(AddPVUVKeyResponse addPVUVKeyResponse) {

                    }

                    @Override
                    public void onFailed(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public static void uploadPicture(String path, Subscriber<JSONObject> subscriber) {
        // The file at path is read when OkHttp writes the request body, not here, so a missing
        // file only surfaces then.
        MultipartBody multipartBody = RequestBodyUtil.createFileMutiPart(new File(path));
        // Unlike the other calls, this stream skips CommonRxRequestUtil.getCommonRequest(), so the
        // subscriber gets the service's emissions directly.
        BaseRetrofitBuilder.getRetrofit().create(NewWebService.class)
                .uploadPicture(multipartBody)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(subscriber);
    }
}
