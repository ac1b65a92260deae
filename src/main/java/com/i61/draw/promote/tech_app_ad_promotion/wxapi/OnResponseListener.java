package com.i61.draw.promote.tech_app_ad_promotion.wxapi;

/**
 * Receives the type tag and outcome of a WeChat response from WXShare.
 */
public interface OnResponseListener {
    void onSuccess(int type);

    void onCancel(int type);

    void onFail(int type, String message);
}
