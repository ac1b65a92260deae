/*
 * Defines a parameterless order lookup: the presenter triggers queryPayInfo, the model returns a
 * QueryPayInfoResponse Flowable, and the view exposes only isFinish.
 */
package com.i61.draw.promote.tech_app_ad_promotion.mvp.contract;

import com.i61.base.mvp.BaseView;
import com.i61.base.mvp.IModel;
import com.i61.base.mvp.IPresenter;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.response.QueryPayInfoResponse;

import io.reactivex.Flowable;

public interface SplashContract2 {

    interface Model extends IModel {
        /**
         * 查询是否下单
         */
        Flowable<QueryPayInfoResponse> queryPayInfo();

    }

    interface View extends BaseView{

        boolean isFinish();
    }

    interface Presenter extends IPresenter {
        //查询是否下单
        void queryPayInfo();

    }
}
