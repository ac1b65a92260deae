/*
 * Sends tracking and payment requests through the shared Retrofit client; each request is
 * subscribed on the io scheduler and the calling method returns at once. Each instance also keeps
 * a route: an ordered list of pages or actions under a millisecond-timestamp id. The whole route
 * is uploaded after every append and restarts once it holds more than 100 entries. Page and
 * point-event reports also feed that route, so each of those calls issues two requests. The two
 * prepay methods receive results on the main thread, check the returned payment fields and hand
 * them to WechatPay, or show the server message when no data comes back.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.module;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import com.i61.base.application.MyApplication;
import com.i61.base.util.SharedPreferencesUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.base.BaseResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.response.AddPVUVKeyResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.response.FirstActivePerDayResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.response.QueryPayInfoResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.response.SubmitAndPrePayOrderResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.manager.UserInfoManager2;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.BaseRetrofitBuilder;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.CommonSubscribe;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.request.PrepayRequest;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.service.AddPVUVKeyService;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.service.FirstActivePerDayService;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.service.PrepayService;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.service.QueryPayInfoService;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.service.SubmitAndPrePayOrderService;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.service.WebService;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.CommonRxRequestUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.RequestBodyUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.DeviceIdUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.WechatPay;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import okhttp3.RequestBody;

/**
 * 数据采集上报模块
 * 上报行为路径
 */
public class ActionModule {

    /**
     * Upper bound on the route length; the list is reset only once its size exceeds this, so a
     * single route upload can carry up to 101 entries.
     */
    private final int MAX_LENGTH = 100;

    /**
     * Actions of the current route in call order; every upload sends the whole list serialized as
     * a JSON array.
     */
    private ArrayList<String> actionList;
    /**
     * Identifies the current route to the server; set to the current time in milliseconds at
     * construction and again whenever the list is reset, so each fresh route gets a new id.
     */
    private long routeId;
    public static ActionModule actionModule;

    /**
     * Creates the shared instance on the first call and returns that same one afterwards; route
     * state lives on the instance, so callers wanting one continuous route should go through here.
     */
    public static ActionModule getInstance() {
        if (actionModule == null) {
            actionModule = new ActionModule();
        }
        return actionModule;
    }

    public ActionModule() {
        actionList = new ArrayList<>();
        routeId = System.currentTimeMillis();
    }


    /**
     * Appends the action, uploads the full route, then resets if the list grew past MAX_LENGTH.
     * Example: the 101st action is uploaded together with the previous 100; the list is then
     * cleared, and the next action starts a new route of one entry under a new routeId. Any
     * exception thrown while building or subscribing the upload is printed and swallowed, so
     * logging never breaks the caller.
     */
    public void logRoute(String action) {
        try {
            actionList.add(action);
            uploadRoute();
            if (actionList.size() > MAX_LENGTH) {
                actionList.clear();
                routeId = System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the whole current route under its routeId. The response is ignored.
     */
    public void uploadRoute() {
        // Sends the device id, route id, the JSON array of actions and the current time in
        // milliseconds, all as strings; the call runs and is observed on io threads, and a failure
        // is only logged.
        BaseRetrofitBuilder.getRetrofit().create(WebService.class).submitFreePointRoute(DeviceIdUtil.getDeviceId(MyApplication.getContext()), String.valueOf(routeId), JSON.toJSONString(actionList), String.valueOf(System.currentTimeMillis()))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(CommonRxRequestUtil.getCommonRequest())
                .subscribe(new CommonSubscribe<BaseResponse>() {
                    @Override
                    public void onFailed(Throwable e) {
                        Log.i("上报路线失败！！！", "onFailure: " + e.getMessage());
                    }

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                    }
                });
    }

    /**
     * Reports a page view with its parameter and ignores the response, then records the page in
     * the route, which triggers a second request for the route upload.
     */
    public void uploadPage(String page, String pageParam) {
        BaseRetrofitBuilder.getRetrofit().create(WebService.class).submitPointPage(DeviceIdUtil.getDeviceId(MyApplication.getContext()), page, pageParam, String.valueOf(System.currentTimeMillis()))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(CommonRxRequestUtil.getCommonRequest())

                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse currentSubjectResponse) throws Exception {

                    }
                })

        ;
        // Called right after subscribing, which returns immediately, so the page report and the
        // route upload are not ordered relative to each other.
        logRoute(page);
    }


    /**
     * Reports a point event the same way uploadPage reports a page, except that a delivered
     * response sets a flag in shared preferences; the page is then appended to the route.
     */
    public void uploadPointEvent(String page, String pageParam) {
        BaseRetrofitBuilder.getRetrofit().create(WebService.class).submitPointEvent(DeviceIdUtil.getDeviceId(MyApplication.getContext()), page, pageParam, String.valueOf(System.currentTimeMillis()))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(CommonRxRequestUtil.getCommonRequest())

                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse currentSubjectResponse) throws Exception {

                        // Set for any delivered response; the response code is not checked before
                        // the flag is stored under EXTRA_KEY_HAS_STATISTIC.
                        SharedPreferencesUtil.getInstance().putBoolean(EXTRA_KEY_HAS_STATISTIC, true);
                        Log.i("uploadpointevent2！！！！","accept: ");

                    }
                })

        ;
        logRoute(page);
    }
   // 保存每天第一次登陆
    public void  firstActivePerDay(String deviceId)
    {
        // Sends the device id for the daily first-active record; success is logged only when the
        // response code is 0, and other codes pass silently.
        BaseRetrofitBuilder.getRetrofit().create(FirstActivePerDayService.class).firstActivePerDay(deviceId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(CommonRxRequestUtil.getCommonRequest())
                .subscribe(new CommonSubscribe<FirstActivePerDayResponse>() {

                    @Override
                    public void onFailed(Throwable e) {
                        Log.i("保存每天第一次登陆失败！！！","onFailure: "+e.getMessage());
                    }
                    @Override
                    public void onSuccess(FirstActivePerDayResponse firstActivePerDayResponse) {
                        if(firstActivePerDayResponse.getCode()==0)
                        {
                            Log.i("保存每天第一次登陆成功！！！","onSuccess");
                        }
                    }
                    @Override
                    public void onComplete() {

                    }
                });
    }
   //查询用户当前订单
    public void  queryPayInfo()
    {
        // Queries the user's current order; the response arrives on an io thread and is discarded,
        // and a failure is only logged.
        BaseRetrofitBuilder.getRetrofit().create(QueryPayInfoService.class).queryPayInfo()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(CommonRxRequestUtil.getCommonRequest())
                .subscribe(new CommonSubscribe<QueryPayInfoResponse>() {

                    @Override
                    public void onFailed(Throwable e) {
                        Log.i("查询用户订单失败！！！","onFailure: "+e.getMessage());
                    }
                    @Override
                    public void onSuccess(QueryPayInfoResponse queryPayInfoResponse) {



                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }
     // 提交订单，预支付
    public void  prepay(String courseId,String courseChapterId)
    {
        // Observed on the main thread because the success path may show a Toast, which needs a
        // thread with a Looper, and then starts WechatPay.
        BaseRetrofitBuilder.getRetrofit().create(SubmitAndPrePayOrderService.class).prepay(courseId,courseChapterId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(CommonRxRequestUtil.getCommonRequest())
                .subscribe(new CommonSubscribe<SubmitAndPrePayOrderResponse>() {

                    @Override
                    public void onFailed(Throwable e) {
                        Log.i("微信预支付失败！！！","onFailure: "+e.getMessage());

                    }

                    @Override
                    public void onSuccess(SubmitAndPrePayOrderResponse submitAndPrePayOrderResponse) {
                        // Null data leads to the server message being shown instead; when data is
                        // present but a check below fails, nothing further happens.
                        if (submitAndPrePayOrderResponse.getData() != null) {
                            // All five payment fields must be non-null before a payment is
                            // attempted.
                            if (submitAndPrePayOrderResponse.getData().getAppId() != null&&submitAndPrePayOrderResponse.getData().getNonceStr()!=null&&submitAndPrePayOrderResponse.getData().getPartnerId()!=null&&submitAndPrePayOrderResponse.getData().getPrepayId()!=null&&submitAndPrePayOrderResponse.getData().getSign()!=null) {
                                // The timestamp must be exactly 10 characters long in decimal
                                // form, as a seconds count such as 1600000000 is; a millisecond
                                // value such as 1600000000000 has 13 characters and is rejected.
                                if(String.valueOf(submitAndPrePayOrderResponse.getData().getTimeStamp()).length()==10) {
                                    // A new WechatPay is created and set up with the application
                                    // context on every accepted response, and then the whole
                                    // response is passed to pay.
                                    WechatPay pay = new WechatPay();
                                    pay.onPayCreate(MyApplication.getContext());
                                    pay.pay(submitAndPrePayOrderResponse);

                                }
                            }
                        }
                        else
                        {
                            Toast.makeText(MyApplication.getContext(),submitAndPrePayOrderResponse.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }


                    @Override
                    public void onComplete() {
                    }
                });
    }


    // 提交订单，预支付
    public void  prepayNew(PrepayRequest prepayRequest)
    {
        // Serializes the request object into the HTTP body before the call; unlike prepay, this
        // method ignores failures entirely.
        RequestBody requestBody = RequestBodyUtil.createRequestBody(prepayRequest);
        BaseRetrofitBuilder.getRetrofit().create(PrepayService.class).prePay(requestBody)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(CommonRxRequestUtil.getCommonRequest())
                .subscribe(new CommonSubscribe<SubmitAndPrePayOrderResponse>() {


                    @Override
                    public void onFailed(Throwable e) {

                    }

                    @Override
                    public void onSuccess(SubmitAndPrePayOrderResponse submitAndPrePayOrderResponse){
                        // Same checks as prepay: non-null data, five non-null fields and a
                        // 10-character timestamp; only null data leads to the Toast.
                        if (submitAndPrePayOrderResponse.getData() != null) {
                            if (submitAndPrePayOrderResponse.getData().getAppId() != null&&submitAndPrePayOrderResponse.getData().getNonceStr()!=null&&submitAndPrePayOrderResponse.getData().getPartnerId()!=null&&submitAndPrePayOrderResponse.getData().getPrepayId()!=null&&submitAndPrePayOrderResponse.getData().getSign()!=null)
                                if(String.valueOf(submitAndPrePayOrderResponse.getData().getTimeStamp()).length()==10) {
                                    WechatPay pay = new WechatPay();
                                    pay.onPayCreate(MyApplication.getContext());
                                    pay.pay(submitAndPrePayOrderResponse);
                                }
                        }
                        else
                        {
                            Toast.makeText(MyApplication.getContext(),submitAndPrePayOrderResponse.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete()
                    {

                    }
                });
    }



    /**
     * Shared-preferences key set by uploadPointEvent once a point-event response arrives.
     */
    private String EXTRA_KEY_HAS_STATISTIC="key_has_statistic";

    //PVUV2 統計
    public void uploadPvuvKey(String key) {
        // Stays null when no user is stored, so the request then goes out without a token.
        String token = null;
        if (com.i61.draw.promote.tech_app_ad_promotion.common.manager.UserInfoManager2.getInstance().getUserInfo() != null) {

            token = com.i61.draw.promote.tech_app_ad_promotion.common.manager.UserInfoManager2.getInstance().getUserInfo().getToken();
        }
        // Sends the key, the token and the device id; only a response code of 0 is logged as
        // success.
        BaseRetrofitBuilder.getRetrofit().create(AddPVUVKeyService.class).addPVUVKey(key, token, DeviceIdUtil.getDeviceId(MyApplication.getContext()))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(CommonRxRequestUtil.getCommonRequest())
                .subscribe(new CommonSubscribe<AddPVUVKeyResponse>() {
                    @Override
                    public void onFailed(Throwable e) {
                        Log.i("ADDPVUVKEY失败！！！！", "Failure：" + e.getMessage());
                    }

                    @Override
                    public void onSuccess(AddPVUVKeyResponse response) {

                        if (response.getCode() == 0) {
                            Log.i("ADDPVUVKEY成功！！！！", "Success");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                })

        ;
    }


    // 点击流采集 PVUV2采集
    public void uploadPointPvuv(final String page, String pageParam) {

        // Reports a page with its parameter through uploadPvuvNew and ignores the response; unlike
        // uploadPage, it does not add the page to the route.
        BaseRetrofitBuilder.getRetrofit().create(WebService.class).uploadPvuvNew(DeviceIdUtil.getDeviceId(MyApplication.getContext()), page, pageParam, String.valueOf(System.currentTimeMillis()))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(CommonRxRequestUtil.getCommonRequest())

                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse currentSubjectResponse) throws Exception {
                    }
                })

        ;
    }

}
