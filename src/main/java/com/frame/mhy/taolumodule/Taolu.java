/*
 * Static entry point that loads a remote task configuration and then runs tasks, sharing,
 * leaderboard and ad actions for the host app. Init builds the config URL from the host given to
 * setHost, or from the default, sets up the network layer, and reports results to one stored
 * listener. That listener also receives analytics events and the ad ids. Task, share and ad
 * methods report outcomes by posting TaskResultBean events on the default RxBus, tagged with the
 * caller's callback name. All state is static and shared: the load flags gate doTask, and the
 * callback names stored by the show methods are reused when ad callbacks arrive later, so setHost
 * must come before init and each show call before its matching opened or rewarded callback.
 */
package com.frame.mhy.taolumodule;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.frame.mhy.netutil.LogUtil;
import com.frame.mhy.netutil.NetConfig;
import com.frame.mhy.netutil.RequestParams;
import com.frame.mhy.taolumodule.analytics.AnalyticsUtil;
import com.frame.mhy.taolumodule.model.bean.ConfigRootBean;
import com.frame.mhy.taolumodule.model.bean.TaskListBean;
import com.frame.mhy.taolumodule.model.bean.task.BaseTaskBean;
import com.frame.mhy.taolumodule.model.bean.task.TaskResultBean;
import com.frame.mhy.taolumodule.model.factory.ConfigFactory;
import com.frame.mhy.taolumodule.model.observable.ConfigDataObservable;
import com.frame.mhy.taolumodule.task.activity.LeaderboardActivity;
import com.frame.mhy.taolumodule.util.CtxUtil;
import com.frame.mhy.taolumodule.util.LeaderboardUtil;
import com.frame.mhy.taolumodule.util.PlayerUtil;
import com.frame.mhy.taolumodule.util.ShareUtil;
import com.frame.mhy.taolumodule.util.TaskUtil;
import com.rxjava.rxbus.RxBus;

public class Taolu {

    private static final String tag = Taolu.class.getSimpleName();

    private static final String DEFAULT_HOST_URL = "http://service.taolu.example/";
    private static final String DEFAULT_REQUEST_PATH = "taolu";

    /**
     * The host is joined directly to the request path with no separator, so it needs a trailing
     * slash like the default has; it is also passed alone to NetConfig as the API host.
     */
    private static String mHost; //请求taolu配置顶级域名

    /**
     * Set to true on the first successful config load and never cleared in this class; doTask uses
     * it together with isLoading to decide whether to retry init.
     */
    private static boolean isLoadSuccess;
    /**
     * True from the start of init until the config loader reports finish, so a doTask call during
     * loading does not start a second init.
     */
    private static boolean isLoading;
    private static boolean isTaskEnable;
    private static boolean isShareFinish;
    /**
     * Replaced on every init call; the retry inside doTask passes it back in, so it is kept across
     * retries.
     */
    private static OnTaoluListener mTaoluListener;
    /**
     * Only the most recent callback name is kept, so a second show call before the first ad opens
     * takes over its result event.
     */
    private static String mInterstitialCallbackName;
    private static String mVideoCallbackName;
    /**
     * Stays null until a config load succeeds while a listener is set, so video ad calls before
     * that pass a null id to the listener.
     */
    private static String mVideoAdId;


    /**
     * 设置debug模式 发布时勿打开
     *
     * @param debug
     */
    public static void setDebug(boolean debug) {
        LogUtil.setDebug(debug);
    }

    public static boolean isDebug() {
        return LogUtil.isDebug();
    }

    /**
     * 获取市场包名
     *
     * @param ctx
     * @return
     */
    public static String getChannel(Context ctx) {
        return CtxUtil.getChannel(ctx);
    }

    /**
     * 设置请求taolu配置的域名
     *
     * @param host
     */
    public static void setHost(String host) {
        mHost = host;
    }

    /**
     * 获取默认的请求url
     *
     * @return
     */
    private static String getDefaultRequestUrl() {

        String requestUrl = DEFAULT_REQUEST_PATH;
        if (TextUtils.isEmpty(mHost)) {
            requestUrl = DEFAULT_HOST_URL + requestUrl;
        } else {
            requestUrl = mHost + requestUrl;
        }
        return requestUrl;

    }

    /**
     * 初始化，在baseApplication中的onCreate()调用。
     *
     * @param ctx
     * @param requestParams 传入的参数
     * @param listener      初始化结果监听器
     */
    public static void init(final Context ctx, RequestParams requestParams, final OnTaoluListener listener) {
        // Each shorter overload ends in the four-argument init, with the default URL and
        // parameters built by ConfigDataObservable.
        init(ctx, getDefaultRequestUrl(), ConfigDataObservable.getDefaultRequestParams(ctx, requestParams), listener);
    }

    /**
     * 初始化，在baseApplication中的onCreate()调用。
     *
     * @param ctx
     * @param listener 初始化结果监听器
     */
    public static void init(final Context ctx, OnTaoluListener listener) {
        init(ctx, getDefaultRequestUrl(), ConfigDataObservable.getDefaultRequestParams(ctx, null), listener);
    }

    /**
     * 初始化，在baseApplication中的onCreate()调用。
     *
     * @param ctx
     * @param requestUrl 请求的配置的url地址，为空时使用默认地址
     * @param listener   初始化结果监听器
     */
    public static void init(final Context ctx, String requestUrl, final OnTaoluListener listener) {
        // A null or empty URL falls back to the default URL built from mHost, so an empty string
        // never reaches the loader.
        init(ctx, TextUtils.isEmpty(requestUrl) ? getDefaultRequestUrl() : requestUrl,
                ConfigDataObservable.getDefaultRequestParams(ctx, null), listener);
    }

    /**
     * 初始化，在baseApplication中的onCreate()调用。
     *
     * @param ctx
     * @param requestUrl    请求的配置的url地址
     * @param requestParams 传入的参数
     * @param listener      初始化结果监听器
     */
    public static void init(final Context ctx, String requestUrl, RequestParams requestParams, final OnTaoluListener listener) {
        mTaoluListener = listener;
        // requestParams is dereferenced here, so passing null directly to this overload throws
        // before any loading starts.
        requestParams.printParams();
        // The API host never includes the request path and ignores requestUrl, so a custom config
        // URL does not change where other requests go.
        String apiHost = DEFAULT_HOST_URL;
        if (!TextUtils.isEmpty(mHost)) {
            apiHost = mHost;
        }

        NetConfig.initConfig(apiHost);

        // Set before loading starts so that doTask calls made while loading take the enabled-check
        // path instead of calling init again.
        isLoading = true;

        TaoluConfig.initConfig(ctx, requestUrl, requestParams, new TaoluConfig.InitConfigListener() {
            @Override
            public void onInitConfigSuccess(TaoluConfig.ConfigFrom from) {
                googleAnalytics(AnalyticsUtil.Type.EVENT,
                        AnalyticsUtil.Category.CONFIG.getCategory(),
                        AnalyticsUtil.Action.SUCCESS.getAction(),
                        from.getName());
                // The flags are set before the listener is notified, so listener code that calls
                // doTask or isTaskEnable sees the loaded state.
                isLoadSuccess = true;
                isTaskEnable = TaskUtil.isTaskEnable();
                isShareFinish = ShareUtil.initShareSdk(ctx);

                /******************监听初始化完成接口*************************/
                //注意： 请在此方法内新增初始化第三方sdk方法onAdInit()
                if (mTaoluListener != null) {
                    mTaoluListener.onLoadConfigSuccess(from);
                    mTaoluListener.onInitShareSdkFinish(isShareFinish);
                    mTaoluListener.onTaskEnable(isTaskEnable);
                    // The ad ids are fixed strings passed to the listener; mVideoAdId is stored
                    // only in this branch, so it stays null when no listener is set.
                    String admobAppId = "ca-app-pub-0000000000000000-0000000000";
                    String interstitialId = "ca-app-pub-0000000000000000/0000000000";
                    mVideoAdId = "ca-app-pub-0000000000000000/0000000000";
                    mTaoluListener.onAdInit(admobAppId);
                    mTaoluListener.onInterstitialAdInit(interstitialId);
                    mTaoluListener.onVideoAdAdInit(mVideoAdId);
                }
            }

            @Override
            public void onInitConfigFail(Throwable t) {
                // On failure isLoadSuccess keeps its old value, so a later doTask will call init
                // again once loading finishes.
                googleAnalytics(AnalyticsUtil.Type.EVENT, AnalyticsUtil.Category.CONFIG.getCategory(),
                        AnalyticsUtil.Action.FAILED.getAction());
                if (mTaoluListener != null) {
                    mTaoluListener.onLoadConfigError(t);
                }
            }

            @Override
            public void onInitConfigFinish() {
                // isLoading is still true while onInitFinish runs and is cleared only afterwards.
                if (mTaoluListener != null) {
                    mTaoluListener.onInitFinish();
                }
                isLoading = false;
            }
        });


    }


    /**
     * taolu 任务开始执行函数
     *
     * @param ctx
     * @return 是否执行
     */
    public static boolean doTask(Context ctx) {
        return doTask(ctx, null, null);
    }

    /**
     * taolu 任务开始执行函数
     *
     * @param ctx
     * @param taskName 执行任务的类型
     * @return 是否执行
     */
    public static boolean doTask(Context ctx, String taskName) {
        return doTask(ctx, taskName, null);
    }

    /**
     * taolu 任务开始执行函数
     *
     * @param ctx
     * @param taskName     执行任务的类型
     * @param callBackName 执行完任务后回调
     * @return 是否执行
     */
    public static boolean doTask(Context ctx, String taskName, String callBackName) {
        // Stays true unless TaskUtil throws, so a true result means the task was handed off, not
        // that it finished; the early-exit paths return false.
        boolean doTaskResult = true;
        // Case: never loaded and not loading posts an error, starts init again with the stored
        // listener and the default URL, dropping any custom URL or parameters given earlier, and
        // returns false. While loading, control goes on to the enabled check below.
        if (!isLoadSuccess && !isLoading) {
            LogUtil.e(tag, "Taolu config load failed");
            RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.ERROR.getCode(), "Taolu config not load success", taskName, callBackName));
            init(ctx, mTaoluListener);
            return false;
        }
        // This is the task-list flag read from the current configuration, which is separate from
        // the cached isTaskEnable value.
        if (!isTaoluEnable()) {
            LogUtil.e(tag, "Taolu disable");
            RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.ERROR.getCode(), "Taolu disable", taskName, callBackName));
            return false;
        }

        try {
            TaskUtil.doTask(ctx, taskName, callBackName);
        } catch (Exception e) {
            doTaskResult = false;
            e.printStackTrace();
            RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.ERROR.getCode(), "execute task exception", taskName, callBackName));
        }
        return doTaskResult;
    }

    /**
     * 执行任务：分享资源图片
     *
     * @param ctx
     * @param taskName     分享任务类型名字
     * @param callBackName 回调名字
     * @param resId        获取图片的资源id 默认使用该资源图片进行分享
     * @return 是否执行
     */
    public static boolean shareDrawableImage(Context ctx, String taskName, String callBackName, int resId) {
        // No config or enabled check happens here. Success and share-failure events always use the
        // task name "share", while the exception path uses the caller's taskName.
        boolean doTaskResult = true;
        try {
            boolean canshare = ShareUtil.shareResDrawable(ctx, resId);
            if (canshare) {
                RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.SUCCESS.getCode(),
                        0, "share", callBackName));
            } else {
                RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.ERROR.getCode(), "share error", "share", callBackName));
            }
        } catch (Exception e) {
            doTaskResult = false;
            e.printStackTrace();
            RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.ERROR.getCode(), "execute task exception", taskName, callBackName));
        }
        return doTaskResult;
    }

    /**
     * 获取任务是否开启
     *
     * @return 是否开启
     */
    public static boolean isTaoluEnable() {
        // Returns false when the root bean, its res or its task list is missing, for example
        // before any configuration has loaded.
        boolean enable = false;
        ConfigRootBean rootBean = ConfigFactory.getRootBean();

        if (rootBean != null && rootBean.getRes() != null && rootBean.getRes().getTaskList() != null) {
            TaskListBean list = rootBean.getRes().getTaskList();
            enable = list.isEnabled();
        } else {
            LogUtil.i(tag, "isTaoluEnable", "parse error");
        }

        return enable;
    }

    /**
     * 判断是否启动了任务
     *
     * @return 任务是否启动
     */
    public static boolean isTaskEnable() {
        // Cached from the last successful load and false before one; unlike isTaoluEnable it does
        // not read the configuration again.
        return isTaskEnable;
    }


    /**
     * google统计
     */
    public static void googleAnalytics(AnalyticsUtil.Type type, String page) {
        googleAnalytics(type, page, null);
    }

    /**
     * google统计
     */
    public static void googleAnalytics(AnalyticsUtil.Type type, String category, String action) {
        googleAnalytics(type, category, action, null);
    }

    /**
     * google统计
     */
    public static void googleAnalytics(AnalyticsUtil.Type type, String category, String action, String label) {
        // Events are dropped without notice when no listener is set, such as before the first init
        // call.
        if (mTaoluListener != null) {
            mTaoluListener.onAnalytics(type, category, action, label);
        }
    }

    /**
     * taolu 初始化及广告相关回调接口
     */
    public interface OnTaoluListener {
        /**
         * 加载配置成功
         *
         * @param from 配置从何处加载的
         */
        void onLoadConfigSuccess(TaoluConfig.ConfigFrom from);

        /**
         * 加载配置出错
         *
         * @param t
         */
        void onLoadConfigError(Throwable t);

        /**
         * 初始化第三方sdk内部方法
         *
         * @param appId 第三方sdk appId
         */
        void onAdInit(String appId);

        /**
         * 任务是否启动
         *
         * @param enable 是否开启
         */
        void onTaskEnable(boolean enable);

        /**
         * 初始化完成
         */
        void onInitFinish();

        /**
         * 初始化sharesdk完成
         *
         * @param isFinish
         */
        void onInitShareSdkFinish(boolean isFinish);

        /**
         * google统计接口
         *
         * @param type
         * @param category 事件类型、包名
         * @param action   页面事件
         * @param label
         */
        void onAnalytics(AnalyticsUtil.Type type, String category, String action, String label);

        /**
         * 初始化插屏广告
         *
         * @param appId 插屏广告id
         */
        boolean onInterstitialAdInit(String appId);

        /**
         * 是否有插屏广告
         *
         * @return
         */
        boolean onIsInterstitialAdLoaded();

        /**
         * 显示插屏广告
         *
         * @return
         */
        boolean onInterstitialAdShow();

        /**
         * 请求插屏广告 广告关闭时调用
         */
        void onInterstitialAdRequest();

        /**
         * 初始化视频广告
         *
         * @param appId 视频广告id
         */
        boolean onVideoAdAdInit(String appId);

        /**
         * 是否有视频广告
         *
         * @param adId 视频广告id
         * @return
         */
        boolean onIsVideoAdLoaded(String adId);

        /**
         * 显示视频广告
         *
         * @param adId 视频广告id
         * @return
         */
        boolean onVideoAdShow(String adId);

        /**
         * 请求视频广告
         *
         * @param adId 视频广告id
         */
        void onVideoAdRequest(String adId);
    }

    /**
     * The toast shows the debug value from before the call, and debug is then switched on for the
     * rest of the process.
     */
    public static void showVersion(Context ctx) {
        try {
            Toast.makeText(ctx, "app_version_name:" + CtxUtil.getVersionName(ctx) + "\n" +
                    "app_version_code:" + CtxUtil.getVersionCode(ctx) + "\n\n" +             //app 版本号
                    "taolu_version_name:2.2" + "\n" +
                    "taolu_version_code:3" + "\n\n" +
                    "channel:" + Taolu.getChannel(ctx) + "\n" +
                    "debug:" + Taolu.isDebug(), Toast.LENGTH_LONG).show();
            Taolu.setDebug(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void leaderboard(Context ctx, String callBackName) {
        LeaderboardActivity.launch(ctx, callBackName);
    }

    public static void postLeaderboard(Context ctx, String leaderboardId, int point, String callBackName) {
        LeaderboardUtil.postLeaderboard(ctx, leaderboardId, point, callBackName);
    }

    /**
     * LeaderboardUtil.changePlayerName gets no name argument; the name is stored through
     * PlayerUtil just before it.
     */
    public static void changePlayerName(Context ctx, String playerName, String callBackName) {
        PlayerUtil.setUserName(playerName);
        LeaderboardUtil.changePlayerName(ctx, callBackName);
    }

    /**
     * 显示插屏广告
     *
     * @param callBackName
     * @return
     */
    public static boolean showInterstitialAd(String callBackName) {
        // Returns false and posts an error event both when no listener is set and when the
        // listener reports that nothing was shown.
        boolean canShow = false;
        if (mTaoluListener == null) {
            RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.ERROR.getCode(), "no interstitial to show", "interstitial", callBackName));
        } else {
            // The callback name is stored before showing, so interstitialAdOpened can tag its
            // event even if the listener calls it at once.
            mInterstitialCallbackName = callBackName;
            canShow = mTaoluListener.onInterstitialAdShow();
            if (!canShow) {
                RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.ERROR.getCode(), "no interstitial to show", "interstitial", callBackName));
            }
        }
        return canShow;
    }

    /**
     * 插屏广告展示时回调
     */
    public static void interstitialAdOpened() {
        // Uses the last stored callback name, which is null if showInterstitialAd was never
        // called. The task name here is not the same string as the one in showInterstitialAd's
        // error events, so consumers matching on name must allow for both.
        RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.SUCCESS.getCode(),
                0, "intersititial", mInterstitialCallbackName));
    }

    /**
     * 插屏广告关闭时回调
     */
    public static void interstitialAdClosed() {
        if (mTaoluListener != null) {
            // Closing an ad asks the listener to load the next interstitial, so one is ready for
            // the next show call.
            mTaoluListener.onInterstitialAdRequest();
        }
    }

    /**
     * 如果下次执行任务是null 则发起视频请求
     *
     * @param ctx
     */
    public static void nullTaskRequestVideoAd(Context ctx) {
        // A null task name asks TaskUtil which task would run next; a video ad is requested in
        // advance only when it returns none.
        BaseTaskBean taskBean = TaskUtil.getDoTask(ctx, null);
        LogUtil.i(tag, "next task is " + taskBean);
        if (taskBean == null) {
            requestRewardedVideoAd();
        }
    }

    /**
     * 显示视频广告
     *
     * @param callBackName
     * @return
     */
    public static boolean showRewardedVideoAd(String callBackName) {
        boolean canShow = false;
        if (mTaoluListener == null) {
            RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.ERROR.getCode(), "no videoAd to show", "videoAd", callBackName));
        } else {
            mVideoCallbackName = callBackName;
            // Passes mVideoAdId, which is null until a config load has succeeded with a listener
            // set.
            canShow = mTaoluListener.onVideoAdShow(mVideoAdId);
            if (!canShow) {
                RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.ERROR.getCode(), "no videoAd to show", "videoAd", callBackName));
            }
        }
        return canShow;
    }

    /**
     * 请求视频广告
     */
    public static void requestRewardedVideoAd() {
        if (mTaoluListener != null) {
            // Does nothing without a listener; the id is the same one used for showing and for the
            // loaded check.
            mTaoluListener.onVideoAdRequest(mVideoAdId);
        }
    }

    /**
     * 视频广告奖励回调
     *
     * @param videoReward
     */
    public static void videoAdRewarded(int videoReward) {
        // A reward value from the configuration replaces the ad network's amount when configInfo
        // is present: the ad reports 5 and the config holds 10, so the event carries 10.
        int rewardNum = videoReward;
        ConfigRootBean bean = ConfigFactory.getRootBean();
        if (bean != null && bean.getRes() != null && bean.getRes().getConfigInfo() != null) {
            rewardNum = bean.getRes().getConfigInfo().getReward();
        }
        // The event goes to the callback name stored by the last showRewardedVideoAd call.
        RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.SUCCESS.getCode(), rewardNum, "videoAd", mVideoCallbackName));
    }


    /**
     * 视频广告是否ready
     *
     * @return
     */
    public static boolean isVideoAdLoaded() {
        // Returns false when no listener is set, otherwise asks the listener about the stored
        // video ad id.
        if (mTaoluListener == null) {
            return false;
        } else {
            return mTaoluListener.onIsVideoAdLoaded(mVideoAdId);
        }
    }


}
