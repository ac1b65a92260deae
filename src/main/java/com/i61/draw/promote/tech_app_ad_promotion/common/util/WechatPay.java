/*
 * Starts a WeChat in-app payment. An activity or context first creates and registers the WeChat
 * API client, then pay builds a request from the server's prepay order and hands it to the WeChat
 * app. The api field is shared between these steps, so one of the create methods must run before
 * pay.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.i61.draw.promote.tech_app_ad_promotion.common.entity.response.SubmitAndPrePayOrderResponse;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatPay {
    public static final String APP_ID = "WECHAT_APP_ID";
    //微信支付，相关参数
    private IWXAPI api;

    public void onActivityCreate(Activity context) {
        api = WXAPIFactory.createWXAPI(context, null, false);
        // The registration result is only logged; a failed registration does not stop later calls.
        final boolean registered = api.registerApp(APP_ID);
        Log.i("onActivityCreate", "registerResult:" + registered);
    }

    public void onPayCreate(Context context) {
        api = WXAPIFactory.createWXAPI(context, null, false);
        final boolean registered = api.registerApp(APP_ID);
        Log.i("onPayCreate", "registerResult:" + registered);
    }

    public void pay(SubmitAndPrePayOrderResponse result) {
        PayReq req = new PayReq();
        //请求的常量
        req.appId = result.getData().getAppId();  //注意：AppId和上面Register方法中的appID一样
        req.partnerId = result.getData().getPartnerId();//商户号
        req.prepayId = result.getData().getPrepayId();   //预付订单
        req.nonceStr = result.getData().getNonceStr();  // 随机字符串
        // The order's numeric timestamp is sent as its decimal string.
        req.timeStamp = String.valueOf(result.getData().getTimeStamp());   //时间戳
        req.packageValue = "Sign=WXPay"; //扩展字符串
        req.sign = result.getData().getSign();  //签名
        req.extData = "app data"; // optional
        //发送微信请求...
        if (req.checkArgs()) //发送请求，打开微信
        {
            // Reached only when checkArgs accepts the request locally. Otherwise the else branch
            // just logs, and the caller gets no signal.
            api.sendReq(req);
        } else {
            Log.i("微信支付！！！！！", "pay:失败 ");
        }
    }
}
