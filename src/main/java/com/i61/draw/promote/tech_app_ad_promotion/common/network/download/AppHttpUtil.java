/*
 * Implements update_app's HttpManager so an update file is fetched through DownloadUtils and
 * reported through the library's FileCallback. download wires two paths: the JsDownloadListener
 * forwards start, progress and failure, while a Reactive Streams Subscriber handles completion by
 * building the target File and calling onResponse. Shared fields record whether a download is
 * running or finished and keep the last callback and file. A foreground listener registered on
 * each call uses them to hand the file over again when the app returns to the foreground.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.network.download;

import android.support.annotation.NonNull;
import android.util.Log;

import com.i61.base.application.MyApplication;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.ForegroundCallbacks;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.util.Map;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class AppHttpUtil implements HttpManager {

    /**
     * Set true by onStartDownload and false by onFinishDownload or onComplete; the foreground
     * branch fires only while this is false.
     */
    private boolean                    isLoading = false;
    private boolean                    isSuccess = false;
    /**
     * mCallback and mFile are assigned only in onComplete, so the foreground branch needs a
     * subscriber stream that has completed at least once.
     */
    private HttpManager.FileCallback   mCallback = null;
    private File                       mFile     = null;

    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback callback) {

    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback callback) {

    }

    @Override
    public void download(@NonNull String url, @NonNull final String path, @NonNull final String fileName, @NonNull final FileCallback callback) {
        ForegroundCallbacks.get(MyApplication.getmApplication()).addListener(new ForegroundCallbacks.Listener() {
            @Override
            public void onBecameForeground() {
                // Deliver a download that finished while the app was in the background
                if(!isLoading && isSuccess && callback != null && mFile != null) {
                    mCallback.onResponse(mFile);
                    // Clearing isSuccess stops this from firing again until onFinishDownload or
                    // onComplete sets it once more.
                    isSuccess = false;
                }
            }

            @Override
            public void onBecameBackground() {

            }
        });
        new DownloadUtils(null,new JsDownloadListener() {
            @Override
            public void onStartDownload() {
                callback.onBefore();
                Log.d("test","start");
                isLoading = true;
                isSuccess = false;

            }

            @Override
            public void onProgress(int progress, long downloadSize) {
                // Divides the integer progress by 100 to give the fraction FileCallback takes,
                // e.g. 45 becomes 0.45f.
                callback.onProgress(progress/100f, downloadSize);
            }

            @Override
            public void onFinishDownload() {
                Log.d("test","finish");
                isLoading = false;
                isSuccess = true;
            }

            @Override
            public void onFail(String errorInfo) {
                callback.onError(errorInfo);
            }
        }).download(url, path.replace("/null", "") + File.separator + fileName, new Subscriber() {
            @Override
            public void onSubscribe(Subscription s) {
                // Requests unbounded demand so that backpressure does not hold back the
                // publisher's items.
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {
                isLoading = false;
                isSuccess = true;
                mCallback = callback;
                // Removes every "/null" substring from path before appending the name, e.g.
                // "/sdcard/null" with "app.apk" gives "/sdcard/app.apk"; this matches the target
                // passed to DownloadUtils.download.
                mFile = new File(path.replace("/null", "") + File.separator + fileName);
                callback.onResponse(mFile);
            }
        });
    }
}
