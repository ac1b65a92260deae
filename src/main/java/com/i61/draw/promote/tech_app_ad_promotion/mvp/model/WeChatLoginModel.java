/*
 * Implements the WeChat login request. It builds a WeChatLoginService call, runs it on the io
 * scheduler, delivers it on the main thread, and applies the shared CommonRxRequestUtil
 * transformer before the presenter subscribes.
 */
package com.i61.draw.promote.tech_app_ad_promotion.mvp.model;

import com.i61.draw.promote.tech_app_ad_promotion.common.entity.response.WechatLoginResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.BaseModel;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.service.WeChatLoginService;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.CommonRxRequestUtil;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.contract.WechatLoginContract;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WeChatLoginModel<P extends WechatLoginContract.Presenter> extends BaseModel<P> implements WechatLoginContract.Model {

    @Override
    public Flowable<WechatLoginResponse> requestWechatLogin(String mapCodeStr, String jscodeStr, String code, String redirect,
                                                            String scope, String state) {
        // wechatLogin receives code, redirect, scope and state in that order, so reordering these
        // arguments would send mismatched values to the service.
        return createService(WeChatLoginService.class)
                .wechatLogin(code, redirect, scope, state)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(CommonRxRequestUtil.<WechatLoginResponse>getCommonRequest());
    }

    /**
     * There is nothing to release, because the model keeps no subscriptions of its own.
     */
    @Override
    public void onDestroy() {

    }
}
