/*
 * Issues a GET for an absolute URL through the shared Retrofit; the absolute @Url takes the place
 * of the base host. @Streaming hands back the body unbuffered, and the request is subscribed on
 * RxJava's io scheduler.
 */
package com.frame.mhy.taolumodule.model.observable;

import com.frame.mhy.netutil.RetrofitFactory;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;
import rx.schedulers.Schedulers;

public class GeneralObservable extends TaoluBaseObservable {
    public interface GeneralService {
        @GET
        @Streaming
        Observable<ResponseBody> get(@Url String url);
    }

    /**
     * Streams the body of any absolute url, on an io thread.
     */
    public static Observable<ResponseBody> getResponseBody(String url) {
        return RetrofitFactory.getInstance().create(GeneralService.class).get(url)
                .subscribeOn(Schedulers.io());
    }
}
