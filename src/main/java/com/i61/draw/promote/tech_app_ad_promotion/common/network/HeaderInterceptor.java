/*
 * Adds a fixed app type plus user, device and channel headers to every outgoing request. Device
 * identifiers are read once when the interceptor is built and then reused, while the token, device
 * id and channel are looked up on each request.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.network;

import android.util.Log;

import com.i61.base.application.MyApplication;
import com.i61.base.util.device.DeviceInfoUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.user.UserInfoData2;
import com.i61.draw.promote.tech_app_ad_promotion.common.manager.UserInfoManager2;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.ChannelUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.DeviceIdUtil;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.SplashActivity2;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {


    /**
     * Stays empty when no IMEI list is returned; only the first entry is used.
     */
    private String imei = "";
    private String mac;

    private String androidId;

    public HeaderInterceptor() {
        List<String> list = DeviceInfoUtil.getAndroidIMEI0(MyApplication.getContext());
        if (list != null && list.size() > 0) {
            imei = list.get(0);
        }
        mac = DeviceInfoUtil.getMacAddress(MyApplication.getContext());
        androidId = DeviceInfoUtil.getAndroidID(MyApplication.getContext());
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException
    {
        Request.Builder requestBuilder = chain.request().newBuilder();

        requestBuilder.addHeader("app-type","3001");

        //添加Auth
        UserInfoData2 data = UserInfoManager2.getInstance().getUserInfo();
        if(data  != null)
        {
            // Sent only when a user is stored; addHeader appends, so this goes out alongside the
            // Authorization header set by the earlier interceptor.
            requestBuilder.addHeader("auth",data.getToken());
            Log.i("！！！！！！", "intercept");

        }

        //添加设备ID
        String deviceId = DeviceIdUtil.getDeviceId(MyApplication.getContext());

        requestBuilder.addHeader("deviceId",deviceId);

        //设备Channel
        String channel = ChannelUtil.getChannel(MyApplication.getContext());
        requestBuilder.addHeader("channel",channel);
        // The channel value is sent twice, under both channel and packageId.
        requestBuilder.addHeader("packageId",channel);

        // Only these four headers are guarded: if one of them throws, the rest are skipped and the
        // request still goes out, whereas a throw from the auth, deviceId or channel lines escapes
        // intercept.
        try {
            //添加imei
            requestBuilder.addHeader("IMEI", imei);

            requestBuilder.addHeader("MAC1", mac);

            // Read from SplashActivity2 on each request, so a value set there later is picked up.
            requestBuilder.addHeader("OAID", SplashActivity2.OAID);

            requestBuilder.addHeader("ANDROIDID", androidId);


        }catch (Exception e) {
            e.printStackTrace();
        }

        return chain.proceed(requestBuilder.build());
    }
}
