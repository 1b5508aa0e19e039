/*
 * Reads and clears a player's coin balance at a fixed absolute API address, and each call returns
 * raw JSON on an io thread. getUidRequestParams builds a map holding the player id plus the
 * caller's entries. clearCoin sends its params as a form POST body, while the two reads send them
 * as query strings.
 */
package com.frame.mhy.taolumodule.model.observable;

import android.content.Context;

import com.frame.mhy.netutil.RequestParams;
import com.frame.mhy.netutil.RetrofitFactory;
import com.frame.mhy.taolumodule.util.PlayerUtil;
import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.schedulers.Schedulers;

public class VirusDataObservable extends TaoluBaseObservable{

    private static final String URL = "http://share.example/";
    private static final String API_URL = "http://share.example/games/api";
    /**
     * API_URL is an absolute address, so Retrofit sends these calls there instead of to the
     * factory's base URL.
     */
    public interface VirusDataService{
        @GET(API_URL)
        Observable<JsonObject> getCoinInfo(@QueryMap RequestParams params);

        @FormUrlEncoded
        @POST(API_URL)
        Observable<JsonObject> clearCoin(@FieldMap RequestParams params);

        @GET(API_URL)
        Observable<JsonObject> getNowCoin(@QueryMap RequestParams params);

    }

    public static VirusDataService getService(){
        return RetrofitFactory.getInstance().create(VirusDataService.class);
    }

    /**
     * 获取积分金额
     */
    public static Observable<JsonObject> getCoinInfo(@QueryMap RequestParams params){
        return getService().getCoinInfo(params)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 清除积分
     */
    public static Observable<JsonObject> clearCoin(@QueryMap RequestParams params){
        // The @QueryMap on this static method's parameter is not read by Retrofit; the service's
        // @FieldMap is what puts the params into the form body.
        return getService().clearCoin(params)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取现有积分
     */
    public static Observable<JsonObject> getNowCoin(@QueryMap RequestParams params){
        return getService().getNowCoin(params)
                .subscribeOn(Schedulers.io());
    }



    /**
     * Being static, this hides the base-class method with the same signature. It builds the same
     * map: "id" set to the uid, then the caller's entries, which may replace it.
     */
    public static RequestParams getUidRequestParams(Context context, RequestParams params){
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", PlayerUtil.getUid(context));
        if(params == null || params.isEmpty()){
            return requestParams;
        }else {
            for(Map.Entry<String, String> param : params.entrySet()){
                requestParams.put(param.getKey(), param.getValue());
            }
            return  requestParams;
        }
    }

}
