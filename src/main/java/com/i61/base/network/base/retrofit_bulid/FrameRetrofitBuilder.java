/*
 * Base for building Retrofit. Subclasses supply the base URL and may override the header list.
 * Each client gets the read timeout, an SSL socket factory, a hostname verifier and a
 * ClientInterceptor that carries those headers. Each create, getClient or getClientBuilder call
 * builds new objects, so setTimeOut only affects clients built after it.
 */
package com.i61.base.network.base.retrofit_bulid;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class FrameRetrofitBuilder {

    private boolean useHttps = true;

    protected Retrofit create(){
       return getRetrofitBuilder().build();
    }

    protected Retrofit.Builder getRetrofitBuilder(){
        // Retrofit tries converter factories in the order they were added, so
        // ToStringConverterFactory is asked first for each type and Gson handles the rest.
        return new Retrofit.Builder().baseUrl(getBaseUrl())
                .client(getClient())
                .addConverterFactory(new ToStringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create());

    }
    protected OkHttpClient getClient(){
        return getClientBuilder().build();
    }

    /**
     * Returns null if the context cannot be obtained or initialized, and the exception is only
     * printed.
     */
    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory sSLSocketFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());
            sSLSocketFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sSLSocketFactory;
    }


    protected OkHttpClient.Builder getClientBuilder(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //读超时
        builder.readTimeout(getTimeOut(), TimeUnit.MILLISECONDS);
        // useHttps is private and never reassigned in this class, so this branch always runs.
        if(useHttps){
            builder.sslSocketFactory(createSSLSocketFactory());
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
        }
        // Sends the subclass's getHeaders with every request.
        builder.addInterceptor(new ClientInterceptor(getHeaders()));
        return builder;

    }

    protected abstract String getBaseUrl();

    protected List<Header> getHeaders(){
        return new ArrayList<>();
    }

    /**
     * Milliseconds, so the default is 10 seconds. It is applied as the read timeout only.
     */
    protected int timeOut = 10*1000;


    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

}
