/*
 * Retrofit endpoint that returns a Call for a streamed body at any absolute URL. The caller
 * executes the Call or enqueues it.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.network.service;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownLoadService {
    /**
     * 文件下载
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFileUrl(@Url String fileUrl);

}
