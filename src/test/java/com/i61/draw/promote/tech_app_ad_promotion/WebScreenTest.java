/*
 * Checks the web screens: the URL each one loads under the app.baseUrl system property, the bridge
 * registered as android, and WebActivity's follow-up after a phone login. It also covers the
 * offline dialog, the WeChat subscribe round trip and back handling. The static helpers webView,
 * bridge and web are also used by WebBridgeTest and WeChatAnswersTest, so changing them changes
 * those tests.
 */
package com.i61.draw.promote.tech_app_ad_promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;

import com.i61.draw.promote.tech_app_ad_promotion.common.entity.user.UserInfoData;
import com.i61.draw.promote.tech_app_ad_promotion.common.manager.UserInfoManager;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.AndroidInterface;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.BuyCourseActivity;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.QueryPayInfoActivity;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.ViewHelpActivity;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.WebActivity;
import com.i61.draw.promote.tech_app_ad_promotion.wxapi.WXEntryActivity;
import com.i61.draw.promote.tech_app_ad_promotion.wxapi.WXShare;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

public class WebScreenTest extends AppTestBase {

    static WebView webView(Activity activity) {
        // Every screen read here, including BuyCourseActivity and QueryPayInfoActivity, must keep
        // its WebView under R.id.webView.
        return activity.findViewById(R.id.webView);
    }

    /** The page's "android" object, as the page reaches it. */
    static AndroidInterface bridge(Activity activity) {
        // Returns the instance registered under the JavaScript name android, the same one the page
        // would call.
        return (AndroidInterface) shadowOf(webView(activity)).getJavascriptInterface("android");
    }

    static WebActivity web() {
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(WebActivity.class).setup().get();
    }

    @Test
    public void eachWebScreenLoadsItsPageWithTheBridge() {
        String base = System.getProperty("app.baseUrl");
        // web_kind 2 goes into the query string as ?web_kind=2; without the extra, as the offline
        // test shows, it is 1.
        Intent kind = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("web_kind", 2);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, kind).setup().get();
        assertEquals(base + "/h5/index.html?web_kind=2", shadowOf(webView(web)).getLastLoadedUrl());
        assertTrue(bridge(web) instanceof AndroidInterface);
        Activity buy = Robolectric.buildActivity(BuyCourseActivity.class).setup().get();
        assertEquals(base + "/h5/buyCourse.html", shadowOf(webView(buy)).getLastLoadedUrl());
        Activity order = Robolectric.buildActivity(QueryPayInfoActivity.class).setup().get();
        assertEquals(base + "/h5/queryPayInfo.html", shadowOf(webView(order)).getLastLoadedUrl());
    }

    @Test
    public void afterPhoneLoginAPaidUserIsToldTheCourseIsBought() throws Exception {
        UserInfoData user = new UserInfoData();
        user.setAccount("13800138000");
        UserInfoManager.getInstance().saveOrUpdateUserInfo(user);
        // A paid user plus the web_log extra makes WebActivity query applyStandardStatus with the
        // stored account as phoneNum, then toast on the reply.
        server.setPaid(true);
        Intent afterLogin = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("web_log", true);
        Robolectric.buildActivity(WebActivity.class, afterLogin).setup();
        assertEquals("13800138000", awaitCalls("/v1/user/applyStandardStatus", 1).get(0).params.get("phoneNum"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "您已报名过课程".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void offlineShowsTheErrorDialogWhoseButtonsReloadAndHelp() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored for the retry half of the test.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // No active network: nothing is loaded and the net_error dialog fragment shows instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WebActivity web = web();
        assertEquals(null, shadowOf(webView(web)).getLastLoadedUrl());
        DialogFragment dialog = (DialogFragment) web.getSupportFragmentManager().findFragmentByTag("net_error");
        // The help button opens ViewHelpActivity.
        dialog.getDialog().findViewById(R.id.view_help).performClick();
        assertEquals(ViewHelpActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Back online, try again loads the default page, whose URL ends in ?web_kind=1.
        dialog.getDialog().findViewById(R.id.tvw_try_again).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView(web)).getLastLoadedUrl().endsWith("/h5/index.html?web_kind=1"));
    }

    @Test
    public void aWeChatSubscribeGoesToWeChatAndItsAnswerIsSentWithThePagesEntrance() throws Exception {
        installWeChat();
        // WeChat takes a subscribe request as a query to its provider: app id, 1, scene, template id, reserved
        final String[][] request = new String[1][];
        // Records the selection args of the SDK's query; close() does nothing, so closing the
        // cursor cannot fail.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Uri.parse("content://com.tencent.mm.sdk.comm.provider/openTypeWebview"), new BaseCursor() {
            @Override
            public void setQuery(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                request[0] = args;
            }

            @Override
            public void close() {
            }
        });
        bridge(web()).subscribeWechat("{\"entranceId\":\"58\"}");
        // entranceId 58 arrives as the scene, next to the fixed template id.
        assertEquals("58", request[0][2]);
        assertEquals(WXShare.SUBSCRIBE_TEMPLATE_ID, request[0][3]);

        // action=confirm with ret=0 is the successful answer, which toasts.
        Robolectric.buildActivity(WXEntryActivity.class, weChatSubscribeAnswer("openid=o-subscriber&template_id="
                + WXShare.SUBSCRIBE_TEMPLATE_ID + "&scene=58&action=confirm&ret=0")).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        // WXEntryActivity brings the web screen back with the subscriber
        Robolectric.buildActivity(WebActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // The relaunched WebActivity forwards the answer's openid and scene to sendSubscribeMsg.
        java.util.Map<String, String> sent = awaitCalls("/fc-fission/o/v1.0/hualalaAdvertiseApp/sendSubscribeMsg", 1).get(0).params;
        assertEquals("o-subscriber", sent.get("openid"));
        assertEquals("58", sent.get("scene"));
    }

    @Test
    public void backGoesBackInThePageFirst() {
        WebActivity web = web();
        // With history, back calls goBack once and keeps the screen; with none, it finishes.
        shadowOf(webView(web)).setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, shadowOf(webView(web)).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(webView(web)).setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }
}
