/*
 * Sets up process-wide state when the app starts: it stores the instance for the static getters,
 * registers an ActivityLifecycle backed by ActivityManager, calls FileManager.init and sends
 * undeliverable RxJava errors to the log. The static getters return null until onCreate has run,
 * so nothing may call them earlier.
 */
package com.i61.base.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.i61.base.application.file.FileManager;
import com.i61.base.base.ActivityLifecycle;
import com.i61.base.base.ActivityManager;
import com.i61.base.util.LogUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * The app's Application: keeps itself for static access, tracks activities and sets up the file
 * folders.
 */
public class MyApplication extends Application {

    private static MyApplication mApplication;

    /**
     * True while the user browses without logging in.
     */
    public static boolean isTourist;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other steps so that getContext and showToast already work for anything
        // those steps start.
        mApplication = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycle(ActivityManager.getInstance(this)));
        FileManager.init(this);
        // uploads subscribed without an error consumer are fire-and-forget: log their failures
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                LogUtil.e("MyApplication", "request failed: " + throwable);
            }
        });
    }

    public static MyApplication getmApplication() {
        return mApplication;
    }

    public static Context getContext() {
        return mApplication;
    }

    /**
     * Shows a short toast; callable from any thread.
     */
    public static void showToast(final String msg) {
        // Posting to the main looper lets a worker thread ask for a toast; the toast is then built
        // on the main thread with the application context.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mApplication, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
