/*
 * Shared JUnit setup for the app's Robolectric tests. Before each test a new ApiServer starts, the
 * cached Retrofit is dropped, both user stores are emptied, the phone-state permission is granted
 * and an Android id is set; after the test the server stops. The helpers let tests wait on the
 * main looper for a condition or for requests, build the intents WeChat sends back to an entry
 * activity, tap dialog views whose work hops threads, and register a WeChat package the SDK
 * accepts.
 */
package com.i61.draw.promote.tech_app_ad_promotion;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.i61.base.network.RetrofitReset;
import com.i61.draw.promote.tech_app_ad_promotion.common.manager.UserInfoManager;
import com.i61.draw.promote.tech_app_ad_promotion.common.manager.UserInfoManager2;
import com.i61.draw.promote.tech_app_ad_promotion.wxapi.WXEntryActivity;
import com.i61.draw.promote.tech_app_ad_promotion.wxapi.WXShare;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

/**
 * Test helper: each test gets a fresh stand-in server with the app pointed at it, a device with an
 * Android id, and no stored user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Created anew for every test; subclasses set its replies and read the requests it recorded.
     */
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer();
        server.start();
        // Without this, a Retrofit cached by an earlier test would keep that test's server
        // address.
        RetrofitReset.reset();
        UserInfoManager.getInstance().deleteUserInfo();
        UserInfoManager2.getInstance().deleteUserInfo();
        // a device where the phone-state permission was granted before
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4086");
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds (five seconds at most). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Each round idles 10 ms of looper time, then sleeps 10 ms of real time, so both
        // main-thread work and background threads make progress. Wall time of 5 s ends the wait in
        // fail.
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    /** Waits for the stand-in to receive count requests on path, and returns them. */
    protected List<ApiServer.Call> awaitCalls(final String path, final int count) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Uses >= so that more requests than count also end the wait.
                return server.calls(path).size() >= count;
            }
        });
        // Returns every call on the path, which may be more than count.
        return server.calls(path);
    }

    /** WeChat's answer as it reaches an entry activity: the extras the WeChat SDK's handleIntent reads. */
    protected static Intent weChatAnswer(BaseResp resp, Class<?> entryActivity) {
        Bundle bundle = new Bundle();
        // The response writes its own fields into the bundle, which becomes the intent's extras.
        resp.toBundle(bundle);
        return weChatAnswer(bundle, entryActivity);
    }

    /** WeChat's subscribe answer: a message from WeChat whose extra info is a URI with the answer's fields in query. */
    protected static Intent weChatSubscribeAnswer(String query) {
        ShowMessageFromWX.Req message = new ShowMessageFromWX.Req();
        message.message = new WXMediaMessage();
        // The answer's fields follow the fixed subscribe prefix, which already ends in &, so query
        // should not start with another one.
        message.message.messageExt = "weixin://subscribe?wx_internal_resptype=subscribemessage&" + query;
        Bundle bundle = new Bundle();
        message.toBundle(bundle);
        return weChatAnswer(bundle, WXEntryActivity.class);
    }

    private static Intent weChatAnswer(Bundle bundle, Class<?> entryActivity) {
        // The content names this app's WXShare.APP_ID.
        String content = "weixin://sendresp?appid=" + WXShare.APP_ID;
        int sdkVersion = Build.VERSION.SDK_INT;
        // Targets the entry activity directly with the extras under the names shown. The call for
        // the last extra takes the same content, sdkVersion and package string as the extras above
        // it.
        return new Intent(RuntimeEnvironment.getApplication(), entryActivity).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }

    /** Taps a dialog's view whose click goes from an io thread back to the main one, and lets it settle. */
    protected static void click(android.app.Dialog dialog, int id) throws InterruptedException {
        dialog.findViewById(id).performClick();
        // Twenty rounds of a 5 ms sleep and an idle give the io thread about 100 ms to post its
        // result back to the main thread.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The host has WeChat installed, signed with the certificate the WeChat SDK checks for, naming its pay entry as WeChat does. */
    protected static void installWeChat() throws Exception {
        // Reads the SDK's private WX_APP_SIGNATURE by reflection, so the installed package is
        // signed with exactly the value the SDK compares.
        java.lang.reflect.Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        // Names the pay entry class in the metadata key the SDK reads.
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        // After this, the shadow PackageManager reports com.tencent.mm as installed with the info
        // above.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }
}
