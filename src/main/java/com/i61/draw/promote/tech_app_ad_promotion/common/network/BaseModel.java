/*
 * Base for network models: it gives subclasses a presenter slot, service creation from the shared
 * Retrofit client, and a way to wrap a CommonSubscribe in WrapSubscribe so response codes are
 * checked.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.network;

import com.i61.base.mvp.IPresenter;
import com.i61.base.network.base.FrameModel;

/**
 * 模块网络类基类
 * 统一提供网络请求相关
 */
public class BaseModel<P extends IPresenter> extends FrameModel {

    protected P mPresenter;

    protected static <T> T createService(Class<T> clazz) {
        return BaseRetrofitBuilder.getRetrofit().create(clazz);
    }

    protected static <T> WrapSubscribe<T> createSubscriber(CommonSubscribe<T> subscriber) {
        return new WrapSubscribe<>(subscriber);
    }

}
