/*
 * Defines the splash screen's version-update check. The presenter takes a Context, the model sends
 * the app name, channel, version code and platform as one request, and the view learns only
 * success or failure.
 */
package com.i61.draw.promote.tech_app_ad_promotion.mvp.contract;

import android.content.Context;

import com.i61.base.mvp.BaseView;
import com.i61.base.mvp.IModel;
import com.i61.base.mvp.IPresenter;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.CheckUpdateBean;

import io.reactivex.Flowable;

public interface SplashContract {

    interface Model extends IModel {
        /**
         * 检测版本更新请求
         */
        Flowable<CheckUpdateBean> checkUpdate(String appName, String channel, int versionCode, int platform);

    }

    interface View extends BaseView {
       //检测版本更新请求返回
        void onCheckUpdateSuccess();

        /**
         * This callback carries no details, so the view must choose its next step from the call
         * alone.
         */
        void onCheckUpdateFail();

        Context getContext();
    }

    interface Presenter extends IPresenter {
        //检测版本更新请求
        void checkUpdate(Context context);

    }
}
