/*
 * Builds OkHttp request bodies: a UTF-8 JSON body from any object serialized with fastjson, and a
 * multipart form carrying one file.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.util;

import com.alibaba.fastjson.JSON;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestBodyUtil {

    public static RequestBody createRequestBody(Object requestBody) {
        String postBodyJson = JSON.toJSONString(requestBody);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postBodyJson);
    }

    /**
     * A multipart form with the file as its "file" part.
     */
    public static MultipartBody createFileMutiPart(File file) {
        // The part's filename is the file's own name, and its bytes are read from disk with a
        // generic binary media type.
        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
    }
}
