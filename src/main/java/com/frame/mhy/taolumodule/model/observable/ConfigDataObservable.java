/*
 * Fetches a configuration document as raw JSON from a URL the caller supplies, through a Retrofit
 * service built by the shared RetrofitFactory.
 */
package com.frame.mhy.taolumodule.model.observable;

import com.frame.mhy.netutil.RequestParams;
import com.frame.mhy.netutil.RetrofitFactory;
import com.google.gson.JsonObject;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;
import rx.schedulers.Schedulers;

public class ConfigDataObservable extends TaoluBaseObservable{
    public interface TaoluConfigService{
        @GET
        Observable<JsonObject> getConfig(@Url String url, @QueryMap RequestParams params);
    }

    public static TaoluConfigService getService(){
        return RetrofitFactory.getInstance().create(TaoluConfigService.class);
    }

    /**
     * subscribeOn moves the request onto an io thread, and results arrive there unless the caller
     * adds observeOn.
     */
    public static Observable<JsonObject> getConfig(String url, RequestParams params){
        return getService().getConfig(url, params)
                .subscribeOn(Schedulers.io());
    }
}
