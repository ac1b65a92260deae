/*
 * Drives SplashActivity2 under Robolectric with the main looper paused, advancing time by hand. It
 * checks the delayed jump to WebActivity, the skip and back paths, the tap on the ad, and the
 * reports sent to the test ApiServer. Stored preferences decide which path a launch takes:
 * installedBefore writes the state of an earlier run on another day, and a test that omits it
 * starts as a fresh install. The started helper drains the recorded activity starts, so each call
 * sees only starts made since the previous one.
 */
package com.i61.draw.promote.tech_app_ad_promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.i61.base.util.SharedPreferencesUtil;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.BuyCourseActivity;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.SplashActivity2;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.WebActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.ApiServer;

public class SplashActivity2Test extends AppTestBase {

    private static final String PV_UV = "/fc-fission/o/v1.0/hualalaAdvertiseApp/adPVUVKey";
    private static final String FIRST_ACTIVE = "/fc-fission/o/v1.0/hualalaAdvertiseApp/firstActivePerDay";

    /** An install that has run before, last on another day. */
    private static void installedBefore() {
        // IS_FIRST_INSTALL set to true, together with a DATE on an old day, is the state these
        // tests treat as an earlier run on a different day.
        SharedPreferencesUtil.getInstance().putBoolean("IS_FIRST_INSTALL", true);
        SharedPreferencesUtil.getInstance().putString("DATE", "2000-01-01");
    }

    /** The activities the splash started, permission requests left out. */
    private static List<String> started(SplashActivity2 splash) {
        List<String> names = new ArrayList<>();
        Intent intent;
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue.
        // Starts whose class belongs to the com.yanzhenjie permission library are skipped.
        while ((intent = shadowOf(splash).getNextStartedActivity()) != null) {
            if (!intent.getComponent().getClassName().startsWith("com.yanzhenjie")) {
                names.add(intent.getComponent().getClassName());
            }
        }
        return names;
    }

    private static List<String> keys(List<ApiServer.Call> calls) {
        List<String> keys = new ArrayList<>();
        for (ApiServer.Call call : calls) {
            // Collects each call's pvuvKey in arrival order, so tests can check both whether a key
            // was sent and how often.
            keys.add(call.params.get("pvuvKey"));
        }
        return keys;
    }

    @Test
    public void newDayShowsTheAdForThreeSecondsAndTheSameDayGoesStraightOn() throws Exception {
        installedBefore();
        SplashActivity2 splash = Robolectric.buildActivity(SplashActivity2.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_ad).getVisibility());
        // Idling 2900 ms starts nothing, and another 200 ms (3100 ms in all) starts WebActivity,
        // which brackets the three-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(started(splash).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(WebActivity.class.getName(), started(splash).get(0));
        assertEquals("official", awaitCalls(FIRST_ACTIVE, 1).get(0).params.get("packageId"));
        // The stored DATE becomes today's yyyy-MM-dd. A second launch on the same day therefore
        // opens WebActivity at once and finishes.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), SharedPreferencesUtil.getInstance().getString("DATE"));

        SplashActivity2 again = Robolectric.buildActivity(SplashActivity2.class).setup().get();
        assertEquals(WebActivity.class.getName(), started(again).get(0));
        assertTrue(again.isFinishing());
        // The pause gives any late firstActivePerDay request time to arrive before checking that
        // it was sent only once that day.
        Thread.sleep(300);
        assertEquals(1, server.calls(FIRST_ACTIVE).size());
    }

    @Test
    public void skipJumpsAtOnceAndCancelsThePendingStart() {
        installedBefore();
        SplashActivity2 splash = Robolectric.buildActivity(SplashActivity2.class).setup().get();
        splash.findViewById(R.id.splash_jump).performClick();
        assertEquals(WebActivity.class.getName(), started(splash).get(0));
        // Five idle seconds pass the original delay, so an empty list shows the pending start was
        // removed, not merely postponed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(started(splash).isEmpty());

        // back leaves the splash during the delay, and nothing opens afterwards
        installedBefore();
        ActivityController<SplashActivity2> left = Robolectric.buildActivity(SplashActivity2.class).setup();
        // Pressing back during the delay, then pausing, stopping and destroying, must also leave
        // nothing to start once the delay elapses.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(started(left.get()).isEmpty());
    }

    @Test
    public void tappingTheAdOpensTheBuyPageAndReportsItsKeys() throws Exception {
        installedBefore();
        SplashActivity2 splash = Robolectric.buildActivity(SplashActivity2.class).setup().get();
        // Tapping the ad opens BuyCourseActivity, and the timed start never follows. The keys are
        // polled because the reports may arrive after the click returns.
        splash.findViewById(R.id.splash_ad).performClick();
        assertEquals(BuyCourseActivity.class.getName(), started(splash).get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(started(splash).isEmpty());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> keys = keys(server.calls(PV_UV));
                return keys.contains("gdt_btn_1_official") && keys.contains("advertise_app_start_up_submit");
            }
        });
    }

    @Test
    public void grantedPhoneStateReportsActivationOncePerInstallWithTheOaidHeader() throws Exception {
        // Two launches with no earlier-install state. After three PV_UV calls and a short pause,
        // the key being present with equal first and last indexes means lg_activate_official was
        // sent exactly once.
        Robolectric.buildActivity(SplashActivity2.class).setup();
        Robolectric.buildActivity(SplashActivity2.class).setup();
        List<ApiServer.Call> calls = awaitCalls(PV_UV, 3);
        Thread.sleep(300);
        List<String> keys = keys(server.calls(PV_UV));
        assertEquals(keys.toString(), keys.indexOf("lg_activate_official"), keys.lastIndexOf("lg_activate_official"));
        assertTrue(keys.toString(), keys.contains("lg_activate_official"));
        assertFalse(SplashActivity2.OAID.isEmpty());
        // The OAID field must be non-empty and must match the OAID header of the first PV_UV
        // request.
        assertEquals(SplashActivity2.OAID, calls.get(0).request.getHeader("OAID"));
    }

    @Test
    public void deniedPhoneStateReportsActivationToo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashActivity2 splash = Robolectric.buildActivity(SplashActivity2.class).setup().get();
        // With the permission denied, the splash first starts the permission library's bridge
        // activity. Building it from that intent and feeding it a denied result completes the
        // request, after which activation is still reported.
        Intent request = shadowOf(splash).getNextStartedActivity();
        Activity bridge = Robolectric.buildActivity(BridgeActivity.class, request).setup().get();
        String[] asked = shadowOf(bridge).getLastRequestedPermission().requestedPermissions;
        bridge.onRequestPermissionsResult(shadowOf(bridge).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED});
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return keys(server.calls(PV_UV)).contains("lg_activate_official");
            }
        });
    }
}
