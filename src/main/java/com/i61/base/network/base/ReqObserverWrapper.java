/*
 * Adapts an IRequestObserver to an RxJava Observer with a fixed request id. If the target is
 * itself an Observer, every event is forwarded unchanged. Otherwise each item is read by
 * reflection through getMsg and getCode: code 200 counts as success, and any other code goes to
 * onFail as HttpReqFailException. Stream errors go to onFail, while subscribe and complete events
 * are dropped.
 */
package com.i61.base.network.base;

import com.i61.base.exception.HttpReqFailException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReqObserverWrapper implements Observer {

    private int reqId;
    private IRequestObserver mObserver;

    public ReqObserverWrapper(int reqId, IRequestObserver mObserver) {
        this.reqId = reqId;
        this.mObserver = mObserver;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if(mObserver instanceof Observer){
            ((Observer)mObserver).onSubscribe(d);
        }
    }

    @Override
    public void onNext(Object o) {
        //原生观察者，直接转发
        if(mObserver instanceof Observer){
            ((Observer)mObserver).onNext(o);
            return ;
        }
        try {
            // An item without these getters, or whose getter throws, falls into the catch and is
            // treated as a success.
            Method msgMethod = o.getClass().getMethod("getMsg");
            String msg = (String) msgMethod.invoke(o);
            Method codeMethod = o.getClass().getMethod("getCode");
            Integer code = (Integer) codeMethod.invoke(o);
            if(code==200){
                mObserver.onSuccess(reqId,o);
            }else {
                mObserver.onFail(reqId,new HttpReqFailException(code,msg));
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            mObserver.onSuccess(reqId,o);
        }
    }

    @Override
    public void onError(Throwable e) {
        if(mObserver instanceof Observer){
            ((Observer)mObserver).onError(e);
            return ;
        }
        mObserver.onFail(reqId,e);
    }

    @Override
    public void onComplete() {
        if(mObserver instanceof Observer){
            ((Observer)mObserver).onComplete();
        }
    }
}
