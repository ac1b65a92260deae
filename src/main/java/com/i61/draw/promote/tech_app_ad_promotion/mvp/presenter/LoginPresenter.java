/*
 * Drives the phone login screen: it checks whether a phone number has already applied, requests an
 * SMS verification code, and logs in with phone plus code, turning each server result into view
 * calls. getStatus runs first and, on success, chains into getVerifyCode, while mobileLogin is a
 * separate call that stores the returned tokens through UserInfoManager, opens WebActivity and
 * closes the current screen. Failures that carry an HttpReqFailException are turned into short
 * messages by showErrorMessage, and other error types show nothing. mobileLogin and getVerifyCode
 * bind to the view lifecycle with bindToLifecycle, and getStatus binds with
 * bindToLifecycleDestroy.
 */
package com.i61.draw.promote.tech_app_ad_promotion.mvp.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.i61.base.exception.HttpReqFailException;
import com.i61.base.mvp.BasePresenter;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.ChannelData;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.StatusResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.base.BaseResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.login.LoginResponseData;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.user.UserInfoData;
import com.i61.draw.promote.tech_app_ad_promotion.common.manager.UserInfoManager;
import com.i61.draw.promote.tech_app_ad_promotion.common.module.ActionModule;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.CommonSubscribe;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.ChannelUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.RxLifecycleUtils;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.contract.LoginContract;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.model.LoginModel;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.WebActivity;
import com.qq.gdt.action.GDTAction;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class LoginPresenter extends BasePresenter<LoginContract.Model, LoginContract.View> implements LoginContract.Presenter {

    /**
     * Apply-status value compared with the server's applyStatus here and in
     * WebPresenter.getStatus.
     */
    public static final String HAS_APPLY = "HAS_APPLY";
    /**
     * Read by WebPresenter.getStatus as the not-applied value.
     */
    public static String NOT_APPLY = "NOT_APPLY";

    public LoginPresenter(LoginContract.View view) {
        super(view);
        // Each presenter builds its own LoginModel and passes itself to it, instead of receiving a
        // model from outside.
        mModel = new LoginModel<>(this);
    }

    @Override
    public void mobileLogin(final String phone, String phoneCode) {
        // The loading indicator is hidden in both onFailed and onSuccess, and onComplete does not
        // touch it.
        mView.showLoading("正在登录");
        mModel.mobileLogin(phone, phoneCode)
                .compose(RxLifecycleUtils.bindToLifecycle(mView))
                .subscribe(new CommonSubscribe<LoginResponseData>() {
                    // The same e002 key is also uploaded with channel data in onSuccess.
                    @Override
                    public void onComplete() {
                        //登录点击
                        ActionModule.getInstance().logRoute("e002");
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        //代表登录失败
                        mView.hideLoading();
                        // Only server failures carry an error code. Network or parse errors fall
                        // through without any message.
                        if (e instanceof HttpReqFailException) {
                            int reason = ((HttpReqFailException) e).getErrorCode();
                            showErrorMessage(reason);
                        }
                    }

                    @Override
                    public void onSuccess(LoginResponseData data) {
                        mView.hideLoading();
                        // Saving is skipped when the account or either token is empty, and the
                        // navigation below runs in either case.
                        saveUserInfo(data.getData(), phone);

                        Intent intent = new Intent(mView.getContext(), WebActivity.class);
                        intent.putExtra("web_kind", 2);
                        intent.putExtra("web_log", true);
                        // The next activity is launched before killMyself, so the login screen
                        // finishes only after the next screen has been requested.
                        mView.launchActivity(intent);
                        mView.killMyself();

                        //注册用
                        ChannelData channelData = new ChannelData();
                        // The channel is wrapped in ChannelData and serialized with Gson into a
                        // JSON string, which is sent under the e002 event key.
                        channelData.setChannel(ChannelUtil.getChannel(mView.getContext()));
                        ActionModule.getInstance().uploadPointEvent("e002",new Gson().toJson(channelData));

                        // Reports a REGISTER action to the GDTAction SDK after every successful
                        // login.
                        GDTAction.logAction("REGISTER");

                    }
                });
    }

    /**
     * Success and completion need no handling. Only a failure has work to do: show the mapped
     * message and reset the send-code button.
     */
    @Override
    public void getVerifyCode(String phoneNumber) {
        mModel.getVerifyCode(phoneNumber)
                .compose(RxLifecycleUtils.bindToLifecycle(mView))
                .subscribe(new CommonSubscribe<BaseResponse>() {
                    @Override
                    public void onFailed(Throwable e) {
                        //代表验证码请求失败
                        if (e instanceof HttpReqFailException) {
                            int reason = ((HttpReqFailException) e).getErrorCode();
                            showErrorMessage(reason);
                        }


                        // Flowable.just with observeOn(mainThread) moves the button reset onto the
                        // Android main thread whichever thread delivered the failure. The
                        // timestamp value itself is not used.
                        Flowable.just(System.currentTimeMillis())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        mView.resetVerrifiedCodeButton();
                                    }
                                });

                    }

                    @Override
                    public void onSuccess(BaseResponse response) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * On success this always continues to getVerifyCode, so a HAS_APPLY number still receives a
     * code after showHadBrought. On failure no code is requested and the button is reset instead.
     */
    @Override
    public void getStatus(final String phoneNumber) {
        mModel.getStatus(phoneNumber).compose(RxLifecycleUtils.bindToLifecycleDestroy(mView)).subscribe(new CommonSubscribe<StatusResponse>() {
            @Override
            public void onFailed(Throwable e) {
                if (e instanceof HttpReqFailException) {
                    int reason = ((HttpReqFailException) e).getErrorCode();
                    showErrorMessage(reason);
                }
                mView.resetVerrifiedCodeButton();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(StatusResponse baseResponse) {
                // Any status other than HAS_APPLY, including NOT_APPLY, goes straight to
                // requesting the code.
                if (baseResponse.getData().getApplyStatus().equals(HAS_APPLY)) {
                    mView.showHadBrought();
                }
                getVerifyCode(phoneNumber);
            }
        });
    }

    /**
     * Maps the documented server codes to user messages. A code outside the six cases, for example
     * 401, matches no branch and shows nothing.
     */
    private void showErrorMessage(int reason) {
        //400	通用进行系统数据校验时出现异常情况
        //500	通用在逻辑处理过程中或者数据持久化过程中出现异常
        //601	登陆错误-用户不存在
        //602	登陆错误-用户锁定
        //603	登陆错误-密码错误
        //604	登陆错误-验证码过期或不存在

        switch (reason){
            case 400:
                mView.showMessage("请正确输入");
                break;
            case 500:
                mView.showMessage("系统错误");
                break;
            case 601:
                mView.showMessage("账户不存在");
                break;
            case 602:
                mView.showMessage("账户已经被锁定");
                break;
            case 603:
                mView.showMessage("密码错误");
                break;
            case 604:
                mView.showMessage("验证码过期或者不存在");
                break;
        }
    }

    /**
     * Copies account, both tokens and both expiry values into a new UserInfoData for
     * saveOrUpdateUserInfo. Only account, access token and refresh token must be non-empty, and
     * the expiry values are copied without checks.
     */
    private void saveUserInfo(LoginResponseData.DataBean response, String phone) {
        if (response == null || TextUtils.isEmpty(response.getAccount())
                || TextUtils.isEmpty(response.getAccessToken())
                || TextUtils.isEmpty(response.getRefreshToken())) {
            return;
        }

        UserInfoManager manager = UserInfoManager.getInstance();
        UserInfoData data = new UserInfoData();
        data.setAccount(response.getAccount());
        data.setAccessToken(response.getAccessToken());
        data.setAccessTokenExpire(response.getAccessTokenExpire());
        data.setRefreshToken(response.getRefreshToken());
        data.setRefreshTokenExpire(response.getRefreshTokenExpire());
        manager.saveOrUpdateUserInfo(data);
    }
}
