/*
 * Entry screen that the WeChat SDK opens with its results for sign-in, sharing and subscription.
 * Each response is wrapped in a Parcelable and broadcast to WXShare's receiver. An authorization
 * code is also passed to WXManager, and a subscription reopens WebActivity with the openId. The
 * screen finishes as soon as one response has been handled.
 */
package com.i61.draw.promote.tech_app_ad_promotion.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.i61.base.application.MyApplication;
import com.i61.base.base.ActivityManager;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.WebActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 分享，订阅，登录
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = new WXShare(this).getApi();
        try {
            // If the SDK does not recognise the Intent, onResp is never called, so the screen is
            // closed through ActivityManager instead of being left open and empty.
            if (!api.handleIntent(getIntent(), this)) {
                ActivityManager.getInstance(MyApplication.getmApplication()).killActivity(WXEntryActivity.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored Intent so that getIntent returns the newest result.
        setIntent(intent);
        if( !api.handleIntent(intent, this)){
            ActivityManager.getInstance(MyApplication.getmApplication()).killActivity(WXEntryActivity.class);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("wxdebug", "baseResp"+baseResp.errCode+" ,"+ baseResp.errStr);
        Log.d("wxdebug", String.valueOf(baseResp.getType()));
        // The package restriction keeps the broadcast inside this app, and the token lets
        // WXShare's receiver reject broadcasts that do not carry this process's value.
        Intent intent = new Intent(WXShare.ACTION_SHARE_RESPONSE);
        intent.setPackage(getPackageName());
        intent.putExtra(WXShare.EXTRA_TOKEN, WXShare.RESPONSE_TOKEN);
        // Forwards the code with isLogin true; WXManager passes it to the waiting callback or
        // holds it until one is registered.
        if (baseResp instanceof SendAuth.Resp) {   //微信授权登录
            String code  = ((SendAuth.Resp) baseResp).code;
            //回调结果至WXManager监听器
            WXManager.getInstance().sendResult(true, code);
        }
        // Subscription results are wrapped as SubcribeResponse with TYPE_SUBCRIBE; every other
        // response type, sign-in included, becomes a Response with TYPE_OTHER.
        boolean isSubscribe = baseResp instanceof SubscribeMessage.Resp;
        if (!isSubscribe) {  //其他
            intent.putExtra(WXShare.EXTRA_TYPE, WXShare.TYPE_OTHER);
            intent.putExtra(WXShare.EXTRA_RESULT, new WXShare.Response(baseResp));
        } else {
            intent.putExtra(WXShare.EXTRA_TYPE, WXShare.TYPE_SUBCRIBE);
            intent.putExtra(WXShare.EXTRA_RESULT, new WXShare.SubcribeResponse((SubscribeMessage.Resp) baseResp));
        }
        sendBroadcast(intent);
        //微信订阅
        if (isSubscribe) {
            SubscribeMessage.Resp resp = (SubscribeMessage.Resp) baseResp;
            Intent intent1 = new Intent(this, WebActivity.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent1.putExtra("openId", resp.openId);
            intent1.putExtra("subscribe", 1);   //订阅标识
            startActivity(intent1);
        }
        finish();
    }
}
