/*
 * Callback pair that ReqObserverWrapper calls with the request id fixed at wrapping.
 */
package com.i61.base.network.base;

public interface IRequestObserver{
    void onSuccess(int id, Object response);

    /**
     * 请求失败的回调
     */
    boolean onFail(int id, Throwable t);
}
