/*
 * Serves the web screen with requests for class info, apply status, the not-tried survey, survey
 * submission and logout. Every request except logout is bound to the view's destroy event through
 * RxLifecycleUtils. Errors reach the user only as HttpReqFailException messages, and most failure
 * paths check mView for null first. getStatus reuses LoginPresenter's apply-status constants.
 * logout clears the credentials that LoginPresenter stores through UserInfoManager.
 */
package com.i61.draw.promote.tech_app_ad_promotion.mvp.presenter;

import com.i61.base.exception.HttpReqFailException;
import com.i61.base.mvp.BasePresenter;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.JsonResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.NotTrySurveyResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.StatusResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.base.BaseResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.manager.UserInfoManager;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.CommonSubscribe;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.RxLifecycleUtils;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.contract.WebContract;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.model.WebModel;

public class WebPresenter extends BasePresenter<WebContract.Model,WebContract.View> implements WebContract.Presenter{
    public WebPresenter(WebContract.View view) {
        super(view);
        mModel=new WebModel<>(this);
    }

    @Override
    public void getUserClassInfo() {
        // On failure the server message carried by the exception is shown as is, instead of a code
        // being mapped as LoginPresenter does.
        mModel.getUserClzInfo().compose(RxLifecycleUtils.bindToLifecycleDestroy(mView)).subscribe(new CommonSubscribe<JsonResponse>() {
            @Override
            public void onFailed(Throwable e) {
                if (e instanceof HttpReqFailException) {
                    String msg = ((HttpReqFailException) e).getMsg();
                    if (mView != null) {
                        mView.showMessage(msg);
                    }
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(JsonResponse jsonResponse) {

                jsonResponse.getData().toJSONString();

            }
        });
    }

    @Override
    public void getStatus(final String phoneNumber) {
        // Errors show the exception's message text, and nothing else happens on failure.
        mModel.getStatus(phoneNumber).compose(RxLifecycleUtils.bindToLifecycleDestroy(mView)).subscribe(new CommonSubscribe<StatusResponse>() {
            @Override
            public void onFailed(Throwable e) {
                if (e instanceof HttpReqFailException) {
                    String msg = ((HttpReqFailException) e).getMsg();
                    if (mView != null) {
                        mView.showMessage(msg);
                    }
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(StatusResponse baseResponse) {
                // showHadBrought is called only for HAS_APPLY. Unlike LoginPresenter.getStatus, no
                // verification code request follows.
                if (!baseResponse.getData().getApplyStatus().equals(LoginPresenter.NOT_APPLY)
                        && baseResponse.getData().getApplyStatus().equals(LoginPresenter.HAS_APPLY)) {
                    mView.showHadBrought();
                }
            }
        });
    }

    /**
     * 获取未试听调查问卷
     */
    @Override
    public void getSurvey() {
        // Failures are ignored without a message. The survey is shown only when the response
        // object is non-null.
        mModel.getNotTrySurvey().compose(RxLifecycleUtils.bindToLifecycleDestroy(mView)).subscribe(new
                                                                                                           CommonSubscribe<NotTrySurveyResponse>() {
                                                                                                               @Override
                                                                                                               public void
                                                                                                               onSuccess(NotTrySurveyResponse notTrySurveyResponse) {
                                                                                                                    if(notTrySurveyResponse!=null) {
                                                                                                                        mView.showNotTrySurvey(notTrySurveyResponse);
                                                                                                                    }
                                                                                                               }

                                                                                                               @Override
                                                                                                               public void
                                                                                                               onComplete() {

                                                                                                               }

                                                                                                               @Override
                                                                                                               public void
                                                                                                               onFailed(Throwable e) {

                                                                                                               }
                                                                                                           });

    }

    /**
     * 提交调查问卷
     */
    @Override
    public void submitSurvey(String answer) {
        // answer is passed to the upload unchanged. It is expected to be already serialized by the
        // caller.
        mModel.uploadSurvey(answer).compose(RxLifecycleUtils.bindToLifecycleDestroy(mView)). subscribe(new
                                                                                                              CommonSubscribe<BaseResponse>() {
                                                                                                                  // Only HttpReqFailException failures show the
                                                                                                                  // submit-failed message, and other errors are
                                                                                                                  // silent.
                                                                                                                  @Override
                                                                                                                  public void onFailed(Throwable e) {
                                                                                                                      if (e instanceof HttpReqFailException) {
                                                                                                                          if(mView!=null){
                                                                                                                              mView.showMessage("提交失败");
                                                                                                                          }
                                                                                                                      }
                                                                                                                  }

                                                                                                                  @Override
                                                                                                                  public void
                                                                                                                  onSuccess(BaseResponse baseResponse) {
                                                                                                                      // The success text appears only when the response
                                                                                                                      // msg is exactly "ok". Any other msg shows nothing.
                                                                                                                      if(mView!=null&&baseResponse.getMsg().equals("ok")) {
                                                                                                                          mView.showMessage("提交成功");
                                                                                                                      }
                                                                                                                  }

                                                                                                                  @Override
                                                                                                                  public void
                                                                                                                  onComplete() {

                                                                                                                  }
                                                                                                              });
    }

    @Override
    public void logout() {
        // No lifecycle binding is applied here, unlike the other requests in this class.
        mModel.logout().
                subscribe(new CommonSubscribe<BaseResponse>() {
                    @Override
                    public void onFailed(Throwable e) {
                        // A failed request still logs out here, as completion does.
                        UserInfoManager.getInstance().deleteUserInfo();
                    }

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onComplete() {
                        // Stored user info is deleted whatever the server answered, and onSuccess
                        // adds nothing.
                        UserInfoManager.getInstance().deleteUserInfo();
                    }
                });
    }
}
