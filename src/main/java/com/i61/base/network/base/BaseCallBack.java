/*
 * Plain holder whose public fields are set once in the constructor.
 */
package com.i61.base.network.base;

/**
 * A response paired with the id of the request that gave it.
 */
public class BaseCallBack<T> {

    public int id;

    public T data;

    public BaseCallBack(int id, T data) {
        this.id = id;
        this.data = data;
    }
}
