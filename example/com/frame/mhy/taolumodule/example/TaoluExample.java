/*
 * The start: plays a game's part around the module, against the stand-in servers of stubs/.
 * Android is played by Robolectric; the game's ad SDK by StandInAds below (a plain stand-in that,
 * when asked to show, calls back as an ad SDK would). Run: mvn -B -q -Pexample test
 */
package com.frame.mhy.taolumodule.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.mhy.taolumodule.R;
import com.frame.mhy.taolumodule.Taolu;
import com.frame.mhy.taolumodule.TaoluConfig;
import com.frame.mhy.taolumodule.analytics.AnalyticsUtil;
import com.frame.mhy.taolumodule.model.bean.task.TaskResultBean;
import com.frame.mhy.taolumodule.server.StandInServer;
import com.frame.mhy.taolumodule.task.activity.LeaderboardActivity;
import com.frame.mhy.taolumodule.task.activity.VirusShareActivity;
import com.rxjava.rxbus.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

/**
 * Drives the module's public Taolu calls in order against StandInServer, with Robolectric
 * supplying the Android framework. Each step waits until its effect is visible before the next
 * step starts.
 */
@RunWith(RobolectricTestRunner.class)
public class TaoluExample {

    /**
     * Counts every TaskResultBean posted on RxBus. The waits below compare it with == against 1,
     * 2, 3, 4 and then 6, so one extra or missing result makes a later wait time out.
     */
    private int resultCount;
    /**
     * Set by StandInAds.onInitFinish. No task is started until it turns true.
     */
    private boolean initFinished;

    @Test
    public void playTheGame() throws Exception {
        // The stubs path is relative to the working directory. start() returns the port, which is
        // also reused as the proxy port below.
        StandInServer server = new StandInServer(new File("stubs/config.json"));
        int port = server.start();
        Taolu.setHost(server.host());
        System.setProperty("http.proxyHost", "127.0.0.1"); // http://share.example reaches the stand-in
        // Plain-http requests to any host are routed through this server as a proxy. The
        // empty-string concatenation turns the int port into the String the property needs.
        System.setProperty("http.proxyPort", "" + port);
        // Subscribed before any task starts, so every result posted during the run is counted.
        RxBus.getDefault().toObservable(TaskResultBean.class).subscribe(r -> {
            resultCount++;
            System.out.println("result:   " + r);
        });

        // A bare Activity taken through its lifecycle serves as the game's screen and is the
        // Context for every Taolu call.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Taolu.init(game, new StandInAds());
        // Returns once onInitFinish has run. While waiting, the main looper is idled so callbacks
        // posted there can fire.
        waitFor(() -> initFinished);

        System.out.println("-- doTask share: the share screen, then its share button");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Makes a query for a text/plain ACTION_SEND resolve to at least one activity instead of
        // none.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(send, new ResolveInfo());
        Taolu.doTask(game, "share", "share");
        // Robolectric records started activities instead of running them. The intent left by
        // doTask is therefore fetched and built into a VirusShareActivity through setup().
        Activity share = Robolectric.buildActivity(VirusShareActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        String text = ((TextView) share.findViewById(R.id.copy_content_tv)).getText().toString();
        System.out.println("shared:   " + text);
        // The wait after this click expects the click to produce the first result.
        share.findViewById(R.id.share_view).performClick();
        waitFor(() -> resultCount == 1);

        System.out.println("-- a friend opens the shared link");
        // substring from indexOf("http") drops any text in front of the link. If the text held no
        // "http", indexOf gives -1 and substring throws.
        HttpURLConnection link = (HttpURLConnection) new URL(text.substring(text.indexOf("http"))).openConnection();
        // getResponseCode sends the request. Because of the proxy properties, it reaches the
        // server whatever host the link names.
        System.out.println("friend:   HTTP " + link.getResponseCode());

        System.out.println("-- doTask gain twice: fetch the coins, then show them");
        // The first gain call is expected to make a request containing type=resetgold. Only after
        // that request shows up in the server's log is the second call made, and that call is
        // expected to post the second result.
        Taolu.doTask(game, "gain", "gain");
        waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("type=resetgold")));
        Taolu.doTask(game, "gain", "gain");
        waitFor(() -> resultCount == 2);

        System.out.println("-- scores and the player's name");
        // Each of these two calls is expected to post exactly one result, taking the count to 3
        // and then 4.
        Taolu.postLeaderboard(game, "world", 120, "score");
        waitFor(() -> resultCount == 3);
        Taolu.changePlayerName(game, "Ann", "rename");
        waitFor(() -> resultCount == 4);

        System.out.println("-- leaderboard screen");
        // Same pattern as the share screen: the started intent is built into a LeaderboardActivity
        // by hand.
        Taolu.leaderboard(game, "board");
        Activity board = Robolectric.buildActivity(LeaderboardActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        ListView list = board.findViewById(R.id.list_lv);
        // The list fills later, so the looper is idled until more than one row is present. Row 0
        // is then inflated with a null convertView so its name and point can be read.
        waitFor(() -> list.getAdapter().getCount() > 1);
        android.view.View row = list.getAdapter().getView(0, null, list);
        System.out.println("board:    " + ((TextView) row.findViewById(R.id.name_tv)).getText() + " "
                + ((TextView) row.findViewById(R.id.point_tv)).getText());

        System.out.println("-- ads");
        // The final wait expects these two ad calls together to bring the count from 4 to 6.
        Taolu.doTask(game, "intersititial", "interstitial");
        Taolu.doTask(game, "rewardvideo", "video");
        waitFor(() -> resultCount == 6);
        // Reached only on success, because a timed-out wait throws before this line.
        server.stop();
    }

    /**
     * Polls every 10 ms for up to 10 seconds and throws AssertionError on timeout. The condition
     * is checked first, so a condition that is already true returns at once without idling.
     * Otherwise each round idles Robolectric's main looper so posted tasks and main-thread
     * observers run.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The game's listener; its ad calls are answered by a stand-in ad that always has an ad. */
    private class StandInAds implements Taolu.OnTaoluListener {
        /**
         * Ad events are posted rather than called directly. Taolu therefore sees the show call
         * return true before the opened or rewarded event arrives. These events run when waitFor
         * idles the main looper.
         */
        private final Handler main = new Handler(Looper.getMainLooper());

        private void print(String call) {
            System.out.println("listener: " + call);
        }

        @Override public void onLoadConfigSuccess(TaoluConfig.ConfigFrom from) { print("onLoadConfigSuccess " + from.getName()); }
        @Override public void onLoadConfigError(Throwable t) { print("onLoadConfigError " + t); }
        @Override public void onAdInit(String appId) { print("onAdInit " + appId); }
        @Override public void onTaskEnable(boolean enable) { print("onTaskEnable " + enable); }
        /**
         * Sets the flag that the first wait in playTheGame polls.
         */
        @Override public void onInitFinish() { print("onInitFinish"); initFinished = true; }
        @Override public void onInitShareSdkFinish(boolean isFinish) { print("onInitShareSdkFinish " + isFinish); }
        @Override public void onAnalytics(AnalyticsUtil.Type type, String category, String action, String label) {
            print("onAnalytics " + type + " " + category + " " + action + " " + label);
        }
        /**
         * Every ad query answers true, so the module always finds an ad ready to show.
         */
        @Override public boolean onInterstitialAdInit(String appId) { print("onInterstitialAdInit " + appId); return true; }
        @Override public boolean onIsInterstitialAdLoaded() { return true; }
        @Override public boolean onInterstitialAdShow() {
            print("onInterstitialAdShow");
            main.post(Taolu::interstitialAdOpened);
            return true;
        }
        @Override public void onInterstitialAdRequest() { print("onInterstitialAdRequest"); }
        @Override public boolean onVideoAdAdInit(String appId) { print("onVideoAdAdInit " + appId); return true; }
        @Override public boolean onIsVideoAdLoaded(String adId) { return true; }
        @Override public boolean onVideoAdShow(String adId) {
            print("onVideoAdShow " + adId);
            // Grants a reward of 5 once the main looper is idled.
            main.post(() -> Taolu.videoAdRewarded(5));
            return true;
        }
        @Override public void onVideoAdRequest(String adId) { print("onVideoAdRequest " + adId); }
    }
}
