/*
 * Tests the shared network layer. BaseRetrofitBuilder's interceptor hook can rewrite a request
 * before it is sent and replace the response after it arrives. FrameObserver.onFail must show a
 * toast for each kind of failure, and it returns false only for an HttpReqFailException.
 * HttpLogger must write OkHttp's log lines under its tag. The hook is static, so the test that
 * sets it removes it again afterwards.
 */
package com.i61.draw.promote.tech_app_ad_promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i61.base.exception.HttpReqFailException;
import com.i61.base.network.base.FrameObserver;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.BaseRetrofitBuilder;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.HttpLogger;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.service.LoginService;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.exceptions.OnErrorNotImplementedException;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import retrofit2.HttpException;

public class NetworkStackTest extends AppTestBase {

    @Test
    public void theHooksSeeAndMayReplaceRequestsAndResponses() throws Exception {
        final List<String> seen = new ArrayList<>();
        BaseRetrofitBuilder.setInterceptor(new BaseRetrofitBuilder.HttpInterceptor() {
            @Override
            public Request onHttpRequestBefore(Interceptor.Chain chain, Request request) {
                // Adds a header to every outgoing request, so the server's record of the request
                // shows that the hook ran.
                return request.newBuilder().header("X-Trace", "t-1").build();
            }

            @Override
            public Response onHttpResultResponse(String data, Interceptor.Chain chain, Response response) {
                // Records the body text as received, then hands the caller a replaced body instead
                // of the server's.
                seen.add(data);
                return response.newBuilder().body(ResponseBody.create(MediaType.parse("application/json"),
                        "{\"code\":200,\"msg\":\"replaced\"}")).build();
            }
        });
        try {
            // getVerifyCode calls /v1/account/authCode. The msg read here comes from the replaced
            // body, not from the server.
            String msg = BaseRetrofitBuilder.getRetrofit().create(LoginService.class).getVerifyCode("13800138000").blockingFirst().getMsg();
            assertEquals("replaced", msg);
            assertEquals("t-1", server.calls("/v1/account/authCode").get(0).request.getHeader("X-Trace"));
            // The recorded text is the server's own body, which had code 200, so the hook saw the
            // response before replacing it.
            assertTrue(seen.get(0), seen.get(0).contains("\"code\":200"));
        } finally {
            // Clears the static hook even on failure, so later tests do not get the extra header
            // or the replaced bodies.
            BaseRetrofitBuilder.setInterceptor(null);
        }
    }

    private static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void eachKindOfFailureShowsItsToast() throws Exception {
        FrameObserver observer = new FrameObserver();
        // onFail returns true for timeouts, refused connections, wrapped errors and HTTP errors.
        assertTrue(observer.onFail(1, new SocketTimeoutException()));
        awaitToast("连接超时");
        assertTrue(observer.onFail(1, new ConnectException()));
        awaitToast("无法连接到服务器");
        // For a wrapped error the toast must contain the cause's message.
        assertTrue(observer.onFail(1, new OnErrorNotImplementedException(new IllegalStateException("坏了"))));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast().contains("坏了");
            }
        });
        // An HTTP 500 shows the generic network-error toast.
        assertTrue(observer.onFail(1, new HttpException(retrofit2.Response.error(500,
                ResponseBody.create(MediaType.parse("text/plain"), "down")))));
        awaitToast("网络异常");
        // The next expected toast has the same text as the last one, so the reset makes sure the
        // wait sees a new toast.
        ShadowToast.reset();
        // An HttpReqFailException makes onFail return false, yet the network-error toast is still
        // shown.
        assertFalse(observer.onFail(1, new HttpReqFailException(401, "expired")));
        awaitToast("网络异常");
    }

    @Test
    public void theHttpLoggerWritesOkHttpsLinesUnderItsTag() throws Exception {
        // Clears earlier logs, so entry 0 is this request's first line.
        ShadowLog.clear();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogger());
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        new OkHttpClient.Builder().addInterceptor(logging).build()
                .newCall(new Request.Builder().url(System.getProperty("app.baseUrl") + "/h5/index.html").build()).execute().close();
        assertTrue(ShadowLog.getLogsForTag(HttpLogger.TAG).get(0).msg.startsWith("--> GET"));
    }
}
