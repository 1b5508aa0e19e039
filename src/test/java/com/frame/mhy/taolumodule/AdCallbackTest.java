/*
 * Robolectric tests of Taolu's interstitial, rewarded video, analytics and version calls. Each
 * test checks the TaskResultBean strings collected in results and the call names the test listener
 * records. The listener's adShown and adLoaded flags decide whether a show or load request
 * succeeds, and edits to the config JSON take effect on the next init.
 */
package com.frame.mhy.taolumodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.app.application.AppApplication;
import com.frame.mhy.taolumodule.analytics.AnalyticsUtil;
import com.frame.mhy.taolumodule.manager.TaskCompleteManager;
import com.frame.mhy.taolumodule.model.factory.ConfigFactory;
import com.frame.mhy.taolumodule.util.TaskUtil;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AdCallbackTest extends TaoluTestBase {

    /**
     * The ad unit id that the listener's video calls carry after the colon, as in "onVideoAdShow:"
     * + AD.
     */
    private static final String AD = "ca-app-pub-0000000000000000/0000000000";

    /** Exactly one result was posted since the last check. */
    private void posted(String r) {
        // The whole list is compared as one string, so zero or two posted results fail the check;
        // clearing it means the next check sees only newer posts.
        assertEquals("[TaskResultBean{" + r + "}]", results.toString());
        results.clear();
    }

    @Test
    public void interstitialReportsToTheCallerAndLoadsTheNext() throws Exception {
        init();
        listener.adShown = true;
        assertTrue(Taolu.doTask(activity, "intersititial", "i1"));
        assertTrue(listener.calls.contains("onInterstitialAdShow"));
        // The interstitial result is not posted when doTask returns, only once
        // interstitialAdOpened is called.
        assertTrue(results.isEmpty());
        Taolu.interstitialAdOpened();
        // The result echoes the task name as doTask received it, "intersititial", while the direct
        // showInterstitialAd call below reports "interstitial".
        posted("code=0, msg=null, value=0, taskName=intersititial, callBackName=i1");

        listener.adShown = false;
        assertFalse(Taolu.showInterstitialAd("i2"));
        posted("code=1, msg=no interstitial to show, value=0, taskName=interstitial, callBackName=i2");

        Taolu.interstitialAdClosed();
        // Closing an interstitial makes Taolu ask the listener to load the next one.
        assertTrue(listener.calls.contains("onInterstitialAdRequest"));
    }

    @Test
    public void rewardedVideoPaysTheConfigRewardToTheLastShow() throws Exception {
        Taolu.setDebug(false); // debug would hand out completed tasks
        init();
        listener.adShown = true;
        assertTrue(Taolu.doTask(activity, "rewardvideo", "v1"));
        assertTrue(listener.calls.contains("onVideoAdShow:" + AD));
        Taolu.videoAdRewarded(3);
        // The ad reports a reward of 3, but the posted value is 10, so the config's reward takes
        // the place of the ad's own.
        posted("code=0, msg=null, value=10, taskName=videoAd, callBackName=v1");

        listener.adShown = false;
        Taolu.doTask(activity, "rewardvideo", "v2");
        posted("code=1, msg=no videoAd to show, value=0, taskName=videoAd, callBackName=v2");
        // A failed video show also toasts the ad_not_load string.
        assertEquals(activity.getString(R.string.ad_not_load), ShadowToast.getTextOfLatestToast());

        listener.adLoaded = true;
        assertTrue(Taolu.isVideoAdLoaded());
        // The loaded check is put to the listener with AD, and it answers with adLoaded.
        assertTrue(listener.calls.contains("onIsVideoAdLoaded:" + AD));

        listener.calls.clear();
        Taolu.nullTaskRequestVideoAd(activity); // the praise task is still to do
        assertTrue(listener.calls.isEmpty());
        TaskCompleteManager.taskComplete(activity, TaskUtil.getDoTask(activity, "praise"));
        Taolu.nullTaskRequestVideoAd(activity);
        // With praise complete, the call makes exactly one listener call: a video request for AD.
        assertEquals("[onVideoAdRequest:" + AD + "]", listener.calls.toString());
    }

    @Test
    public void disabledTasksAndNoListenerFallBack() throws Exception {
        res("tasklist").addProperty("enabled", false);
        config.getAsJsonObject("res").remove("configinfo");
        writeConfig();
        // The tasklist is disabled, configinfo is gone and no listener is given, so the calls
        // below have no one to ask for ads.
        Taolu.init(activity, null);
        assertFalse(Taolu.isVideoAdLoaded());
        assertFalse(Taolu.showRewardedVideoAd("n"));
        // Without a listener, show calls fail at once and still post a failure result to the
        // caller.
        posted("code=1, msg=no videoAd to show, value=0, taskName=videoAd, callBackName=n");
        assertFalse(Taolu.showInterstitialAd("n"));
        posted("code=1, msg=no interstitial to show, value=0, taskName=interstitial, callBackName=n");
        // Waits for the config load to finish and report Taolu disabled, so the next init starts
        // from a loaded state.
        await(() -> ConfigFactory.getRootBean() != null && !Taolu.isTaoluEnable());

        init();
        assertFalse(Taolu.isTaoluEnable());
        assertFalse(Taolu.isTaskEnable());
        assertTrue(listener.calls.contains("onTaskEnable:false"));
        listener.calls.clear();
        Taolu.nullTaskRequestVideoAd(activity);
        // With tasks disabled, no pending task holds back the request, unlike the praise case in
        // the previous test.
        assertEquals("[onVideoAdRequest:" + AD + "]", listener.calls.toString());
        listener.adShown = true;
        Taolu.showRewardedVideoAd("v3");
        Taolu.videoAdRewarded(7); // no config info: the ad's own reward
        posted("code=0, msg=null, value=7, taskName=videoAd, callBackName=v3");
    }

    @Test
    public void analyticsReachTheListenerAndOneTracker() throws Exception {
        init();
        listener.calls.clear();
        Taolu.googleAnalytics(AnalyticsUtil.Type.SCREEN, "cat", "act", "lbl");
        // The analytics call reaches the listener as type, category, action and label joined by
        // colons.
        assertEquals("[onAnalytics:SCREEN:cat:act:lbl]", listener.calls.toString());

        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        Tracker tracker = app.getDefaultTracker();
        assertTrue(tracker.isAdvertisingIdCollection());
        // The application's tracker has advertising id collection on and is the same instance on
        // each call.
        assertSame(tracker, app.getDefaultTracker());
    }

    @Test
    public void showVersionToastsVersionAndChannel() throws Exception {
        File apk = File.createTempFile("app", ".apk");
        // Builds a throwaway APK whose META-INF entry name carries the channel after the
        // "adeskchannel_" prefix; pointing sourceDir at it makes Taolu read this file.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.putNextEntry(new ZipEntry("META-INF/adeskchannel_google_play"));
        }
        activity.getApplicationInfo().sourceDir = apk.getPath();
        Taolu.setDebug(false);
        Taolu.showVersion(activity);
        assertEquals("app_version_name:2.2\napp_version_code:3\n\ntaolu_version_name:2.2\ntaolu_version_code:3\n\n"
                + "channel:google_play\ndebug:false", ShadowToast.getTextOfLatestToast());
        // After showVersion, isDebug reports true even though the toast showed false.
        assertTrue(Taolu.isDebug());

        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
        }
        // Rewriting the APK without the channel entry makes getChannel return an empty string.
        assertEquals("", Taolu.getChannel(activity));
    }
}
