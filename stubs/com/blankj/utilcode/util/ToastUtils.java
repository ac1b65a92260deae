package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.i61.base.application.MyApplication;

/**
 * Stand-in for utilcode's ToastUtils. The served utilcode 1.30.7 needs androidx appcompat at run
 * time, beside this app's support library; androidx.core alone did not load it. Shows a short toast
 * on the main thread.
 */
public class ToastUtils {

    public static void showShort(final CharSequence text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
