/*
 * Implements the web screen's model. One call reuses LoginService for purchase status, and the
 * other five go through WebService. Every request follows the same chain: it subscribes and
 * unsubscribes on the io scheduler, observes on the Android main thread and applies
 * CommonRxRequestUtil's transformer, so presenters receive results on the UI thread. Apart from
 * getStatus, each request identifies the user by the device id rather than by a caller-supplied
 * parameter, so results depend on the device running the app.
 */
package com.i61.draw.promote.tech_app_ad_promotion.mvp.model;

import com.i61.base.application.MyApplication;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.JsonResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.NotTrySurveyResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.StatusResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.base.BaseResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.BaseModel;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.service.LoginService;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.service.WebService;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.CommonRxRequestUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.DeviceIdUtil;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.contract.WebContract;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WebModel<P extends WebContract.Presenter> extends BaseModel<P> implements WebContract.Model {

    /**
     * Keeps the presenter in the inherited mPresenter field; the request methods below do not use
     * it.
     */
    public WebModel(P mPresenter) {
        this.mPresenter = mPresenter;

    }

    @Override
    public Flowable<StatusResponse> getStatus(String mobile) {
        // This is the same LoginService.getBroughtStatus chain as LoginModel.getStatus, and it is
        // keyed only by the mobile string passed in.
        return createService(LoginService.class)
                .getBroughtStatus(mobile)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(CommonRxRequestUtil.<StatusResponse>getCommonRequest());
    }

    @Override
    public Flowable<NotTrySurveyResponse> getNotTrySurvey() {
        // The survey is fetched per device; here the id comes from MyApplication.getContext, while
        // the other calls read it from getmApplication.
        return createService(WebService.class)
                .getNotTrySurvey(DeviceIdUtil.getDeviceId(MyApplication.getContext()))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(CommonRxRequestUtil.<NotTrySurveyResponse>getCommonRequest());
    }

    @Override
    public Flowable<BaseResponse> uploadSurvey(String surveyData) {
        // surveyData is passed through unchanged after the device id, so any encoding of the
        // answers must happen before this call.
        return createService(WebService.class)
                .submitNotTrySurvey(DeviceIdUtil.getDeviceId(MyApplication.getmApplication()), surveyData)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(CommonRxRequestUtil.<BaseResponse>getCommonRequest());
    }

    @Override
    public Flowable<BaseResponse> logout() {
        // Logout sends only the device id, so the caller needs no mobile number or session
        // argument.
        return createService(WebService.class)
                .logout(DeviceIdUtil.getDeviceId(MyApplication.getmApplication()))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(CommonRxRequestUtil.<BaseResponse>getCommonRequest());
    }

    @Override
    public Flowable<JsonResponse> getUserClzInfo() {
        // The result is a generic JsonResponse, which leaves parsing of the class info to whoever
        // subscribes.
        return createService(WebService.class)
                .getCourseUserInfo(DeviceIdUtil.getDeviceId(MyApplication.getmApplication()))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(CommonRxRequestUtil.<JsonResponse>getCommonRequest());
    }

    @Override
    public Flowable<JsonResponse> updateUserClzCourse(String courseId) {
        // The argument order is device id, then courseId, and the response is again an untyped
        // JsonResponse.
        return createService(WebService.class)
                .updateClassInfo(DeviceIdUtil.getDeviceId(MyApplication.getmApplication()),courseId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(CommonRxRequestUtil.<JsonResponse>getCommonRequest());
    }


    /**
     * There is nothing to release here: the model holds no subscriptions, and disposing each
     * Flowable is up to its subscriber.
     */
    @Override
    public void onDestroy() {

    }
}
