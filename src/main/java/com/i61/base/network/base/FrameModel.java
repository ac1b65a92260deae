/*
 * Gives model classes static helpers for RxJava chains. One transformer tags each item with a
 * request id, and another moves the work to the io scheduler and the results to the Android main
 * thread. A factory wraps an IRequestObserver in ReqObserverWrapper. Calling createService on this
 * class throws NotImplementedException.
 */
package com.i61.base.network.base;

import com.i61.base.exception.NotImplementedException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Model的基类
 */
public class FrameModel {
    protected static <T> T createService(Class<T> clazz){
        throw new NotImplementedException("需要实现Model类的createService方法");
    }

    @Deprecated
    public static <T> ObservableTransformer<T,BaseCallBack<T>> addId(final int id){
        return new ObservableTransformer<T, BaseCallBack<T>>() {
            @Override
            public ObservableSource<BaseCallBack<T>> apply(Observable<T> upstream) {
                return upstream.map(new Function<T, BaseCallBack<T>>() {
                    @Override
                    public BaseCallBack<T> apply(@NonNull T t) throws Exception {
                        // Each item t becomes BaseCallBack(id, t), so one fixed id tags every
                        // emission of the stream.
                        return new BaseCallBack<T>(id,t);
                    }
                });
            }
        };
    }

    /**
     * 用来包装基于IRequestObserver的观察者
     */
    public static Observer wrapObserver(int id, IRequestObserver observer){
        return new ReqObserverWrapper(id,observer);
    }

    /**
     * 标注线程的
     */
    public static <T> ObservableTransformer<T,T> addThreadScheduler(){
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Subscribing and disposing run on io, while everything downstream of this point,
                // including operators added after it, runs on the main thread.
                return upstream.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

}
