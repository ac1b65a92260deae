/*
 * Defines the WeChat login round trip. The presenter receives six login strings, and the model
 * turns them into one request that returns a WechatLoginResponse Flowable. The view gets the
 * response back through afterWechatLoginRequest, and also offers isFinish and getContext.
 */
package com.i61.draw.promote.tech_app_ad_promotion.mvp.contract;

import android.content.Context;

import com.i61.base.mvp.BaseView;
import com.i61.base.mvp.IModel;
import com.i61.base.mvp.IPresenter;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.response.WechatLoginResponse;

import io.reactivex.Flowable;

/**
 * 调用 login 接口
 */

public interface WechatLoginContract {
    interface Model extends IModel {
        //微信登陆请求
        Flowable<WechatLoginResponse> requestWechatLogin(String mapCodeStr,String jscodeStr,String code,String redirect,String scope,String state);
    }

    interface View extends BaseView {
        //微信登陆请求返回
        void afterWechatLoginRequest(WechatLoginResponse result);

        /**
         * Gives the presenter a way to check the screen's state before it delivers a late
         * response.
         */
        boolean isFinish();

        Context getContext();
    }

    interface Presenter extends IPresenter {

        //微信登陆
        void requestWechatLogin(String mapCodeStr,String jscodeStr,String code,String redirect, String scope,String state);
    }
}
