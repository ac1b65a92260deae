/*
 * Exercises AppUpdateHandler's rule for asking again about a refused version, and how
 * DownloadUtils reports a download. The first test writes a refusal straight into the
 * update_version preferences. It then feeds a parsed CheckUpdateBean through a fresh handler and
 * reads the action codes its callback got, plus the dialogs ShadowDialog recorded. The second test
 * downloads from server twice, a served file and a missing one, and waits on flags a Recorder
 * sets.
 */
package com.i61.draw.promote.tech_app_ad_promotion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.Gson;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.CheckUpdateBean;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.download.DownloadUtils;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.download.JsDownloadListener;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.AppUpdateHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class UpdateRulesTest extends AppTestBase {

    /**
     * Milliseconds per hour; refused() multiplies it by hoursAgo, so 25 puts reject_time
     * 90,000,000 ms in the past.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    /** Runs one notify answer for version through a fresh handler; returns the actions it took. */
    private static List<Integer> notifyAnswer(Activity activity, String version) {
        final List<Integer> actions = new ArrayList<>();
        // Cleared on every call so the dialog count the caller reads afterwards belongs to this
        // answer alone.
        ShadowDialog.reset();
        new AppUpdateHandler(activity, new AppUpdateHandler.Callback() {
            @Override
            public void handleAction(int action) {
                actions.add(action);
            }
        }, true).checkUpdateResult(new Gson().fromJson(
                "{\"code\":200,\"data\":{\"needNotifyUser\":true,\"version\":\"" + version + "\"}}", CheckUpdateBean.class));
        // Runs whatever was posted to the main looper, so dialogs and callbacks have happened
        // before actions is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return actions;
    }

    /**
     * commit() writes synchronously, so the next notifyAnswer already sees the refusal under the
     * version and reject_time keys.
     */
    private static void refused(Activity activity, String version, long hoursAgo) {
        activity.getSharedPreferences("update_version", 0).edit().putString("version", version)
                .putLong("reject_time", System.currentTimeMillis() - hoursAgo * HOUR).commit();
    }

    @Test
    public void aRefusedVersionIsAskedAgainAfterADayOrWhenAnotherVersionComes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        refused(activity, "1.0.16", 1);
        // Same version refused an hour ago: no dialog, and action 0 is reported at once.
        assertEquals("[0]", notifyAnswer(activity, "1.0.16").toString());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // A different version ignores the refusal: a dialog shows and no action is reported yet.
        assertTrue(notifyAnswer(activity, "1.0.17").isEmpty());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Back-dating the same refusal to 25 hours makes that version ask again with a dialog.
        refused(activity, "1.0.16", 25);
        assertTrue(notifyAnswer(activity, "1.0.16").isEmpty());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** Records what the download reported. */
    private static class Recorder implements JsDownloadListener, Subscriber<Object> {
        final List<Integer> progress = new ArrayList<>();
        /**
         * volatile so values set in callbacks are seen by the test thread polling them through
         * await.
         */
        volatile boolean finished;
        volatile String failure;
        volatile boolean completed;
        volatile Throwable error;

        @Override
        public void onStartDownload() {
        }

        @Override
        public void onProgress(int value, long downloadSize) {
            progress.add(value);
        }

        @Override
        public void onFinishDownload() {
            finished = true;
        }

        @Override
        public void onFail(String errorInfo) {
            failure = errorInfo;
        }

        @Override
        public void onSubscribe(Subscription s) {
            s.request(Long.MAX_VALUE);
        }

        @Override
        public void onNext(Object o) {
        }

        @Override
        public void onError(Throwable t) {
            error = t;
        }

        @Override
        public void onComplete() {
            completed = true;
        }
    }

    @Test
    public void downloadReportsProgressWritesTheFileOrReportsTheFailure() throws Exception {
        // 102,400 bytes with a non-zero last byte, so a truncated or zero-filled file fails the
        // byte comparison.
        byte[] apk = new byte[100 * 1024];
        apk[apk.length - 1] = 7;
        server.setNewestVersion(10016, "1.0.16", true, false, apk);
        File target = File.createTempFile("download", ".apk");
        final Recorder ok = new Recorder();
        new DownloadUtils(null, ok).download(System.getProperty("app.baseUrl") + "/files/app-1.0.16.apk", target.getPath(), ok);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ok.completed;
            }
        });
        assertTrue(ok.finished);
        assertEquals(Integer.valueOf(100), ok.progress.get(ok.progress.size() - 1));
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));

        final Recorder missing = new Recorder();
        new DownloadUtils(null, missing).download(System.getProperty("app.baseUrl") + "/files/none.apk", target.getPath(), missing);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits on onError rather than onComplete, since the missing file must end the
                // stream with an error; onFail's text must then carry the 404.
                return missing.error != null;
            }
        });
        assertTrue(missing.failure.contains("404"));
    }
}
