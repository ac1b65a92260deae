/*
 * Builds and caches the app's Retrofit client on the base URL from Server and adds two OkHttp
 * interceptors in order. The first sets an Authorization header from the stored user token and
 * lets an optional static HttpInterceptor replace the request and later the response. It also
 * reads each 200 response and, when the body carries code 702 or 704, sends the user to
 * LoginActivity and kills the process. HeaderInterceptor, added second, runs inside the first and
 * adds device and channel headers. The hook is read on every request, so setInterceptor takes
 * effect from the next call.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.network;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.i61.base.application.MyApplication;
import com.i61.base.base.ActivityManager;
import com.i61.base.network.RxRetrofitBuilder;
import com.i61.draw.promote.tech_app_ad_promotion.common.application.Server;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.base.BaseResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.manager.UserInfoManager2;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.LoginActivity;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.WebActivity;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Retrofit;

/**
 * retrofit 的基础的类 URL,参数的构造由自己来组装<br>
 * <br>
 * 网络请求的辅助类
 *
 */
public class BaseRetrofitBuilder extends RxRetrofitBuilder {

    public static final int REQUEST_BODY_LENGTH = 100;

    /**
     * Optional hooks shared by every request; while this is null, requests and responses get only
     * the built-in handling.
     */
    private static HttpInterceptor mInterceptor ;

    @Override
    protected String getBaseUrl() {
        return Server.getBaseUrl();
    }

    @Override
    protected OkHttpClient.Builder getClientBuilder() {
        OkHttpClient.Builder builder = super.getClientBuilder();
        // Added before HeaderInterceptor, so OkHttp runs this one first and its proceed call
        // passes through HeaderInterceptor; onHttpRequestBefore therefore sees the request without
        // those headers.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException,RuntimeException {
                // chain.proceed返回一个response
                Request request = chain.request();
                if (UserInfoManager2.getInstance().getUserInfo() != null) {

                    // header replaces any Authorization value already on the request instead of
                    // adding a second one.
                    request = chain.request().newBuilder().header("Authorization", UserInfoManager2.getInstance().getUserInfo().getToken()).build();
                }

                if(mInterceptor!=null) {
                    // A null return from the hook keeps the current request.
                    Request tempRequest = mInterceptor.onHttpRequestBefore(chain, request);
                    if (tempRequest != null) {
                        request = tempRequest;
                    }
                }
                String body = "";

                RequestBody requestBody = request.body();
                if (requestBody != null) {
                    Buffer buffer = new Buffer();
                    requestBody.writeTo(buffer);
                    Buffer clone = buffer.clone();
                    body = clone.readUtf8();
                }
                if (!TextUtils.isEmpty(body) && body.length() >= REQUEST_BODY_LENGTH) {
                    body = body.substring(0, REQUEST_BODY_LENGTH - 1).concat("...");
                }
                Response response = chain.proceed(request);

                ResponseBody responseBody = response.body();
                BufferedSource source = null;
                Buffer buffer = null;
                String responseString ="";
                int code=0;

                if(responseBody!=null) {

                    responseBody.contentType();
                    source = responseBody.source();

                    // Loads the whole body into the source's buffer; reading a clone below leaves
                    // that buffer intact, so the body can still be read by whoever consumes the
                    // response.
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                    buffer = source.buffer();


                    // code stays 0 when there is no body, which skips the 702/704 check.
                    code = response.code();

                    responseString = buffer.clone().readUtf8();

                }


                if (code == 200) {
                    // A body that is not valid JSON, or any other exception in this block, is
                    // swallowed, and the response goes on to the hook below.
                    try {
                        Gson gson = new Gson();
                        BaseResponse baseResponse = gson.fromJson(responseString, BaseResponse.class);

                        // Codes 702 and 704 end the session unless the current screen is
                        // LoginActivity or a WebActivity showing the privacy protocol. Either way
                        // the response is returned here and the onHttpResultResponse hook is
                        // skipped.
                        if (baseResponse != null && (baseResponse.getCode() == 702 || baseResponse.getCode() == 704)) {
                            ActivityManager.getInstance(MyApplication.getmApplication());
                            Activity currentActivity = ActivityManager.getCurrentActivity();
                            String name = currentActivity.getClass().getName();
                            if (!name.equals("com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.LoginActivity") && !(name.equals("com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.WebActivity") && ((WebActivity) currentActivity).isShowPrivacyProtocal())) {
                                Intent intent = new Intent(MyApplication.getmApplication(), LoginActivity.class);
                                // Required because the activity is started from the application
                                // context rather than from an activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MyApplication.getmApplication().startActivity(intent);
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                            return response;
                        }
                    } catch (Exception ex) {

                    }
                }
                //拦截处理
                if (mInterceptor != null) {
                    // The hook gets the body text already read, or an empty string when there was
                    // none; a non-null return replaces the response.
                    Response interceptorResponse = mInterceptor.onHttpResultResponse(responseString, chain, response);
                    if (interceptorResponse != null) {
                        response = interceptorResponse;
                    }
                }


                return response;
            }

        });
        builder.addInterceptor(new HeaderInterceptor());
        return builder;
    }

    /**
     * Builds the client on the first call and reuses the cached instance afterwards, so the
     * interceptors are set up only once.
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            BaseRetrofitBuilder baseRetrofitBuilder = new BaseRetrofitBuilder();
            retrofit = baseRetrofitBuilder.create();
        }

        return retrofit;
    }

    /**
     * Replaces the hooks for all later requests; passing null turns them off.
     */
    public static  void setInterceptor(HttpInterceptor interceptor)
    {
        mInterceptor = interceptor;
    }

    /**
     * Hooks around every request: the first may return a replacement request and the second a
     * replacement response; a null return keeps the original in both.
     */
    public interface HttpInterceptor{
         Request onHttpRequestBefore(Interceptor.Chain chain,Request request);
         Response onHttpResultResponse(String data , Interceptor.Chain chain , Response response);
    }
}
