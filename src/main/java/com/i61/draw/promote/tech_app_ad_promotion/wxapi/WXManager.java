/*
 * Hands the WeChat authorization code from WXEntryActivity to the screen waiting for it, through
 * one process-wide singleton. If sendResult runs before any callback is set, the result is held
 * and delivered by the next setListener, then cleared. Once set, a callback stays until it is
 * replaced, so later results go to the most recently registered screen.
 */
package com.i61.draw.promote.tech_app_ad_promotion.wxapi;

import android.text.TextUtils;

/**
 * <pre>
 *     desc   : 微信回调管理
 * </pre>
 */

public class WXManager {
    public static final String TAG = "WXManager";

    public static final int ACTIVITY_WELCOME_LOGIN = 0;
    public static final int ACTIVITY_AFTER_PHONE_LOGIN = 1;

    private boolean isLogin;
    private String code;
    private int activityId;
    private ResultCallback mResultCallback;
    private static WXManager mInstance;

    /**
     * The instance is created lazily on first use.
     */
    public static WXManager getInstance(){
        if(mInstance == null){
            mInstance = new WXManager();
        }
        return mInstance;
    }

    public int getActivityId(){
        return activityId;
    }

    /**
     * 设置监听器
     * @param activityId
     * @param mResultCallback
     */
    public void setListener(int activityId, ResultCallback mResultCallback){
        this.activityId = activityId;
        setListenerInner(mResultCallback);
    }

    /**
     * Registers with activityId ACTIVITY_WELCOME_LOGIN.
     */
    public void setListener(ResultCallback mResultCallback){
        this.activityId = ACTIVITY_WELCOME_LOGIN;
        setListenerInner(mResultCallback);
    }

    private void setListenerInner(ResultCallback mResultCallback){
        this.mResultCallback = mResultCallback;
        // Replays a held result. For example, sendResult(true, "abc") with no callback stores the
        // result, and a later setListener(cb) calls cb.onLoginResult(true, "abc") and clears it. A
        // null or empty code is never replayed.
        if(!TextUtils.isEmpty(code)){
            this.mResultCallback.onLoginResult(isLogin, code);
            this.isLogin = false;
            this.code = null;
        }
    }

    /**
     * 微信返回结果
     * @param isLogin
     * @param code
     */
    public void sendResult(boolean isLogin, String code){
        // With a callback present the result is delivered at once and nothing is kept.
        if(mResultCallback != null){
            mResultCallback.onLoginResult(isLogin, code);
            this.isLogin = false;
            this.code = null;
        }else {
            this.isLogin = isLogin;
            this.code = code;
        }
    }

    /**
     * 微信回调监听
     */
    public interface ResultCallback{
        void onLoginResult(boolean isLogin, String code);
    }

}
