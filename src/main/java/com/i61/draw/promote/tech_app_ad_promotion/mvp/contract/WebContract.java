/*
 * Defines the web screen's contract for purchase status, the survey, logout and class info. The
 * model returns each call as a Flowable of a typed or generic JSON response. Presenter methods
 * take plain strings or nothing, and the view offers only an already-purchased callback, a survey
 * display callback and a Context.
 */
package com.i61.draw.promote.tech_app_ad_promotion.mvp.contract;

import android.content.Context;

import com.i61.base.mvp.BaseView;
import com.i61.base.mvp.IModel;
import com.i61.base.mvp.IPresenter;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.JsonResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.NotTrySurveyResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.StatusResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.base.BaseResponse;

import io.reactivex.Flowable;

public interface WebContract {

    interface Model extends IModel {
        /**
         * 查询购买状态
         */
        Flowable<StatusResponse> getStatus(String mobile);

        //获取问卷
        Flowable<NotTrySurveyResponse> getNotTrySurvey();

        //上传问卷
        Flowable<BaseResponse> uploadSurvey(String surveyData);

        //用户未购买退出登陆
        Flowable<BaseResponse> logout();

        //获取用户课程信息
        Flowable<JsonResponse> getUserClzInfo();

        /*
		  修改课程
		 */
        Flowable<JsonResponse> updateUserClzCourse(String courseId);





    }

    /**
     * Only the purchased state and the survey content reach the view; logout, survey upload and
     * class info have no callback here.
     */
    interface View extends BaseView {
        void showHadBrought();

        void showNotTrySurvey(NotTrySurveyResponse notTrySurveyResponse);

        Context getContext();
    }

    /**
     * The presenter names differ from the model's: getSurvey maps to getNotTrySurvey, submitSurvey
     * to uploadSurvey, and getUserClassInfo to getUserClzInfo.
     */
    interface Presenter extends IPresenter {
        //检测是否购买成功
        void getStatus(String mobile);

        //用户未购买点击退出登陆
        void logout();

        //获取问卷
        void getSurvey();

        //上传问卷
        void submitSurvey(String answer);

        //获取用户class信息
        void getUserClassInfo();
    }

}
