/*
 * Checks a cold start from the launcher. The launch intent must resolve to SplashActivity2, which
 * at first shows its brand view and starts nothing. Once five seconds of main-looper time have
 * passed, it must have started WebActivity and be finishing. The phone-state permission is granted
 * beforehand, so no permission request comes between the two. Robolectric runs delayed main-thread
 * work only when the looper is idled, so the test moves time forward with idleFor instead of
 * sleeping.
 */
package com.i61.draw.promote.tech_app_ad_promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.i61.base.application.MyApplication;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.SplashActivity2;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.WebActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstRunShowsTheBrandThenOpensTheWebScreen() {
        // The application must be MyApplication, so its app-wide setup has run before the splash
        // is built.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // the phone-state permission was granted before, so no request screen comes first
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Building the activity from this intent, instead of a bare class, reproduces the start
        // the launcher would make.
        assertEquals(SplashActivity2.class.getName(), launch.getComponent().getClassName());

        ActivityController<SplashActivity2> controller = Robolectric.buildActivity(SplashActivity2.class, launch).setup();
        SplashActivity2 splash = controller.get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_brand).getVisibility());
        // Nothing has started yet, so the move to WebActivity has to be a delayed step, not one
        // taken while the activity is set up.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Runs every main-looper task posted with a delay of up to five seconds. If the splash
        // delay grows past that, getNextStartedActivity returns null and the next line fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
