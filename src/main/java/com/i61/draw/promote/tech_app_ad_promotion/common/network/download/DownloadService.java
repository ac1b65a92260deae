/*
 * Retrofit interface that streams a file from any absolute URL as a Flowable of its raw response
 * body.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.network.download;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadService {
    @Streaming
    @GET
    Flowable<ResponseBody> download(@Url String fileUrl);
}
