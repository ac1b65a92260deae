/*
 * Clears RxRetrofitBuilder's static retrofit, so the next create() builds a new instance.
 */
package com.i61.base.network;

/**
 * Test helper: drops the Retrofit instance the app caches, so the next request is built against
 * the current test's server.
 */
public abstract class RetrofitReset extends RxRetrofitBuilder {

    public static void reset() {
        retrofit = null;
    }
}
