/*
 * Plain key and value pair with public fields, set in the constructor.
 */
package com.i61.base.network.base.retrofit_bulid;

/**
 * A default request header, added by ClientInterceptor when the request lacks it.
 */
public class Header {

    public String key;

    public String value;

    public Header(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
