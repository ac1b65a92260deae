/*
 * OkHttp interceptor that adds default headers to each request and logs the traffic. It copies the
 * request and adds each configured header whose name is missing or empty. It can also log all
 * headers, and it logs the tag and body before passing the request down the chain. It then logs
 * the response body under the success or error tag, depending on whether the status is 200. The
 * response is returned unchanged.
 */
package com.i61.base.network.base.retrofit_bulid;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.i61.base.network.base.HttpLogUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class ClientInterceptor implements Interceptor {
    private List<Header>headers;
    private boolean isLogHeaders = false;


    public ClientInterceptor(List<Header> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        //得到原始的Request
        Request request = chain.request();
        //通过原始的Request得到原始的请求Builder
        Request.Builder requestBuilder = request.newBuilder();
        // A null list adds nothing. The check reads the original request, not the builder, so two
        // list entries with the same missing key are both added.
        if(headers!=null) {
            for (Header header : headers) {
                String value = request.header(header.key);
                // 请求中已有该header时不覆盖
                if (TextUtils.isEmpty(value)) {
                    requestBuilder.addHeader(header.key, header.value);
                }
            }
        }
        Request newRequest= requestBuilder.method(request.method(),request.body()).build();
        // 打印headers
        if (isLogHeaders()){
            // get(name) returns only the last value, so a header repeated under one name prints a
            // single line.
            Headers headers = newRequest.headers();
            Set<String> nameSet = headers.names();
            HttpLogUtil.d("------------------------------------------------\nHeaders:{");
            for (String name: nameSet
            ) {
                HttpLogUtil.d(String.format(Locale.CHINA,"%s : %s",name,headers.get(name)));
            }
            HttpLogUtil.d("}\n------------------------------------------------" );
        }

        String fullUrl = newRequest.url().uri().toString();
        HttpLogUtil.d("");
        HttpLogUtil.d("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++" );
        if(newRequest.tag()!=null){
            HttpLogUtil.d(newRequest.tag().toString());
        }
        RequestBody requestBody = newRequest.body();
        if(requestBody !=null) {
            // The body is written into a throwaway buffer just to log it as UTF-8, and the request
            // sent by proceed is unchanged.
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            Buffer copy = buffer.clone();
            String requestString = copy.readUtf8();
            HttpLogUtil.d(requestString);
        }
        HttpLogUtil.d( "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
        Response oldResponse = chain.proceed(newRequest);
        ResponseBody oldResponseBody = oldResponse.body();
        if(oldResponseBody!=null) {
            BufferedSource source = oldResponseBody.source();
            //硬性要求，保证拿到全部数据
            source.request(Long.MAX_VALUE);
            Buffer responseBuffer = source.buffer();
            // Reading a clone leaves the bytes in the source's buffer, so the converter downstream
            // still receives the whole body.
            Buffer responseClone = responseBuffer.clone();
            String responseBodyString = responseClone.readUtf8();

            // Every non-200 status, including other 2xx codes, is logged on the error path
            // together with its status code.
            if (oldResponse.code() == 200) {
                HttpLogUtil.d("============================================================================");
                HttpLogUtil.response(fullUrl, responseBodyString);
                HttpLogUtil.d("============================================================================");
            } else {
                HttpLogUtil.e("============================================================================");
                Log.e("HTTP_TAG",fullUrl);
                Log.e("HTTP_TAG",String.format(Locale.CHINA,"%d , %s",oldResponse.code(),responseBodyString));
                HttpLogUtil.e("============================================================================");
            }
        }
        return oldResponse;
    }

    public boolean isLogHeaders() {
        return isLogHeaders;
    }

    public void setLogHeaders(boolean logHeaders) {
        isLogHeaders = logHeaders;
    }

}
