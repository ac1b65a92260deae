/*
 * Adapts BaseSubscriber so that each emitted item goes straight to onSuccess.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.network;

import com.i61.base.base.BaseSubscriber;

/**
 * 通用订阅
 */

public abstract class CommonSubscribe<T> extends BaseSubscriber<T> {

    @Override
    public void onNext(T data) {
        onSuccess(data);
    }
}
