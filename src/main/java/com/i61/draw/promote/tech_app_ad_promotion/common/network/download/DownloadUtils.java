/*
 * Downloads a file to a local path on an IO thread while reporting progress. The constructor
 * builds an OkHttp client whose network interceptor wraps each response body in
 * ProgressResponseBody, and builds Retrofit on top of that client. download copies the body to
 * filePath inside map, and reading that stream is what drives the progress counter. Start is
 * reported on the caller's thread; progress and finish are reported on the IO thread.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.network.download;

import com.i61.draw.promote.tech_app_ad_promotion.common.application.Server;

import org.reactivestreams.Subscriber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Streams a file through DownloadService into filePath, telling the listener the progress that an
 * OkHttp interceptor reads off the body; the subscriber completes once the file is written.
 */
public class DownloadUtils {

    private final JsDownloadListener listener;

    private final Retrofit retrofit;

    /**
     * @param baseUrl null for the app's server; a full download address overrides it anyway
     */
    public DownloadUtils(String baseUrl, JsDownloadListener listener) {
        this.listener = listener;
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // A network interceptor sees the body before OkHttp undoes any gzip
                        // encoding, so the bytes it counts and contentLength match each other.
                        Response response = chain.proceed(chain.request());
                        return response.newBuilder().body(new ProgressResponseBody(response.body())).build();
                    }
                })
                .build();
        // A custom baseUrl that has a path must end in a slash, or Retrofit throws here.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl == null ? Server.getBaseUrl() : baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public void download(String url, final String filePath, Subscriber subscriber) {
        listener.onStartDownload();
        retrofit.create(DownloadService.class)
                .download(url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, File>() {
                    @Override
                    public File apply(ResponseBody body) throws Exception {
                        // Runs on the IO thread chosen by subscribeOn; an existing file at
                        // filePath is truncated and overwritten.
                        File file = new File(filePath);
                        // Try-with-resources closes both streams even when a read or write throws;
                        // that error then reaches doOnError.
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }
                        }
                        // Runs only after both streams are closed, so the file is complete when
                        // the listener hears of it.
                        listener.onFinishDownload();
                        return file;
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // getMessage may be null, which String.valueOf turns into the text null;
                        // the error still flows on to the subscriber.
                        listener.onFail(String.valueOf(throwable.getMessage()));
                    }
                })
                .subscribe(subscriber);
    }

    /**
     * Counts the bytes read and reports each new whole percentage.
     */
    private class ProgressResponseBody extends ResponseBody {

        private final ResponseBody body;

        /**
         * Built once, so repeated source() calls share one counter instead of restarting it.
         */
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    // Running byte total and the last percentage sent; lastProgress starts at -1
                    // so that the first read always reports.
                    long read = 0;
                    int lastProgress = -1;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long count = super.read(sink, byteCount);
                        // At end of stream count is -1 and adds nothing, so the percentage repeats
                        // and no report is sent.
                        read += count != -1 ? count : 0;
                        long total = contentLength();
                        // Integer percentage: 1,234,567 of 2,000,000 bytes gives 61. An unknown
                        // length (-1) or a length of 0 gives 0, so the listener hears 0 once and
                        // nothing after.
                        int progress = total > 0 ? (int) (read * 100 / total) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            listener.onProgress(progress, read);
                        }
                        return count;
                    }
                });
            }
            return source;
        }
    }
}
