/*
 * Sends leaderboard requests for the current player and reports each outcome as a TaskResultBean
 * on the default RxBus, so screens learn of results by subscribing there rather than through a
 * return value. Both methods fill RequestParams with the player's uid and stored name from
 * PlayerUtil, wrap them with LeaderboardObservable.getDefaultRequestParams, observe on the main
 * thread, and post a result tagged with the method name and the caller's callBackTag.
 */
package com.frame.mhy.taolumodule.util;

import android.content.Context;

import com.frame.mhy.netutil.RequestParams;
import com.frame.mhy.taolumodule.model.bean.task.TaskResultBean;
import com.frame.mhy.taolumodule.model.observable.LeaderboardObservable;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rxjava.rxbus.RxBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 排行榜工具
 */
public class LeaderboardUtil {

    /**
     * 更新玩家名字
     */
    public static void changePlayerName(Context context, final String callBackTag)
    {
        // The uid comes from PlayerUtil, derived from device identifiers, and name is whatever
        // setUserName last stored, or empty if it was never called.
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", "edit");
        requestParams.put("uid", PlayerUtil.getUid(context));
        requestParams.put("name", PlayerUtil.getUserName());

        LeaderboardObservable.changeName(LeaderboardObservable.getDefaultRequestParams(context,requestParams))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Transport or parsing errors become an ERROR result carrying the exception
                // message; callBackTag is echoed back so the caller can pick out its own reply
                // among others on the bus.
                RxBus.getDefault().post(new TaskResultBean(
                        TaskResultBean.ResultCode.ERROR.getCode(),
                        e.getMessage(),
                        "changePlayerName",
                        callBackTag));
            }

            @Override
            public void onNext(JsonObject jsonObject) {
                // Only a code of 0 in the JSON response counts as success; any other value posts
                // ERROR with the fixed message server error.
                int code = new Gson().fromJson(jsonObject.get("code"),Integer.class);
                if(code == 0){
                    RxBus.getDefault().post(new TaskResultBean(
                            TaskResultBean.ResultCode.SUCCESS.getCode(),
                            0,
                            "changePlayerName",
                            callBackTag));
                }else{
                    RxBus.getDefault().post(new TaskResultBean(
                            TaskResultBean.ResultCode.ERROR.getCode(),
                            "server error",
                            "changePlayerName",
                            callBackTag));
                }
            }
        });
    }

    /**
     * 发布玩家分数到排行榜
     * @param context 上下文
     * @param leaderboardId 排行榜Id
     * @param point 分数
     * @param callBackTag 回调tag
     */
    public static void postLeaderboard(final Context context, String leaderboardId, int point, final String callBackTag)
    {
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", leaderboardId);
        // The score is sent as its decimal string, so 120 becomes the text 120.
        requestParams.put("point", "" + point);
        requestParams.put("uid", PlayerUtil.getUid(context));
        requestParams.put("name", PlayerUtil.getUserName());

        LeaderboardObservable.postOwnLeader(
                LeaderboardObservable.getDefaultRequestParams(context, requestParams))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Results here are tagged postLeaderboard rather than changePlayerName, so
                // subscribers can tell the two requests apart even when both use the same
                // callBackTag.
                RxBus.getDefault().post(new TaskResultBean(
                        TaskResultBean.ResultCode.ERROR.getCode(),
                        e.getMessage(),
                        "postLeaderboard",
                        callBackTag));
            }

            @Override
            public void onNext(JsonObject jsonObject) {
                int code = new Gson().fromJson(jsonObject.get("code"),Integer.class);
                if(code == 0){
                    RxBus.getDefault().post(new TaskResultBean(
                            TaskResultBean.ResultCode.SUCCESS.getCode(),
                            0,
                            "postLeaderboard",
                            callBackTag));
                }else{
                    RxBus.getDefault().post(new TaskResultBean(
                            TaskResultBean.ResultCode.ERROR.getCode(),
                            "server error",
                            "postLeaderboard",
                            callBackTag));
                }
            }
        });
    }
}
