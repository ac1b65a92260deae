/*
 * Runs the splash screen's update check. checkUpdate queries the server with fixed platform, type,
 * version and publish values and passes a successful result to AppUpdateHandler, which reports
 * back through updateCallback. A failed request skips the handler and calls onCheckUpdateFail on
 * the view directly. The handler is created in the constructor and released in onDestroy, so it
 * lives as long as the presenter.
 */
package com.i61.draw.promote.tech_app_ad_promotion.mvp.presenter;

import android.content.Context;

import com.i61.base.mvp.BasePresenter;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.CheckUpdateBean;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.CommonSubscribe;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.RxLifecycleUtils;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.AppUpdateHandler;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.contract.SplashContract;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.model.SplashModel;

/**
 * 类描述: presenter 处理业务逻辑<br>
 */
public class SplashPresenter extends BasePresenter<SplashContract.Model,SplashContract.View> implements SplashContract.Presenter {

    public static final String TYPE = "android";

    public static final String PLATFORM = "phone";

    /**
     * Publish value sent with every update check.
     */
    public static final int PUBLISH_DEFAULT = 3;

    /**
     * ACTION_JUMP_NEXT_PAGE lets the splash continue and ACTION_QUIT_THIS_PAGE closes it. Any other
     * action value is ignored here.
     */
    private AppUpdateHandler.Callback updateCallback = new AppUpdateHandler.Callback() {
        @Override
        public void handleAction(int action) {
            if(action == AppUpdateHandler.ACTION_JUMP_NEXT_PAGE){
                mView.onCheckUpdateSuccess();
            }else if(action == AppUpdateHandler.ACTION_QUIT_THIS_PAGE){
                mView.killMyself();
            }
        }
    };
    private AppUpdateHandler appUpdateHandler;


    public SplashPresenter(SplashContract.View view) {
        super(view);
        mModel = new SplashModel<>(this);
        // Field initializers run before the constructor body, so updateCallback is already
        // assigned when the handler receives it.
        appUpdateHandler = new AppUpdateHandler(view.getContext(), updateCallback, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appUpdateHandler.release();
    }

    @Override
    public void checkUpdate(Context context) {
        //版本号固定为 10015
        mModel.checkUpdate(PLATFORM, TYPE, 10015, PUBLISH_DEFAULT).compose(RxLifecycleUtils.bindToLifecycleDestroy(mView))
                .subscribe(new CommonSubscribe<CheckUpdateBean>() {
                    @Override
                    public void onFailed(Throwable e) {
                        mView.onCheckUpdateFail();
                    }

                    @Override
                    public void onSuccess(CheckUpdateBean checkUpdateBean) {
                        // The handler's decision comes back later through
                        // updateCallback.handleAction, not as a result of this call.
                        appUpdateHandler.checkUpdateResult(checkUpdateBean);
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

}
