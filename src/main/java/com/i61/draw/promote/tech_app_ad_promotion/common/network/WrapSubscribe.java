/*
 * Wraps another subscriber and forwards an item only when its getCode returns 200; any other code
 * becomes onFailed with an HttpReqFailException built from that code and getMsg, and items without
 * those methods pass through unchanged.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.network;

import com.i61.base.base.BaseSubscriber;
import com.i61.base.exception.HttpReqFailException;

import java.lang.reflect.InvocationTargetException;

public class WrapSubscribe <T> extends BaseSubscriber<T> {

    private BaseSubscriber<T> targetSubscribe;

    public WrapSubscribe(BaseSubscriber<T> targetSubscribe) {
        this.targetSubscribe = targetSubscribe;
    }

    /**
     * Left empty because onNext here never calls it; results reach the target's onNext instead.
     */
    @Override
    public void onSuccess(T data) {

    }

    @Override
    public void onFailed(Throwable e) {
        targetSubscribe.onFailed(e);
    }

    @Override
    public void onNext(T data) {
        String msg = null;
        try {
            // Both methods are looked up by reflection, so any response type with public getMsg
            // and getCode works here.
            msg = (String) data.getClass().getMethod("getMsg").invoke(data);
            Integer code = (Integer) data.getClass().getMethod("getCode").invoke(data);
            if ( 200 == code) {
                targetSubscribe.onNext(data);
            } else {
                targetSubscribe.onFailed(new HttpReqFailException(code, msg));
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            targetSubscribe.onNext(data);
        }
    }

    @Override
    public void onComplete() {
        targetSubscribe.onComplete();
    }

}
