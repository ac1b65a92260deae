package com.vector.update_app;

import android.content.Context;

import com.vector.update_app.service.DownloadService;
import com.vector.update_app.utils.AppUpdateUtils;

import java.io.File;

/**
 * Stand-in for the update library's manager (not served by any registry). download hands the work
 * to the bean's HttpManager and drives the callback; a finished file is installed when onFinish
 * answers true. stopDownload silences the download under way.
 */
public class UpdateAppManager {

    private static int generation;

    public static void download(final Context context, UpdateAppBean bean, final DownloadService.DownloadCallback callback) {
        final int current = ++generation;
        bean.getHttpManager().download(bean.getApkFileUrl(), bean.getTargetPath(), AppUpdateUtils.getApkName(bean),
                new HttpManager.FileCallback() {
                    @Override
                    public void onBefore() {
                        if (current == generation) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onProgress(float progress, long total) {
                        if (current == generation) {
                            callback.onProgress(progress, total);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (current == generation) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onResponse(File file) {
                        if (current == generation && callback.onFinish(file)) {
                            AppUpdateUtils.installApp(context, file);
                        }
                    }
                });
    }

    public static void stopDownload(Context context) {
        generation++;
    }
}
