package com.i61.draw.promote.tech_app_ad_promotion.common.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.i61.base.application.MyApplication;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.service.DownLoadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Downloads a file into the app's cache folder off the main thread; the listener hears on the main
 * thread.
 */
public class DownloadUtil {

    public interface DownloadListener {
        void onSuccess(String filePath);

        void onProgress(int progress);

        void onFail(String errorInfo);
    }

    public static void downloadFile(final Retrofit retrofit, final String url, final DownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response<ResponseBody> response = retrofit.create(DownLoadService.class).downloadFileUrl(url).execute();
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IllegalStateException("HTTP " + response.code());
                    }
                    final File file = new File(getFolder(), getFileName(url));
                    ResponseBody body = response.body();
                    long total = body.contentLength();
                    long done = 0;
                    int lastProgress = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                main.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress(progress);
                                    }
                                });
                            }
                        }
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(file.getAbsolutePath());
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    private static File getFolder() {
        File folder = MyApplication.getContext().getExternalCacheDir();
        return folder != null ? folder : MyApplication.getContext().getCacheDir();
    }

    private static String getFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? "download.apk" : name;
    }
}
