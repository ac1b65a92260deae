/*
 * Defines the phone-number login screen in three roles. The Model issues the login, SMS code and
 * purchase-status requests as RxJava Flowables. The Presenter exposes matching void methods for
 * the screen to call. The View receives the outcomes through loading, button-reset and
 * already-purchased callbacks.
 */
package com.i61.draw.promote.tech_app_ad_promotion.mvp.contract;

import android.content.Context;

import com.i61.base.mvp.BaseView;
import com.i61.base.mvp.IModel;
import com.i61.base.mvp.IPresenter;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.StatusResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.base.BaseResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.login.LoginResponseData;

import io.reactivex.Flowable;

/**
 * 登陆界面
 */

public interface LoginContract {
    /**
     * Each request returns a Flowable, so nothing is sent until a presenter subscribes.
     */
    interface Model extends IModel {
        //登陆请求
        Flowable<LoginResponseData> mobileLogin(String phone, String verifyCode);

        //获取短信验证码
        Flowable<BaseResponse> getVerifyCode(String mobile);

        //获取购买状态
        Flowable<StatusResponse> getStatus(String mobile);

    }

    interface View extends BaseView {

        //显示短信验证码获取中动画
        void showLoading(String txt);

        //恢复获取验证码按钮
        void resetVerrifiedCodeButton();

        void showHadBrought();

        Context getContext();
    }

    interface Presenter extends IPresenter {

        /**
         * The presenter methods return nothing, so results reach the screen only through the View
         * callbacks.
         */
        void mobileLogin(String phone, String verifyCode);

        void getVerifyCode(String mobile);

        void getStatus(String mobile);
    }
}
