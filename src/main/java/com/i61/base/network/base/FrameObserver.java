/*
 * Default IRequestObserver that turns request failures into logs and toasts. onFail checks the
 * throwable in a fixed order: socket timeout, HTTP error status, refused connection, missing
 * RxJava error handler, then the rest. It returns true in every case except HttpReqFailException.
 * Toast texts go through the Flowable set up in the constructor and are shown on the main thread,
 * but the timeout path calls MyApplication.showToast directly. onSuccess is empty, and subclasses
 * can hook the timeout and HTTP error cases.
 */
package com.i61.base.network.base;

import android.widget.Toast;

import com.blankj.ALog;
import com.i61.base.application.MyApplication;
import com.i61.base.exception.HttpReqFailException;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Locale;

import retrofit2.HttpException;

public class FrameObserver implements IRequestObserver{
    private FlowableEmitter<String> toastEmitter;
    public FrameObserver(){
        // The emitter is captured while this constructor subscribes, so a failure reported right
        // after construction finds it; each toast text is pushed through it. LATEST keeps only the
        // newest pending text when the main thread falls behind.
        Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> e) throws Exception {
                toastEmitter = e;
            }
        }, BackpressureStrategy.LATEST)
        .unsubscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                Toast.makeText(MyApplication.getmApplication(),s,Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * An override replaces the timeout toast, and onFail still returns true afterwards.
     */
    protected void onConnectTimeOut(int id, SocketTimeoutException e) {
        MyApplication.showToast("连接超时");
    }

    /**
     * Hook that runs just before the generic network toast. It does nothing by default.
     */
    protected void onHttpError(int id, HttpException e){}

    @Override
    public void onSuccess(int id, Object response) {

    }

    @Override
    public boolean onFail(int id, Throwable t) {
        ALog.eTag("http_error","reqID: "+id+","+t.toString());
        if(t instanceof SocketTimeoutException) {
            HttpLogUtil.e("连接超时");
            onConnectTimeOut(id, (SocketTimeoutException) t);
            return true;
        }
        if(t instanceof HttpException){
            HttpException httpException = (HttpException) t;
            ALog.e(String.format(Locale.CHINA,"code: %d , msg : %s", httpException.code(),httpException.message()));
            ALog.e(t.toString());
            onHttpError(id, httpException);
            toastEmitter.onNext("网络异常");
            return true;
        }
        if(t instanceof ConnectException) {
            toastEmitter.onNext("无法连接到服务器");
            return true;
        }
        // The exception's own message becomes the toast text.
        if(t instanceof OnErrorNotImplementedException){
            toastEmitter.onNext(t.getMessage());
            return true;
        }
        // ReqObserverWrapper reports a body code other than 200 as HttpReqFailException. That case
        // shows the same toast as any other failure, but it is the only one where onFail returns
        // false.
        if(!(t instanceof HttpReqFailException)){
            toastEmitter.onNext("网络异常");
            return true;
        }else {
            toastEmitter.onNext("网络异常");
            return false;
        }
    }



}
