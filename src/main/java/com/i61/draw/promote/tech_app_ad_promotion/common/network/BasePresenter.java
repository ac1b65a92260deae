/*
 * Builds on FrameObserver's result callbacks: success is passed straight to the parent, while
 * failures that carry an HttpReqFailException get their message logged.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.network;

import com.blankj.ALog;
import com.i61.base.exception.HttpReqFailException;
import com.i61.base.network.base.FrameObserver;

public class BasePresenter extends FrameObserver {


    /**
     * 请求成功回掉
     *
     * @param code
     */
    @Override
    public void onSuccess(int code, Object extra) {
        super.onSuccess(code, extra);

    }

    /**
     * 请求失败回掉
     *
     * @param code 错误码
     * @param e    异常
     */
    @Override
    public boolean onFail(int code, Throwable e) {
        // The parent's result is kept for other errors, but an HttpReqFailException always makes
        // this method return true once its message is logged.
        boolean onFail = super.onFail(code, e);
        if (e instanceof HttpReqFailException) {
            HttpReqFailException httpReqFailException = (HttpReqFailException) e;
            String msg = httpReqFailException.getMsg();
            ALog.e(msg);
            onFail = true;
        }

        return onFail;
    }
}
