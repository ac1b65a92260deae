/*
 * Implements the phone login model by building calls through createService(LoginService.class).
 * Each of the three requests subscribes and unsubscribes on the io scheduler, delivers on the
 * Android main thread, and passes through CommonRxRequestUtil's shared transformer, so a presenter
 * can subscribe and touch views directly in its callbacks. The only state kept is the presenter
 * reference set in the constructor.
 */
package com.i61.draw.promote.tech_app_ad_promotion.mvp.model;

import com.i61.base.application.MyApplication;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.StatusResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.base.BaseResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.login.LoginResponseData;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.BaseModel;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.service.LoginService;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.CommonRxRequestUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.DeviceIdUtil;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.contract.LoginContract;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginModel<P extends LoginContract.Presenter> extends BaseModel<P> implements LoginContract.Model {

    /**
     * Stores the presenter in the mPresenter field inherited from BaseModel; none of the methods
     * below read it.
     */
    public LoginModel(P mPresenter) {
        this.mPresenter = mPresenter;

    }

    @Override
    public Flowable<LoginResponseData> mobileLogin(String phone, String verifyCode) {
        // Adds the device id, read from the application instance, as the third argument and null
        // as the fourth, so callers supply only the phone number and code.
        return createService(LoginService.class)
                .mobileLogin(phone, verifyCode, DeviceIdUtil.getDeviceId(MyApplication.getmApplication()), null)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(CommonRxRequestUtil.<LoginResponseData>getCommonRequest());
    }

    @Override
    public Flowable<BaseResponse> getVerifyCode(String mobile) {
        // unsubscribeOn(io) keeps the disposal of the network call off the main thread when a
        // subscriber cancels.
        return createService(LoginService.class)
                .getVerifyCode(mobile)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(CommonRxRequestUtil.<BaseResponse>getCommonRequest());
    }

    @Override
    public Flowable<StatusResponse> getStatus(String mobile) {
        // Calls LoginService.getBroughtStatus, the same chain WebModel.getStatus uses, so both
        // screens get one status format for a given mobile.
        return createService(LoginService.class)
                .getBroughtStatus(mobile)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(CommonRxRequestUtil.<StatusResponse>getCommonRequest());
    }

    @Override
    public void onDestroy() {

    }
}
