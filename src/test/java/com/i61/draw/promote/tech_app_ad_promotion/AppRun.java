/*
 * Runs the whole app under Robolectric. It starts an ApiServer, sets the device's Android id, then
 * opens the package's launcher activity and follows up to five screens, each one the last in-app
 * activity the previous screen started. On each screen it prints the visible text and web page
 * addresses once, then gives the screen up to six one-second looper steps to open the next.
 * Finally it lists every request the server recorded and stops the server.
 */
package com.i61.draw.promote.tech_app_ad_promotion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

/**
 * The start command (README): starts the stand-in server, points the app at it, launches the app
 * from its manifest's launcher the way Android does, follows each screen it opens, and prints what
 * a person would see and what the stand-in received. It plays the host's part only.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        ApiServer server = new ApiServer();
        System.out.println("stand-in server at " + server.start());
        // the device's own Android id, which the app reads for its headers
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4086");
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The five-screen cap ends the run even if screens keep opening each other.
        for (int screens = 0; intent != null && screens < 5; screens++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Cleared so that only an activity started from this screen moves the run on.
            intent = null;
            // the user waits on each screen for what it shows next (the splash moves on after 5 s)
            for (int second = 0; second < 6 && intent == null; second++) {
                if (second == 0) {
                    print(activity);
                }
                // Each step moves the looper clock one second, so six steps are enough for a
                // screen that moves on after 5 s.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Intent next;
                // Drains every started intent. The last one inside this package that is not a
                // com.yanzhenjie class wins. Intents with no component are skipped.
                while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null && next.getComponent().getPackageName().equals(activity.getPackageName())
                            && !next.getComponent().getClassName().startsWith("com.yanzhenjie")) {
                        intent = next;
                    }
                }
            }
        }
        // One real second lets requests started on background threads reach the server before the
        // list is printed.
        Thread.sleep(1000);
        System.out.println("== requests the stand-in received ==");
        for (ApiServer.Call call : server.calls()) {
            System.out.println("  " + call);
        }
        server.stop();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth-first and skips a view, with all its children, when it is not
     * VISIBLE. Web views print their last loaded URL; text views print only non-empty text.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println("  [page] " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
