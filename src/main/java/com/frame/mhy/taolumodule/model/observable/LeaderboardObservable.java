/*
 * Talks to the leaderboard path "lead": it reads a list by GET and submits a score or a name
 * change by form POST. Both POST calls first pass their params through signRequestParams, which
 * adds a "sign" value computed from the sorted parameter values and APP_SECRET; the GET is sent
 * unsigned. Every call is subscribed on an io thread.
 */
package com.frame.mhy.taolumodule.model.observable;

import com.frame.mhy.netutil.RequestParams;
import com.frame.mhy.netutil.RetrofitFactory;
import com.frame.mhy.taolumodule.util.MD5;
import com.google.gson.JsonObject;

import java.util.Arrays;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.schedulers.Schedulers;

public class LeaderboardObservable extends TaoluBaseObservable{
    private static final String APP_SECRET = "APP_SECRET_PLACEHOLDER";

    public static final int REQUEST_LIMIT = 20;
    public static final int REQUEST_SKIP = 0;

    /**
     * All three methods hit the same relative path "lead", resolved against the factory's base
     * URL, so the server tells them apart only by the params sent.
     */
    public interface LeaderDataService {
        @GET("lead")
        Observable<JsonObject> getLeaderList(@QueryMap RequestParams params);

        @FormUrlEncoded
        @POST("lead")
        Observable<JsonObject> postOwnLeader(@FieldMap RequestParams params);

        @FormUrlEncoded
        @POST("lead")
        Observable<JsonObject> changeName(@FieldMap RequestParams params);
    }

    public static LeaderDataService getService() {
        return RetrofitFactory.getInstance().create(LeaderDataService.class);
    }


    /**
     * 获取排行榜列表
     */
    public static Observable<JsonObject> getLeaderList(@QueryMap RequestParams params) {
        return getService().getLeaderList(params)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 提交本人成绩，获取榜单
     */
    public static Observable<JsonObject> postOwnLeader(@QueryMap RequestParams params) {
        return getService().postOwnLeader(signRequestParams(params))
                .subscribeOn(Schedulers.io());
    }

    public static Observable<JsonObject> changeName(@QueryMap RequestParams params) {
        return getService().changeName(signRequestParams(params))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Keys are sorted and only their values are joined, with no keys or separators, so {b=2, a=1}
     * gives "12", which is then passed with APP_SECRET to MD5.md5. Null or empty params return an
     * empty string.
     */
    public static String sign(RequestParams params) {
        if(params == null || params.isEmpty()){
            return "";
        }
        String[] keys =  params.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder buffer = new StringBuilder();
        for (String key : keys) {
            buffer.append(params.get(key));
        }

        return MD5.md5(buffer.toString(),APP_SECRET);
    }

    /**
     * Changes the caller's map and returns it. sign runs before "sign" is put, so the digest never
     * covers its own entry. A null argument becomes a new empty map.
     */
    public static RequestParams signRequestParams(RequestParams params) {
        if (params == null) {
            params = new RequestParams();
        }
        params.put("sign", sign(params));
        return params;
    }

}
