package com.vector.update_app.service;

import java.io.File;

/**
 * Stand-in for the update library's download service (not served by any registry); here it only
 * names the callback that UpdateAppManager drives.
 */
public class DownloadService {

    public interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long total);

        void setMax(long total);

        /**
         * @return true to install the file
         */
        boolean onFinish(File file);

        void onError(String msg);

        boolean onInstallAppAndAppOnForeground(File file);
    }
}
