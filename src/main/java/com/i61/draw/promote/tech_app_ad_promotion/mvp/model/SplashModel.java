/*
 * Implements the splash update check as one request built through
 * createService(SplashService.class). The request runs on the io scheduler and is observed on the
 * Android main thread.
 */
package com.i61.draw.promote.tech_app_ad_promotion.mvp.model;

import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.CheckUpdateBean;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.BaseModel;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.service.SplashService;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.contract.SplashContract;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SplashModel<P extends SplashContract.Presenter> extends BaseModel<P> implements SplashContract.Model {

    public SplashModel(P mPresenter) {
        this.mPresenter = mPresenter;

    }


    @Override
    public Flowable<CheckUpdateBean> checkUpdate(String appName, String channel, int versionCode, int platform) {
        // Unlike the other models in this package, this one composes no CommonRxRequestUtil
        // transformer. The CheckUpdateBean therefore arrives exactly as the service emits it, and
        // error handling is left to the subscriber.
        return createService(SplashService.class)
                .checkUpdate(appName, channel, versionCode,platform)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void onDestroy() {

    }
}
