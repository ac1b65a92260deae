package com.i61.draw.promote.tech_app_ad_promotion.common.util;

import com.i61.base.exception.HttpReqFailException;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.functions.Function;

/**
 * The common step of every request: an answer whose getCode() is not 200 becomes an
 * HttpReqFailException with that code and getMsg(); types without getCode pass unchanged.
 */
public class CommonRxRequestUtil {

    public static <T> FlowableTransformer<T, T> getCommonRequest() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream.flatMap(new Function<T, Publisher<T>>() {
                    @Override
                    public Publisher<T> apply(T response) throws Exception {
                        Object code;
                        String msg;
                        try {
                            code = response.getClass().getMethod("getCode").invoke(response);
                            msg = (String) response.getClass().getMethod("getMsg").invoke(response);
                        } catch (NoSuchMethodException e) {
                            return Flowable.just(response);
                        }
                        if (code instanceof Integer && (Integer) code != 200) {
                            return Flowable.error(new HttpReqFailException((Integer) code, msg));
                        }
                        return Flowable.just(response);
                    }
                });
            }
        };
    }
}
