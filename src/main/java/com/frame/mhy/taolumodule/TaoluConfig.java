/*
 * Fetches the config JSON through ConfigDataObservable and handles it on the Android main thread.
 * A response that ConfigFactory.parse accepts becomes the current root bean, is written to a cache
 * file under the app's files dir and is reported as NETWORK. A network error or a rejected
 * response falls back to parsing that cache file, reporting CACHE on success or the original error
 * otherwise. Each path ends with onInitConfigFinish after its success or fail call.
 */
package com.frame.mhy.taolumodule;

import android.content.Context;

import com.frame.mhy.netutil.LogUtil;
import com.frame.mhy.netutil.RequestParams;
import com.frame.mhy.taolumodule.model.bean.ConfigRootBean;
import com.frame.mhy.taolumodule.model.factory.ConfigFactory;
import com.frame.mhy.taolumodule.model.observable.ConfigDataObservable;
import com.frame.mhy.taolumodule.util.FileUtil;
import com.google.gson.JsonObject;

import java.io.File;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads the config from the config server and keeps the last good copy for when the network fails.
 */
public class TaoluConfig {

    private static final String tag = TaoluConfig.class.getSimpleName();
    /**
     * Name of the cache file in Context.getFilesDir(). Each accepted network config overwrites it.
     */
    private static final String CACHE_FILE_NAME = "taolu_config";

    public static void initConfig(Context ctx, String url, RequestParams params, final InitConfigListener listener) {
        // Resolved before subscribing, so the success path and both fallback paths use the same
        // file.
        final File cacheFile = new File(ctx.getFilesDir(), CACHE_FILE_NAME);
        ConfigDataObservable.getConfig(url, params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(tag, "initConfig", "network error: " + e.getMessage());
                        loadCache(cacheFile, e, listener);
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        String json = jsonObject.toString();
                        ConfigRootBean rootBean = ConfigFactory.parse(json);
                        if (rootBean == null) {
                            LogUtil.e(tag, "initConfig", "bad config: " + json);
                            // A response that parse rejects is handled like a network failure. The
                            // cache is tried, and if that fails too, this exception is what the
                            // listener receives.
                            loadCache(cacheFile, new IllegalStateException("bad config: " + json), listener);
                            return;
                        }
                        ConfigFactory.setRootBean(rootBean);
                        // The cache is written only after parse has accepted the same text.
                        FileUtil.writeStringToFile(cacheFile, json);
                        listener.onInitConfigSuccess(ConfigFrom.NETWORK);
                        listener.onInitConfigFinish();
                    }
                });
    }

    /**
     * When the cached text fails ConfigFactory.parse, the listener gets t, the error that caused
     * the fallback, and the current root bean is left unchanged.
     */
    private static void loadCache(File cacheFile, Throwable t, InitConfigListener listener) {
        ConfigRootBean rootBean = ConfigFactory.parse(FileUtil.readStringInFile(cacheFile));
        if (rootBean == null) {
            listener.onInitConfigFail(t);
        } else {
            ConfigFactory.setRootBean(rootBean);
            listener.onInitConfigSuccess(ConfigFrom.CACHE);
        }
        listener.onInitConfigFinish();
    }

    public interface InitConfigListener {
        void onInitConfigSuccess(ConfigFrom from);

        void onInitConfigFail(Throwable t);

        void onInitConfigFinish();
    }

    /**
     * getName gives the lower-case label passed to listeners, e.g. "network" or "cache".
     */
    public enum ConfigFrom {
        NETWORK("network"), CACHE("cache");

        private final String name;

        ConfigFrom(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
