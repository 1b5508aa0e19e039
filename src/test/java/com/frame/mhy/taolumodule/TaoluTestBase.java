/*
 * Before each test this base copies stubs/config.json into a fresh temp folder and serves it with
 * StandInServer. It points Taolu and the JVM's HTTP proxy at that server, subscribes to
 * TaskResultBeans on RxBus and builds a bare Activity; after each test it unsubscribes, stops the
 * server and clears the proxy. A test edits config, calls init() to write it and run Taolu.init,
 * uses await() to run main-looper work until the async result shows, and reads results through
 * last() or awaitResult().
 */
package com.frame.mhy.taolumodule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.frame.mhy.taolumodule.analytics.AnalyticsUtil;
import com.frame.mhy.taolumodule.model.bean.task.TaskResultBean;
import com.frame.mhy.taolumodule.server.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rxjava.rxbus.RxBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import rx.Subscription;

/**
 * Plays the game's part: the stand-in servers, a listener that records every callback, and the
 * TaskResultBeans that arrive on RxBus.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TaoluTestBase {

    protected StandInServer server;
    protected File configFile;
    /** The config the stand-in serves; a test edits it, then calls {@link #writeConfig()}. */
    protected JsonObject config;
    /**
     * Copy-on-write, so the test thread can read sizes and entries while the RxBus subscriber
     * appends on whatever thread delivers.
     */
    protected final List<TaskResultBean> results = new CopyOnWriteArrayList<>();
    protected final GameListener listener = new GameListener();
    protected Activity activity;
    private Subscription subscription;

    @Before
    public void startServer() throws Exception {
        File dir = Files.createTempDirectory("standin").toFile(); // the config, and img/ beside it
        configFile = new File(dir, "config.json");
        // StandInServer serves /img/<name> from the img folder beside the config file, so this
        // link puts the project's images there; the relative path means the tests run from the
        // project root.
        Files.createSymbolicLink(new File(dir, "img").toPath(), new File("stubs/img").getAbsoluteFile().toPath());
        // Read afresh for each test, so edits one test makes to config do not carry over.
        config = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/config.json").toPath()), "UTF-8"))
                .getAsJsonObject();
        // Written before the server starts, so the first request finds the file.
        writeConfig();
        server = new StandInServer(configFile);
        int port = server.start();
        Taolu.setHost(server.host());
        // A JVM-wide proxy sends HttpURLConnection requests to the server, so links with other
        // hosts, such as the share link, reach it too; the server answers by path alone.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        // Subscribed before any test code runs, so no result is missed; RxBus.getDefault() is
        // shared by all tests.
        subscription = RxBus.getDefault().toObservable(TaskResultBean.class).subscribe(results::add);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        // Without this, the shared RxBus would keep adding later tests' results to this instance's
        // list.
        subscription.unsubscribe();
        server.stop();
        // Cleared so the proxy does not outlive the server it points at.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    protected JsonObject res(String key) {
        return config.getAsJsonObject("res").getAsJsonObject(key);
    }

    /**
     * Overwrites the whole file; the server reads it on each request, so a change counts from the
     * next request without a restart.
     */
    protected void writeConfig() throws Exception {
        Files.write(configFile.toPath(), config.toString().getBytes("UTF-8"));
    }

    /** Taolu.init against the stand-in serving {@link #config}, waiting for onInitFinish. */
    protected void init() throws Exception {
        writeConfig();
        // Cleared first so a test's asserts see only this init's callbacks.
        listener.calls.clear();
        Taolu.init(activity, listener);
        // Taolu.init finishes asynchronously; this waits up to await's limit for onInitFinish.
        await(() -> listener.calls.contains("onInitFinish"));
    }

    /**
     * Polls every 10 ms for about ten seconds, idling the main looper each round so work posted
     * there runs. A condition that is already true returns before any idling, and a timeout throws
     * AssertionError.
     */
    protected static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next TaskResultBean on RxBus. */
    protected TaskResultBean awaitResult() {
        // Notes the size first and returns that index, so with several new results this gives the
        // first after the call, not the latest.
        int seen = results.size();
        await(() -> results.size() > seen);
        return results.get(seen);
    }

    protected TaskResultBean last() {
        // Throws IndexOutOfBoundsException when no result has arrived.
        return results.get(results.size() - 1);
    }

    protected void assertResult(int code, String msg, String taskName, String callBackName) {
        TaskResultBean r = last();
        // The bean's toString is the failure message, so a wrong code shows the whole result.
        assertEquals(r.toString(), code, r.getCode());
        assertEquals(msg, r.getMsg());
        assertEquals(taskName, r.getTaskName());
        assertEquals(callBackName, r.getCallBackName());
    }

    /** A game's listener: records each callback; the ad answers are the test's to set. */
    public static class GameListener implements Taolu.OnTaoluListener {
        /**
         * Each callback adds "name:argument"; copy-on-write so the test can read while callbacks
         * append from any thread.
         */
        public final List<String> calls = new CopyOnWriteArrayList<>();
        /**
         * Returned by both show callbacks; false until a test sets it.
         */
        public boolean adShown;
        /**
         * Returned by both loaded checks; false until a test sets it.
         */
        public boolean adLoaded;

        @Override public void onLoadConfigSuccess(TaoluConfig.ConfigFrom from) { calls.add("onLoadConfigSuccess:" + from.getName()); }
        @Override public void onLoadConfigError(Throwable t) { calls.add("onLoadConfigError"); }
        @Override public void onAdInit(String appId) { calls.add("onAdInit:" + appId); }
        @Override public void onTaskEnable(boolean enable) { calls.add("onTaskEnable:" + enable); }
        @Override public void onInitFinish() { calls.add("onInitFinish"); }
        @Override public void onInitShareSdkFinish(boolean isFinish) { calls.add("onInitShareSdkFinish:" + isFinish); }
        @Override public void onAnalytics(AnalyticsUtil.Type type, String category, String action, String label) {
            calls.add("onAnalytics:" + type + ":" + category + ":" + action + ":" + label);
        }
        /**
         * Both ad inits report success.
         */
        @Override public boolean onInterstitialAdInit(String appId) { calls.add("onInterstitialAdInit:" + appId); return true; }
        /**
         * The one callback that records nothing; it only answers adLoaded.
         */
        @Override public boolean onIsInterstitialAdLoaded() { return adLoaded; }
        @Override public boolean onInterstitialAdShow() { calls.add("onInterstitialAdShow"); return adShown; }
        @Override public void onInterstitialAdRequest() { calls.add("onInterstitialAdRequest"); }
        @Override public boolean onVideoAdAdInit(String appId) { calls.add("onVideoAdAdInit:" + appId); return true; }
        @Override public boolean onIsVideoAdLoaded(String adId) { calls.add("onIsVideoAdLoaded:" + adId); return adLoaded; }
        @Override public boolean onVideoAdShow(String adId) { calls.add("onVideoAdShow:" + adId); return adShown; }
        @Override public void onVideoAdRequest(String adId) { calls.add("onVideoAdRequest:" + adId); }
    }
}
