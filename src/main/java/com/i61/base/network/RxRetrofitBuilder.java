/*
 * Adds the RxJava2 call adapter to the shared Retrofit setup and gives subclasses a single static
 * Retrofit slot.
 */
package com.i61.base.network;

import com.i61.base.network.base.retrofit_bulid.FrameRetrofitBuilder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit builder whose services return RxJava2 types; requests pass through ClientInterceptor.
 */
public abstract class RxRetrofitBuilder extends FrameRetrofitBuilder {

    /**
     * The instance subclasses build once and share.
     */
    protected static Retrofit retrofit;

    @Override
    protected Retrofit.Builder getRetrofitBuilder() {
        // Keeps everything the parent builder sets and adds the adapter that lets service methods
        // return Observable or Flowable.
        return super.getRetrofitBuilder().addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }
}
