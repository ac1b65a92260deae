/*
 * Tests the rules around login. Phone-login failure codes must map to their toasts, and the common
 * Rx step must turn non-200 codes into errors. WXManager must hold a result that arrives before
 * its listener. Requests made after a WeChat login must carry the app, device and token headers,
 * and an expired token must not redirect while the login screen or the privacy page is open. It
 * uses the inherited server, await and awaitCalls helpers, and two static helpers and constants
 * from LoginTest.
 */
package com.i61.draw.promote.tech_app_ad_promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.i61.base.exception.HttpReqFailException;
import com.i61.base.network.RetrofitReset;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.base.BaseResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.user.UserInfoData2;
import com.i61.draw.promote.tech_app_ad_promotion.common.manager.UserInfoManager2;
import com.i61.draw.promote.tech_app_ad_promotion.common.module.ActionModule;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.CommonRxRequestUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.DeviceIdUtil;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.LoginActivity;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.SplashActivity2;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.WebActivity;
import com.i61.draw.promote.tech_app_ad_promotion.wxapi.WXManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

public class LoginRulesTest extends AppTestBase {

    @Test
    public void eachLoginFailureCodeShowsItsMessage() throws Exception {
        // A MockWebServer owned by this test replaces the shared server. Setting the base-URL
        // property and then calling RetrofitReset.reset makes the next Retrofit client read the
        // new address.
        MockWebServer codes = new MockWebServer();
        codes.start();
        System.setProperty(ApiServer.BASE_URL_PROPERTY, codes.url("/").toString());
        RetrofitReset.reset();
        // Built only after the reset, so the activity's login requests go to the codes server.
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_phone)).setText("13800138000");
        ((EditText) activity.findViewById(R.id.edt_code)).setText("123456");
        // Each pair holds a response code and the toast LoginActivity must show for it.
        String[][] cases = {{"400", "请正确输入"}, {"500", "系统错误"}, {"601", "账户不存在"}, {"602", "账户已经被锁定"},
                {"603", "密码错误"}, {"604", "验证码过期或者不存在"}};
        try {
            for (final String[] c : cases) {
                // MockWebServer answers requests in the order responses were queued, so each click
                // receives exactly its own case's code. The body carries only code and msg.
                codes.enqueue(new MockResponse().setBody("{\"code\":" + c[0] + ",\"msg\":\"x\"}"));
                activity.findViewById(R.id.tvw_login).performClick();
                // Every expected text differs from the one before, so the previous case's toast
                // can never satisfy this wait by mistake.
                await(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return c[1].equals(ShadowToast.getTextOfLatestToast());
                    }
                });
            }
        } finally {
            // In finally, so the server is shut down even when an await fails part way through.
            codes.shutdown();
        }
    }

    @Test
    public void theCommonStepTurnsOtherCodesIntoFailuresAndPassesTypesWithoutACode() {
        BaseResponse expired = new Gson().fromJson("{\"code\":401,\"msg\":\"expired\"}", BaseResponse.class);
        // test() collects the stream's error without throwing it. A code of 401 must come out as
        // an HttpReqFailException that keeps the server's code and msg.
        Throwable error = Flowable.just(expired).compose(CommonRxRequestUtil.<BaseResponse>getCommonRequest())
                .test().errors().get(0);
        assertEquals(401, ((HttpReqFailException) error).getErrorCode());
        assertEquals("expired", ((HttpReqFailException) error).getMsg());
        BaseResponse ok = new Gson().fromJson("{\"code\":200,\"msg\":\"ok\"}", BaseResponse.class);
        // assertSame shows a 200 response passes through as the same instance, not as a copy.
        assertSame(ok, Flowable.just(ok).compose(CommonRxRequestUtil.<BaseResponse>getCommonRequest()).blockingFirst());
        JSONObject plain = new JSONObject();
        // A JSONObject has no code field, so the step must pass it through unchanged instead of
        // failing it.
        assertSame(plain, Flowable.just(plain).compose(CommonRxRequestUtil.<JSONObject>getCommonRequest()).blockingFirst());
    }

    @Test
    public void weChatManagerHoldsACodeThatArrivesBeforeItsListener() {
        final List<String> codes = new ArrayList<>();
        // With no listener set, the "early" result that follows finds nobody to receive it and has
        // to be held.
        WXManager.getInstance().setListener(null);
        WXManager.getInstance().sendResult(true, "early");
        // Setting the listener must hand over the held "early" code at once, before "late" is
        // sent.
        WXManager.getInstance().setListener(WXManager.ACTIVITY_AFTER_PHONE_LOGIN, new WXManager.ResultCallback() {
            @Override
            public void onLoginResult(boolean isLogin, String code) {
                codes.add(code);
            }
        });
        WXManager.getInstance().sendResult(true, "late");
        // The list shows each code delivered exactly once and in arrival order; a second delivery
        // of "early" would appear as an extra entry.
        assertEquals("[early, late]", codes.toString());
    }

    @Test
    public void requestsCarryTheAppAndDeviceHeadersAndTheWeChatToken() throws Exception {
        // Logs in through the WeChat screen, so UserInfoManager2 holds a token before any report
        // is sent.
        LoginTest.weChatAnswersWithCodeThroughTheLoginScreen(null);
        String token = UserInfoManager2.getInstance().getUserInfo().getToken();
        ActionModule.getInstance().uploadPvuvKey("headers");
        final List<RecordedRequest> found = new ArrayList<>();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checks every report made so far and keeps those tagged "headers". The wait stops
                // as soon as one is found, so found is read only after a successful poll.
                for (ApiServer.Call call : server.calls(LoginTest.PV_UV)) {
                    if ("headers".equals(call.params.get("pvuvKey"))) {
                        found.add(call.request);
                    }
                }
                return !found.isEmpty();
            }
        });
        RecordedRequest request = found.get(0);
        // The same stored token is expected under both the Authorization and the auth header.
        assertEquals(token, request.getHeader("Authorization"));
        assertEquals(token, request.getHeader("auth"));
        assertEquals("3001", request.getHeader("app-type"));
        // The header must equal what DeviceIdUtil derives for this application, so the request and
        // the util use the same device id.
        assertEquals(DeviceIdUtil.getDeviceId(RuntimeEnvironment.getApplication()), request.getHeader("deviceId"));
        assertEquals("official", request.getHeader("channel"));
        assertEquals("official", request.getHeader("packageId"));
        assertEquals(SplashActivity2.OAID, request.getHeader("OAID"));
        assertEquals("5f3a9c1e7b2d4086", request.getHeader("ANDROIDID"));
    }

    @Test
    public void anExpiredTokenLeavesTheLoginScreenAndThePrivacyPageAlone() throws Exception {
        // Stores the same WeChat token that, in LoginTest, makes a report redirect the user to
        // LoginActivity.
        UserInfoData2 stale = new UserInfoData2();
        stale.setToken("wx-dropped");
        UserInfoManager2.getInstance().saveOrUpdateUserInfo(stale);
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        web.setCurrentUrl(System.getProperty(ApiServer.BASE_URL_PROPERTY) + "/h5/privacy.html");
        ActionModule.getInstance().uploadPvuvKey("on_privacy");
        Robolectric.buildActivity(LoginActivity.class).setup();
        ActionModule.getInstance().uploadPvuvKey("on_login");
        // Waits until both reports have reached the server. The sleep gives response handling off
        // the main thread time to post its work, and idle then runs that work. Only after both is
        // a missing start meaningful.
        awaitCalls(LoginTest.PV_UV, 2);
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Null means neither the privacy page nor the login screen was replaced by a redirect to
        // login.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
