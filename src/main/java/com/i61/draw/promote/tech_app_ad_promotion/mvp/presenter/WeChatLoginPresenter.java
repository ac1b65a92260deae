/*
 * Both outcomes of the request hide the loading indicator, but only when the view does not report
 * itself as finishing. The six parameters go to WeChatLoginModel unchanged. No lifecycle binding
 * is applied to the request, so the isFinish checks are what keep callbacks from touching a closed
 * screen.
 */
package com.i61.draw.promote.tech_app_ad_promotion.mvp.presenter;

import android.util.Log;
import android.widget.Toast;

import com.i61.base.mvp.BasePresenter;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.response.WechatLoginResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.CommonSubscribe;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.contract.WechatLoginContract;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.model.WeChatLoginModel;

/**
 * Presenter that sends the WeChat authorization code to the server and hands the response back to
 * the view.
 */
public class WeChatLoginPresenter extends BasePresenter<WechatLoginContract.Model,WechatLoginContract.View> implements WechatLoginContract.Presenter {

    public WeChatLoginPresenter(WechatLoginContract.View view) {
        super(view);
        // Unlike the other presenters here, the model is built without a reference to this
        // presenter.
        mModel=new WeChatLoginModel<>();
    }

    @Override
    public void requestWechatLogin(String mapCodeStr, String jscodeStr, String code, String redirect, String scope, String state) {
        mView.showLoading();
        mModel.requestWechatLogin(mapCodeStr,jscodeStr,code,redirect,scope,state)
                .subscribe(new CommonSubscribe<WechatLoginResponse>() {
                    @Override
                    public void onFailed(Throwable e) {
                        // Any error type ends in a toast of the exception message. There is no
                        // error-code lookup here.
                        if(!mView.isFinish()){
                            mView.hideLoading();
                            Toast.makeText(mView.getContext(),e.getMessage(),Toast.LENGTH_LONG ).show();
                            Log.i(TAG , "onFailure！！！！" + e.getMessage() );
                        }

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSuccess(WechatLoginResponse wechatLoginResponse) {
                        if(!mView.isFinish()){
                            mView.hideLoading();

                            // A response with null data counts as a failure: its msg is shown as a
                            // toast and afterWechatLoginRequest is not called.
                            if(wechatLoginResponse.getData() != null){
                                Log.i(TAG , "success！！！！ " + wechatLoginResponse.getMsg());

                                mView.afterWechatLoginRequest(wechatLoginResponse);
                            }else{
                                Toast.makeText(mView.getContext(), wechatLoginResponse.getMsg(), Toast.LENGTH_LONG).show();

                            }

                        }
                    }
                });

    }
}
