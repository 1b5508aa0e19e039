/*
 * Caches one Retrofit built on NetConfig's current host, with Gson conversion and RxJava call
 * adaptation. It is rebuilt whenever the host differs from the one it was built with. The method
 * is synchronized, so concurrent callers get the same instance for a given host.
 */
package com.frame.mhy.netutil;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for NetConfig's host, built again when the host changes.
 */
public class RetrofitFactory {

    private static Retrofit mRetrofit;
    private static String mHost;

    public static synchronized Retrofit getInstance() {
        String host = NetConfig.getHost();
        // NetConfig.initConfig must have run first, since a null host fails here on equals.
        if (mRetrofit == null || !host.equals(mHost)) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(host)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            mHost = host;
        }
        return mRetrofit;
    }
}
