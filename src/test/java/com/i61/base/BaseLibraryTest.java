/*
 * Robolectric tests for the base library's shared pieces: ActivityManager's static record of the
 * front activity, FrameModel.wrapObserver's routing of replies by business code into a
 * FrameObserver, and the Retrofit builders' requests against a MockWebServer. Each test drives
 * real lifecycle calls, a real Rx stream or real HTTP, then checks what was recorded.
 */
package com.i61.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.i61.base.base.ActivityManager;
import com.i61.base.exception.HttpReqFailException;
import com.i61.base.network.RxRetrofitBuilder;
import com.i61.base.network.base.FrameModel;
import com.i61.base.network.base.FrameObserver;
import com.i61.base.network.base.retrofit_bulid.FrameRetrofitBuilder;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class BaseLibraryTest {

    @Test
    public void activityLifecycleKeepsTheCurrentActivity() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // setup() runs create, start and resume, so a freshly set-up activity is expected to be
        // the current one.
        assertSame(first.get(), ActivityManager.getCurrentActivity());
        first.pause();
        // Once paused, no activity is in front, so the manager reports null instead of keeping the
        // paused one.
        assertNull(ActivityManager.getCurrentActivity());
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // pausing an activity that is no longer in front leaves the newer one current
        first.resume().pause();
        second.resume();
        // Checks that the stale pause of first did not replace the newer activity as current.
        assertSame(second.get(), ActivityManager.getCurrentActivity());
    }

    /** Response shape the wrappers read through getCode and getMsg. */
    public static class Reply {
        final int code;
        final String msg;

        Reply(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        /**
         * Boxes code into an Integer; in the test, 200 counts as success and 401 as a business
         * failure.
         */
        public Integer getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

    @Test
    public void requestObserverRoutesByBusinessCode() {
        final List<Object> successes = new ArrayList<>();
        final List<Throwable> failures = new ArrayList<>();
        final List<Boolean> handled = new ArrayList<>();
        // onFail records the error and also what FrameObserver's own onFail returns, so the test
        // can see which failures the base class reports as handled.
        FrameObserver observer = new FrameObserver() {
            @Override
            public void onSuccess(int id, Object data) {
                successes.add(data);
            }

            @Override
            public boolean onFail(int id, Throwable t) {
                failures.add(t);
                handled.add(super.onFail(id, t));
                return handled.get(handled.size() - 1);
            }
        };
        Reply ok = new Reply(200, "ok");
        // One stream with three items. The 200 Reply reaches onSuccess. The 401 Reply becomes an
        // HttpReqFailException carrying its code and msg. The plain String is still expected at
        // onSuccess. Because the String arrives after the failure, that failure must not end the
        // stream.
        Observable.just(ok, new Reply(401, "expired"), "no code")
                .subscribe(FrameModel.wrapObserver(7, observer));
        assertEquals(2, successes.size());
        assertSame(ok, successes.get(0));
        assertEquals("no code", successes.get(1));
        HttpReqFailException failure = (HttpReqFailException) failures.get(0);
        assertEquals(401, failure.getErrorCode());
        assertEquals("expired", failure.getMsg());
        // a business failure is the one kind FrameObserver leaves unhandled
        assertEquals(Boolean.FALSE, handled.get(0));
        // A stream error that is not a business code is one FrameObserver's onFail reports as
        // handled (true), unlike the 401 above.
        Observable.error(new IllegalStateException("down")).subscribe(FrameModel.wrapObserver(8, observer));
        assertEquals(Boolean.TRUE, handled.get(1));
    }

    /**
     * The Flowable return type needs an Rx call adapter on the Retrofit that RxRetrofitBuilder
     * creates.
     */
    interface EchoService {
        @GET("echo")
        Flowable<String> echo();
    }

    /**
     * Points RxRetrofitBuilder at the MockWebServer and adds one fixed header, which the test
     * reads back from the recorded request.
     */
    static class LocalBuilder extends RxRetrofitBuilder {
        final String baseUrl;

        LocalBuilder(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        @Override
        protected String getBaseUrl() {
            return baseUrl;
        }

        /**
         * Gives the test a direct call into create().
         */
        retrofit2.Retrofit build() {
            return create();
        }

        @Override
        protected List<com.i61.base.network.base.retrofit_bulid.Header> getHeaders() {
            List<com.i61.base.network.base.retrofit_bulid.Header> headers = new ArrayList<>();
            headers.add(new com.i61.base.network.base.retrofit_bulid.Header("app-type", "3001"));
            return headers;
        }
    }

    /**
     * A plain Call return, so this service works on a Retrofit without the Rx adapter.
     */
    interface CallService {
        @GET("echo")
        retrofit2.Call<String> echo();
    }

    /** A builder straight on FrameRetrofitBuilder, with LocalBuilder's headers. */
    static class PlainBuilder extends FrameRetrofitBuilder {
        final LocalBuilder local;

        PlainBuilder(LocalBuilder local) {
            this.local = local;
        }

        @Override
        protected String getBaseUrl() {
            return local.baseUrl;
        }

        @Override
        protected List<com.i61.base.network.base.retrofit_bulid.Header> getHeaders() {
            // Reuses LocalBuilder's list, so both builders send the same app-type header.
            return local.getHeaders();
        }

        retrofit2.Retrofit build() {
            return create();
        }
    }

    @Test
    public void rxServiceReadsTheWholeBodyThroughClientInterceptor() throws Exception {
        MockWebServer server = new MockWebServer();
        // The two queued replies are served in order: the JSON body to the Rx request, then
        // "plain" to the Call request.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"msg\":\"body kept\"}"));
        server.enqueue(new MockResponse().setBody("plain"));
        server.start();
        try {
            // blockingFirst waits for the single emitted body. The string must equal the whole
            // body as served, even though the client reads it on the way through.
            String body = new LocalBuilder(server.url("/").toString()).build()
                    .create(EchoService.class).echo().blockingFirst();
            assertEquals("{\"code\":200,\"msg\":\"body kept\"}", body);
            // takeRequest returns requests in arrival order, so this one is the Rx call.
            RecordedRequest request = server.takeRequest();
            assertEquals("/echo", request.getPath());
            assertEquals("3001", request.getHeader("app-type"));
            // a builder without the Rx adapter sends its headers too
            PlainBuilder plain = new PlainBuilder(new LocalBuilder(server.url("/").toString()));
            assertEquals("plain", plain.build().create(CallService.class).echo().execute().body());
            assertEquals("3001", server.takeRequest().getHeader("app-type"));
        } finally {
            server.shutdown();
        }
    }
}
