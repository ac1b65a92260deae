/*
 * Reactive Streams subscriber that asks for all items at once and routes errors to onFailed;
 * subclasses supply onNext.
 */
package com.i61.base.base;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Subscriber 基类: requests every item, and hands errors to onFailed.
 */
public abstract class BaseSubscriber<T> implements Subscriber<T> {

    @Override
    public void onSubscribe(Subscription s) {
        // Long.MAX_VALUE means unbounded demand, so no further request calls are needed.
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onError(Throwable t) {
        onFailed(t);
    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(T data);

    public abstract void onFailed(Throwable e);
}
