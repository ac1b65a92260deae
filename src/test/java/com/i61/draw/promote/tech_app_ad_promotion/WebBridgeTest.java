/*
 * Calls AndroidInterface, the object a WebActivity's page reaches as android, straight from the
 * tests and checks each method's effects. These are which screens start, what user and device JSON
 * comes back, which paths and parameters reach server, which dialogs and toasts appear and what
 * JavaScript is evaluated in the WebView. web(), bridge() and webView() come from WebScreenTest;
 * background work is waited for with await and awaitCalls. awaitJs and payRequest read results
 * that arrive later: the page's callback script and the PayReq handed to WeChat.
 */
package com.i61.draw.promote.tech_app_ad_promotion;

import static com.i61.draw.promote.tech_app_ad_promotion.WebScreenTest.bridge;
import static com.i61.draw.promote.tech_app_ad_promotion.WebScreenTest.web;
import static com.i61.draw.promote.tech_app_ad_promotion.WebScreenTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.user.UserInfoData;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.user.UserInfoData2;
import com.i61.draw.promote.tech_app_ad_promotion.common.manager.UserInfoManager;
import com.i61.draw.promote.tech_app_ad_promotion.common.manager.UserInfoManager2;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.DeviceIdUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.widget.dialog.CommentDialog;
import com.i61.draw.promote.tech_app_ad_promotion.common.widget.dialog.RemindDialog;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.AndroidInterface;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.LoginActivity;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.WeChatLoginActivity;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.WebActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

public class WebBridgeTest extends AppTestBase {

    /** Waits until the page has been called with method; returns the script. */
    static String awaitJs(final WebActivity web, final String method) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String js = shadowOf(webView(web)).getLastEvaluatedJavascript();
                // Waits for the prefix javascript:method( so an earlier, unrelated evaluation does
                // not end the wait; only the latest script is looked at.
                return js != null && js.startsWith("javascript:" + method + "(");
            }
        });
        return shadowOf(webView(web)).getLastEvaluatedJavascript();
    }

    @Test
    public void withoutAUserThePageIsSentToLogIn() throws Exception {
        WebActivity web = web();
        AndroidInterface bridge = bridge(web);
        // With no stored user, getUserInfo returns null; it also starts LoginActivity and finishes
        // the page.
        assertNull(bridge.getUserInfo());
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());
        // getUserInfo2 gives an empty string, not null, when there is no WeChat user.
        assertEquals("", bridge.getUserInfo2());
        bridge.wechatLogin();
        Intent weChat = shadowOf(web).getNextStartedActivity();
        assertEquals(WeChatLoginActivity.class.getName(), weChat.getComponent().getClassName());
        assertEquals("web_activity", weChat.getStringExtra("from"));
        // After the WeChat answer, a user with a wx- token is stored and the login screen sends
        // the flow back to WebActivity.
        WeChatLoginActivity login = LoginTest.weChatAnswersWithCodeThroughTheLoginScreen(weChat);
        assertTrue(UserInfoManager2.getInstance().getUserInfo().getToken().startsWith("wx-"));
        assertEquals(WebActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // WeChat's login answer is no share
        assertFalse(ShadowToast.showedToast("分享成功"));
    }

    @Test
    public void thePageGetsTheUsersAndTheDevice() {
        UserInfoData phoneUser = new UserInfoData();
        phoneUser.setAccount("13800138000");
        phoneUser.setAccessToken("at-1");
        // Both managers hold a user before the page opens, so no login screen starts.
        UserInfoManager.getInstance().saveOrUpdateUserInfo(phoneUser);
        UserInfoData2 weChatUser = new UserInfoData2();
        weChatUser.setToken("wx-1");
        UserInfoManager2.getInstance().saveOrUpdateUserInfo(weChatUser);
        WebActivity web = web();
        AndroidInterface bridge = bridge(web);
        String deviceId = DeviceIdUtil.getDeviceId(web);
        // getUserInfo maps the account to phone and the access token to token, and adds the device
        // id.
        JSONObject user = JSON.parseObject(bridge.getUserInfo());
        assertEquals("13800138000", user.getString("phone"));
        assertEquals("at-1", user.getString("token"));
        assertEquals(deviceId, user.getString("deviceId"));
        assertEquals("wx-1", JSON.parseObject(bridge.getUserInfo2()).getString("token"));
        bridge.wechatLogin();
        assertNull(shadowOf(web).getNextStartedActivity());
        assertEquals(deviceId, bridge.getDeviceId());
        JSONObject device = JSON.parseObject(bridge.getDeviceInfo());
        assertEquals(deviceId, device.getString("deviceId"));
        // getDeviceInfo carries the build's version code and name, which are 1 and 1.0 here.
        assertEquals(1, device.getIntValue("versionCode"));
        assertEquals("1.0", device.getString("versionName"));
    }

    @Test
    public void actionCodesGoToTheirUploadPathsByFirstLetter() throws Exception {
        AndroidInterface bridge = bridge(web());
        // By the asserts below, p and x codes go to submitPvUvData with data as jsonData, and e
        // codes go to submitPointEven. data is a JSON string inside the JSON, hence the double
        // escaping: for p001 it arrives as {"page":1}.
        bridge.setActionCode("{\"action\":\"p001\",\"data\":\"{\\\"page\\\":1}\"}");
        bridge.setActionCode("{\"action\":\"e007\"}");
        bridge.setActionCode("{\"action\":\"x003\",\"data\":\"d\"}");
        // setActionCode2 posts its action as pvuvKey to LoginTest.PV_UV instead.
        bridge.setActionCode2("{\"action\":\"web_key\"}");
        // joinGroup uploads its action as an event code, like setActionCode's e codes.
        bridge.joinGroup("{\"action\":\"e017\"}");
        // Each path gets its expected count; codes are then checked with contains, so the order
        // the uploads finish in does not matter.
        List<ApiServer.Call> pvuv = awaitCalls("/v1/userClass/submitPvUvData", 2);
        List<ApiServer.Call> events = awaitCalls("/v1/point/submitPointEven", 2);
        assertEquals("web_key", awaitCalls(LoginTest.PV_UV, 1).get(0).params.get("pvuvKey"));
        List<String> pvuvCodes = new ArrayList<>();
        for (ApiServer.Call call : pvuv) {
            pvuvCodes.add(call.params.get("code") + "=" + call.params.get("jsonData"));
        }
        assertTrue(pvuvCodes.toString(), pvuvCodes.contains("p001={\"page\":1}") && pvuvCodes.contains("x003=d"));
        List<String> eventCodes = new ArrayList<>();
        for (ApiServer.Call call : events) {
            eventCodes.add(call.params.get("code"));
        }
        assertTrue(eventCodes.toString(), eventCodes.contains("e007") && eventCodes.contains("e017"));
        // WeChat did not open, so no joined code (e018) follows
        Thread.sleep(200);
        assertEquals(2, server.calls("/v1/userClass/submitPvUvData").size());
    }

    @Test
    public void aFailedUploadIsLoggedAndNotThrownAtTheThread() throws Exception {
        AndroidInterface bridge = bridge(web());
        server.stop();
        final List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects anything thrown on a thread without its own handler; finally puts the previous
        // handler back so later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                uncaught.add(e);
            }
        });
        try {
            bridge.setActionCode("{\"action\":\"e007\"}");
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Ends on whichever comes first, an uncaught throw or a log under the
                    // MyApplication tag; the assert then requires that it was the log.
                    return !uncaught.isEmpty() || !ShadowLog.getLogsForTag("MyApplication").isEmpty();
                }
            });
            assertTrue(uncaught.toString(), uncaught.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void theSurveyComesFromTheServerAndTheChosenOptionsGoBack() throws Exception {
        // The CommentDialog appears only after the survey is fetched, hence the wait.
        bridge(web()).showSurvey();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof CommentDialog;
            }
        });
        Dialog survey = ShadowDialog.getLatestDialog();
        // Ticking options one and three, then confirming, uploads jsonAnswer, whose answerMap must
        // hold [101,103] under key 11.
        click(survey, R.id.check1);
        click(survey, R.id.check3);
        click(survey, R.id.tvw_confirm);
        // read as strict JSON, where every key is quoted
        JsonObject answer = new Gson().getAdapter(JsonObject.class).fromJson(awaitCalls("/v1/survey/submitOptionSurveyAnswer", 1).get(0).params.get("jsonAnswer"));
        // surveyId and answerMap come from the one parsed jsonAnswer; 11 is a string key here
        // because JSON object keys always are.
        assertEquals(1, answer.get("surveyId").getAsInt());
        assertEquals("[101,103]", answer.getAsJsonObject("answerMap").get("11").toString());
        // The success toast follows the upload's reply, so it is polled rather than read at once.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "提交成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void courseUpdatesComeBackToThePage() throws Exception {
        WebActivity web = web();
        // The result comes back later as script, which must carry both the courseId and the device
        // id.
        bridge(web).updateUserCourInfo("{\"courseId\":\"c-42\"}");
        String js = awaitJs(web, "updateUserCourInfo");
        assertTrue(js, js.contains("c-42") && js.contains(DeviceIdUtil.getDeviceId(web)));
    }

    @Test
    public void recommendPurchaseShowsTheReminderThatItsBottomTextCloses() {
        WebActivity web = web();
        bridge(web).recommendPurchase();
        // The RemindDialog is shown synchronously, so no wait comes before reading it.
        Dialog remind = ShadowDialog.getLatestDialog();
        assertTrue(remind instanceof RemindDialog);
        remind.findViewById(R.id.tvw_bottom_text).performClick();
        assertFalse(remind.isShowing());
        // a colour resource id gives that colour
        TextView content = ((RemindDialog) remind).setContentColor(R.color.colorPrimary).findViewById(R.id.content);
        // setContentColor returns the dialog, so findViewById can follow it; the expected value is
        // the resolved colour int.
        assertEquals(web.getResources().getColor(R.color.colorPrimary), content.getCurrentTextColor());
    }

    @Test
    public void weChatAuthorizationHandsTheCodeToThePage() throws Exception {
        WebActivity web = web();
        bridge(web).getWeixinAuthorization();
        // The code goes back as one quoted argument: auth-code becomes
        // javascript:getWeixinAuthorization('auth-code').
        LoginTest.weChatAnswersWithCode("auth-code");
        assertEquals("javascript:getWeixinAuthorization('auth-code')", awaitJs(web, "getWeixinAuthorization"));
    }

    @Test
    public void withoutWeChatTheWeChatCallsSayNo() {
        WebActivity web = web();
        AndroidInterface bridge = bridge(web);
        // With WeChat absent, openWechat returns the string false, not a boolean.
        assertEquals("false", bridge.openWechat());
        bridge.gotoDrawVip();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // A page load reporting the privacy page URL turns on the privacy flag.
        bridge.pageOnload("{\"url\":\"" + System.getProperty("app.baseUrl") + "/h5/privacy.html\"}");
        assertTrue(web.isShowPrivacyProtocal());
    }

    /** The PayReq the app handed to WeChat, if any. */
    static PayReq payRequest() {
        // Drains the application's started activities until one carries the prepay id extra;
        // activities before it are discarded, so each call sees only newer ones.
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getExtras() != null && intent.getExtras().containsKey("_wxapi_payreq_prepayid")) {
                PayReq req = new PayReq();
                // fromBundle rebuilds the request from the extras the WeChat SDK wrote into the
                // intent.
                req.fromBundle(intent.getExtras());
                return req;
            }
        }
        return null;
    }

    @Test
    public void prepayStartsWeChatPayOrShowsTheServersMessage() throws Exception {
        // Unlike the previous test, WeChat is installed, so pay can open.
        installWeChat();
        AndroidInterface bridge = bridge(web());
        bridge.prepayNew("{\"scene\":\"buy\",\"grade\":2,\"yearMonth\":\"2026-12\",\"phone\":\"13800138000\"}");
        assertEquals("13800138000", awaitCalls("/fc-fission/o/v2.0/hualalaAdvertiseApp/applyAndPrePayOrder", 1).get(0).params.get("phone"));
        // A one-slot array lets the anonymous Callable hand the found PayReq out.
        final PayReq[] pay = new PayReq[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (pay[0] = payRequest()) != null;
            }
        });
        // Sign=WXPay is WeChat app pay's fixed package value; the prepay id must start with wx
        // followed by the 10-digit timeStamp.
        assertEquals("Sign=WXPay", pay[0].packageValue);
        assertEquals(10, pay[0].timeStamp.length());
        assertTrue(pay[0].prepayId.startsWith("wx" + pay[0].timeStamp));

        // A WeChat login in between stores a user with app type 3001.
        LoginTest.weChatAnswersWithCodeThroughTheLoginScreen(null);
        UserInfoData2 stored = UserInfoManager2.getInstance().getUserInfo();
        assertEquals("3001", stored.getAppType());
        // orders that carry nothing are refused, and WeChat pay opens for neither
        bridge.prepayNew("");
        bridge.setPayParameter("{\"channel\":\"h5\"}");
        awaitCalls("/fc-fission/o/v2.0/hualalaAdvertiseApp/applyAndPrePayOrder", 2);
        awaitCalls("/fc-fission/o/v1.0/hualalaAdvertiseApp/submitAndPrePayOrder", 1);
        // Sleeping and idling give a late PayReq the chance to be started before payRequest looks.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(payRequest());

        // Once server reports the user as paid, the h5 channel is sent as h5_official and the
        // already-bought toast shows, still without a PayReq.
        server.setPaid(true);
        bridge.setPayParameter("{\"channel\":\"h5\",\"phone\":\"13800138000\"}");
        assertEquals("h5_official", awaitCalls("/fc-fission/o/v1.0/hualalaAdvertiseApp/submitAndPrePayOrder", 2).get(1).params.get("channel"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "您已购买过该课程".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(payRequest());
    }
}
