/*
 * Callbacks for a download's lifecycle: start, progress updates, finish, and failure with a
 * message.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.network.download;

public interface JsDownloadListener {
    void onStartDownload();

    void onProgress(int progress, long downloadSize);

    void onFinishDownload();

    void onFail(String errorInfo);
}
