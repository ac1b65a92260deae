/*
 * Exercises the sign-up screen, the manifest entry for the push receiver and ActionModule's
 * uploads under Robolectric. The sign-up test clicks through the guide layer, the region picker
 * and the back button in one activity. The push test asks the shadow application which receivers
 * match the push actions. The upload tests call ActionModule, then read back the form parameters
 * each endpoint of the test ApiServer received.
 */
package com.i61.draw.promote.tech_app_ad_promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.i61.base.util.SharedPreferencesUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.XgPushReceiver.XgpPushReceiver;
import com.i61.draw.promote.tech_app_ad_promotion.common.module.ActionModule;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.DeviceIdUtil;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.SignUpActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

public class SignUpPushAndUploadsTest extends AppTestBase {

    @Test
    public void signUpPicksTheRegionAndItsGuideLayerOpensWeChat() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        assertEquals("培优课报名", ((TextView) signUp.findViewById(R.id.tvw_title)).getText().toString());
        // the guide layer shows on open; its button removes it and tries WeChat, which is missing here
        signUp.findViewById(R.id.tvw_confirm).performClick();
        // Clicking the guide layer's button removes it, so the same id then finds nothing. With
        // WeChat absent, the latest toast is the install prompt.
        assertNull(signUp.findViewById(R.id.tvw_confirm));
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());

        signUp.findViewById(R.id.edt_location).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker lists three regions; clicking index 1 writes that item's text into the
        // location field.
        assertEquals(3, picker.getListView().getAdapter().getCount());
        assertEquals("港澳台", picker.getListView().getAdapter().getItem(1));
        shadowOf(picker).clickOnItem(1);
        assertEquals("港澳台", ((EditText) signUp.findViewById(R.id.edt_location)).getText().toString());

        signUp.findViewById(R.id.tvw_back).performClick();
        assertTrue(signUp.isFinishing());
    }

    @Test
    public void thePushReceiverIsDeclaredForThePushBroadcasts() {
        // The intent is bound to the app's own package, so only receivers this app declares can
        // match. Exactly one must answer the push action, and the feedback action must reach the
        // same receiver class.
        Intent push = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("title", "开课提醒").putExtra("content", "今晚八点上课");
        List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(push);
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof XgpPushReceiver);
        Intent feedback = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(feedback).get(0) instanceof XgpPushReceiver);
    }

    @Test
    public void actionModuleUploadsReachTheServerWithDeviceAndTime() throws Exception {
        String deviceId = DeviceIdUtil.getDeviceId(RuntimeEnvironment.getApplication());
        // Taken before the uploads, so each reported timestamp, in milliseconds, must be at least
        // this value.
        long before = System.currentTimeMillis();
        ActionModule module = new ActionModule();
        module.uploadPage("p010", "{}");
        module.uploadPointEvent("e020", null);
        module.uploadPointPvuv("p011", "{\"a\":1}");
        module.queryPayInfo();
        // Calls are read per endpoint, so the checks do not depend on the order in which the four
        // uploads reach the server.
        ApiServer.Call page = awaitCalls("/v1/point/submitPointPage", 1).get(0);
        assertEquals(deviceId, page.params.get("deviceId"));
        assertEquals("p010", page.params.get("code"));
        assertTrue(Long.parseLong(page.params.get("timestamp")) >= before);
        ApiServer.Call event = awaitCalls("/v1/point/submitPointEven", 1).get(0);
        assertEquals("e020", event.params.get("code"));
        assertEquals("p011", awaitCalls("/v1/userClass/submitPvUvData", 1).get(0).params.get("code"));
        awaitCalls("/fc-fission/o/v1.0/hualalaAdvertiseApp/queryApplyExperienceInfo", 1);
        // Polls the stored flag until it reads true after the pay-info query has been sent.
        await(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SharedPreferencesUtil.getInstance().getBoolean("key_has_statistic");
            }
        });
        // the route so far, both entries under one route id
        List<ApiServer.Call> routes = awaitCalls("/v1/point/submitFreePointRoute", 2);
        // Two route submissions are expected, and both must carry the same routeId; the later one
        // must also carry the device id.
        assertEquals(routes.get(0).params.get("routeId"), routes.get(1).params.get("routeId"));
        assertEquals(deviceId, routes.get(1).params.get("deviceId"));
    }

    @Test
    public void aRouteStartsAnewAfterAHundredEntries() throws Exception {
        ActionModule module = new ActionModule();
        // Logs e1 to e101, then e102. Every logRoute posts the route so far, giving 102 calls in
        // all.
        for (int i = 1; i <= 101; i++) {
            module.logRoute("e" + i);
        }
        module.logRoute("e102");
        final List<ApiServer.Call> routes = awaitCalls("/v1/point/submitFreePointRoute", 102);
        String last = null;
        String previous = null;
        for (ApiServer.Call call : routes) {
            List<String> route = JSON.parseArray(call.params.get("jsonRoute"), String.class);
            // The call whose route holds 101 entries is the last of the first route, and a route
            // equal to [e102] alone starts the next one. Their routeIds must differ, and the new
            // one must exist.
            if (route.size() == 101) {
                previous = call.params.get("routeId");
            }
            if (route.equals(java.util.Collections.singletonList("e102"))) {
                last = call.params.get("routeId");
            }
        }
        assertFalse(previous.equals(last));
        assertTrue(last != null);
    }
}
