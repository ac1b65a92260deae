/*
 * Runs SplashActivity under Robolectric against the test ApiServer. It covers the update check,
 * the update dialogs, the APK download, and the refusal path that goes through the system settings
 * screen. launch can grant the activity's permission list first so the update check runs.
 * latestDialog polls until a dialog is showing, because the update answer arrives after launch
 * returns. Tests change the newest version the server offers between launches and use
 * ShadowDialog's record to tell when no dialog appeared.
 */
package com.i61.draw.promote.tech_app_ad_promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.i61.base.widget.dialog.InteractiveDialog;
import com.i61.draw.promote.tech_app_ad_promotion.common.widget.dialog.ApkDialog;
import com.i61.draw.promote.tech_app_ad_promotion.common.widget.dialog.PermissionDialog;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.SplashActivity;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.WebActivity;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends AppTestBase {

    private static final String CHECK_UPDATE = "/v1/student/app/checkUpdate";

    private static SplashActivity launch(boolean granted) {
        if (granted) {
            // Grants every entry of SplashActivity.permissions before building, so setup does not
            // stop at a permission request.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SplashActivity.permissions);
        }
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static Dialog latestDialog() throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void noUpdateGoesOnToTheWebScreenAfterThreeSeconds() throws Exception {
        SplashActivity splash = launch(true);
        // The update check sends code 10015. With nothing newer, no dialog appears, and
        // WebActivity starts with web_kind 2 between 2500 and 3100 ms.
        assertEquals("10015", awaitCalls(CHECK_UPDATE, 1).get(0).params.get("code"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("web_kind", 0));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void laterIsRememberedForTheVersionAndDownloadStartsTheDownload() throws Exception {
        server.setNewestVersion(10016, "1.0.16", false, true, new byte[]{1, 2, 3});
        launch(true);
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof InteractiveDialog);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_update_notify_tips),
                ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // Cancel dismisses the dialog, and the choice is remembered for version 10016.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());

        // asked again the same day for the same version: no dialog
        ShadowDialog.reset();
        // After the reset, only dialogs shown from here on count. Awaiting the second checkUpdate
        // call plus one idle second gives a dialog time to appear, and none does for the same
        // version.
        launch(true);
        awaitCalls(CHECK_UPDATE, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // a newer version asks again, and "download" fetches it
        server.setNewestVersion(10017, "1.0.17", false, true, new byte[]{4, 5, 6});
        // Version 10017 differs from the remembered 10016, so the dialog returns. Submit requests
        // the matching .apk path, and an ApkDialog becomes the latest dialog.
        launch(true);
        latestDialog().findViewById(R.id.submit).performClick();
        awaitCalls("/files/app-1.0.17.apk", 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ApkDialog);
    }

    @Test
    public void forcedUpdateDownloadsWithProgressAndDeletesAFileNotSignedLikeTheApp() throws Exception {
        // The server offers a 200 * 1024 = 204800-byte file, and the download starts without any
        // click.
        server.setNewestVersion(10016, "1.0.16", true, false, new byte[200 * 1024]);
        final SplashActivity splash = launch(true);
        awaitCalls("/files/app-1.0.16.apk", 1);
        // the file arrived, failed the package and signature check, was deleted, and the splash closed
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        // The download dialog is the first dialog shown. It ends closed with its bar at 100, and
        // the downloaded file under the external cache dir is gone.
        ApkDialog dialog = (ApkDialog) ShadowDialog.getShownDialogs().get(0);
        assertFalse(dialog.isShowing());
        assertEquals(100, ((NumberProgressBar) dialog.findViewById(R.id.number_progress_bar)).getProgress());
        assertFalse(new File(splash.getExternalCacheDir(), "app-1.0.16.apk").exists());
    }

    @Test
    public void refusedPermissionsShowTheDialogThatOpensThisAppsSettings() throws Exception {
        SplashActivity splash = launch(false);
        assertNotNull(shadowOf(splash).getLastRequestedPermission());
        // One denied result per requested permission, fed back with the activity's own request
        // code.
        int[] denied = new int[SplashActivity.permissions.length];
        for (int i = 0; i < denied.length; i++) {
            denied[i] = PackageManager.PERMISSION_DENIED;
        }
        splash.onRequestPermissionsResult(SplashActivity.RQ_GET_PHONE_STATE, SplashActivity.permissions, denied);
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof PermissionDialog);
        dialog.findViewById(R.id.btn_setting).performClick();
        // The settings intent is started for a result, so returning from it through receiveResult
        // brings control back to the activity.
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + splash.getPackageName(), settings.getData().toString());

        // back from settings with everything granted, the web screen follows
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SplashActivity.permissions);
        // Granting before the result arrives lets the next check pass, and three idle seconds then
        // start WebActivity.
        shadowOf(splash).receiveResult(settings, 0, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(WebActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
