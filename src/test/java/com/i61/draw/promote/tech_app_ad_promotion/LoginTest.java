/*
 * Drives the app's login flows end to end against the test server. WeChat login is simulated by
 * building WXEntryActivity with an auth answer. Phone login goes through the status check, the
 * code request with its countdown, a wrong code and then the right one. The file also covers
 * redirecting to login on an expired token, token refresh through the JavaScript bridge, and
 * logout that clears the user even when the request fails. The static constants and WeChat helpers
 * are shared with LoginRulesTest, and keys() turns the server's recorded report calls into the
 * list of reported event keys.
 */
package com.i61.draw.promote.tech_app_ad_promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.user.UserInfoData;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.user.UserInfoData2;
import com.i61.draw.promote.tech_app_ad_promotion.common.manager.UserInfoManager;
import com.i61.draw.promote.tech_app_ad_promotion.common.manager.UserInfoManager2;
import com.i61.draw.promote.tech_app_ad_promotion.common.module.ActionModule;
import com.i61.draw.promote.tech_app_ad_promotion.common.widget.dialog.ProgressDialog;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.presenter.WebPresenter;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.AndroidInterface;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.LoginActivity;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.ViewHelpActivity;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.WeChatLoginActivity;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.WebActivity;
import com.i61.draw.promote.tech_app_ad_promotion.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

public class LoginTest extends AppTestBase {

    static final String PV_UV = "/fc-fission/o/v1.0/hualalaAdvertiseApp/adPVUVKey";
    static final String WX_LOGIN = "/bizcenter-user/o/v1.0/login/wx";
    static final String PHONE = "13800138000";

    /**
     * Returns the pvuvKey of each report call the server recorded, in the order the server
     * recorded them.
     */
    private List<String> keys() {
        List<String> keys = new ArrayList<>();
        for (ApiServer.Call call : server.calls(PV_UV)) {
            keys.add(call.params.get("pvuvKey"));
        }
        return keys;
    }

    /** WeChat answers the auth request with code. */
    static void weChatAnswersWithCode(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // Zero is the WeChat SDK's success code, so the app treats this answer as an approved
        // login carrying code.
        resp.errCode = 0;
        resp.code = code;
        // Starting WXEntryActivity with the intent built from resp is how the answer reaches the
        // app.
        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(resp, WXEntryActivity.class)).setup();
    }

    /** The WeChat login screen, started with start (null: from the launcher), its button, then WeChat's answer with a code. */
    static WeChatLoginActivity weChatAnswersWithCodeThroughTheLoginScreen(Intent start) throws Exception {
        // A null start builds the activity with Robolectric's default intent, like a launch with
        // no extras.
        final WeChatLoginActivity activity = Robolectric.buildActivity(WeChatLoginActivity.class, start).setup().get();
        activity.findViewById(R.id.wechat_login).performClick();
        // The answer is sent only after the button click, the same order as a real login.
        weChatAnswersWithCode("code-from-wechat");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        return activity;
    }

    @Test
    public void weChatLoginStoresTheUserReportsAndOpensTheWebScreen() throws Exception {
        final WeChatLoginActivity activity = weChatAnswersWithCodeThroughTheLoginScreen(null);
        // the loading dialog showed while the login was under way, and is gone after it
        final ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The success report can arrive after the activity finishes, so the wait covers
                // both.
                return activity.isFinishing() && keys().contains("lg_suc_official");
            }
        });
        assertFalse(loading.isShowing());
        ApiServer.Call login = server.calls(WX_LOGIN).get(0);
        assertEquals("code-from-wechat", login.params.get("code"));
        UserInfoData2 user = UserInfoManager2.getInstance().getUserInfo();
        // The "wx-" prefix shows the stored token came from the WeChat login call.
        assertTrue(user.getToken().startsWith("wx-"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("LOGIN", next.getStringExtra("LOGIN"));
        assertTrue(keys().containsAll(java.util.Arrays.asList("lg_page_official", "lg_btn1_official")));
        awaitCalls("/fc-fission/o/v1.0/hualalaAdvertiseApp/firstActivePerDay", 1);
    }

    @Test
    public void aRefusedCodeShowsTheServersMessageAndStays() throws Exception {
        // The "from" extra set to "web_activity" makes the screen show its please-log-in-first
        // toast as it opens.
        Intent fromWeb = new Intent(RuntimeEnvironment.getApplication(), WeChatLoginActivity.class).putExtra("from", "web_activity");
        ActivityController<WeChatLoginActivity> controller = Robolectric.buildActivity(WeChatLoginActivity.class, fromWeb).setup();
        assertEquals("请先登录再进行操作", ShadowToast.getTextOfLatestToast());
        controller.get().findViewById(R.id.wechat_login).performClick();
        // An empty code is refused by the server; the test expects the server's message as a
        // toast, no stored user, and the screen still open.
        weChatAnswersWithCode("");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "微信授权码不能为空".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(controller.get().isFinishing());
        assertNull(UserInfoManager2.getInstance().getUserInfo());
        // leaving the screen uploads the time spent on it
        controller.pause().stop();
        assertEquals("0", awaitCalls("/fc-fission/o/v1.0/hualalaAdvertiseApp/savePageRetention", 1).get(0).params.get("pageId"));
    }

    @Test
    public void phoneLoginAsksStatusThenCodeThenLogsIn() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_phone)).setText(PHONE);
        TextView getCode = activity.findViewById(R.id.tvw_get_code);
        getCode.performClick();
        assertFalse(getCode.isEnabled());
        awaitCalls("/v1/account/authCode", 1);
        // The first call the server saw is the status check, not the code request, so the status
        // check has to come first.
        assertEquals(PHONE, server.calls().get(0).params.get("phoneNum"));
        assertEquals("/v1/user/applyStandardStatus", server.calls().get(0).path);
        // While the countdown runs, the button is disabled and shows a number of seconds followed
        // by "s", for example "59s".
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("\\d+s"));
        // after the count the button is back, for a code that did not arrive
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        ((EditText) activity.findViewById(R.id.edt_code)).setText("000000".equals(server.authCode(PHONE)) ? "000001" : "000000");
        activity.findViewById(R.id.tvw_login).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码过期或者不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A refused code must leave no user stored.
        assertNull(UserInfoManager.getInstance().getUserInfo());

        ((EditText) activity.findViewById(R.id.edt_code)).setText(server.authCode(PHONE));
        activity.findViewById(R.id.tvw_login).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        UserInfoData user = UserInfoManager.getInstance().getUserInfo();
        assertEquals(PHONE, user.getAccount());
        // The refresh-token expiry must lie in the future.
        assertTrue(user.getRefreshTokenExpire() > System.currentTimeMillis());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // Phone login opens WebActivity with web_kind 2 and web_log true, unlike the WeChat path,
        // which passes a LOGIN extra.
        assertEquals(2, next.getIntExtra("web_kind", 0));
        assertTrue(next.getBooleanExtra("web_log", false));
    }

    @Test
    public void aFailedCodeRequestShowsItsMessageAndGivesTheButtonBack() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_phone)).setText("123");
        activity.findViewById(R.id.tvw_get_code).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.tvw_get_code).isEnabled();
            }
        });
        assertEquals("请正确输入", ShadowToast.getTextOfLatestToast());
        // the count ended with the failure
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("获取验证码", ((TextView) activity.findViewById(R.id.tvw_get_code)).getText().toString());
    }

    @Test
    public void anExpiredTokenSendsTheUserToLogin() throws Exception {
        UserInfoData2 stale = new UserInfoData2();
        stale.setToken("wx-dropped");
        UserInfoManager2.getInstance().saveOrUpdateUserInfo(stale);
        // Any screen other than the login screen or the privacy page. The redirect is looked for
        // on the application, whichever context starts it.
        Robolectric.buildActivity(ViewHelpActivity.class).setup();
        ActionModule.getInstance().uploadPvuvKey("any_key");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
    }

    /** A phone user with tokens the stand-in issued. */
    private UserInfoData loggedInByPhone() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_phone)).setText(PHONE);
        activity.findViewById(R.id.tvw_get_code).performClick();
        awaitCalls("/v1/account/authCode", 1);
        ((EditText) activity.findViewById(R.id.edt_code)).setText(server.authCode(PHONE));
        activity.findViewById(R.id.tvw_login).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        return UserInfoManager.getInstance().getUserInfo();
    }

    @Test
    public void theBridgeRefreshesTheTokenOrReportsARefusal() throws Exception {
        String usedRefreshToken = loggedInByPhone().getRefreshToken();
        Activity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView webView = web.findViewById(R.id.webView);
        // The bridge is taken from the name "android" it was registered under on the WebView.
        AndroidInterface bridge = (AndroidInterface) shadowOf(webView).getJavascriptInterface("android");

        // refreshToken returns a JSON string. Code 1 means success; the returned token must become
        // the stored access token, and a new refresh token must replace the used one.
        JSONObject refreshed = JSON.parseObject(bridge.refreshToken());
        assertEquals(1, refreshed.getIntValue("code"));
        UserInfoData after = UserInfoManager.getInstance().getUserInfo();
        assertEquals(refreshed.getString("token"), after.getAccessToken());
        assertFalse(after.getRefreshToken().equals(usedRefreshToken));

        // the old refresh token was used up
        after.setRefreshToken(usedRefreshToken);
        UserInfoManager.getInstance().saveOrUpdateUserInfo(after);
        assertEquals(0, JSON.parseObject(bridge.refreshToken()).getIntValue("code"));
    }

    @Test
    public void logoutClearsTheUserAlsoWhenTheRequestFails() throws Exception {
        UserInfoData user = loggedInByPhone();
        WebPresenter presenter = new WebPresenter(Robolectric.buildActivity(WebActivity.class).setup().get());
        Callable<Boolean> loggedOut = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserInfoManager.getInstance().getUserInfo() == null;
            }
        };
        // The first logout reaches the server and must clear the user.
        presenter.logout();
        awaitCalls("/v1/account/logout", 1);
        await(loggedOut);

        // Restores the user, then stops the server so that the second logout request fails; the
        // user must still be cleared.
        UserInfoManager.getInstance().saveOrUpdateUserInfo(user);
        server.stop();
        presenter.logout();
        await(loggedOut);
    }
}
