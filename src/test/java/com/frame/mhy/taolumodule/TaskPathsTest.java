/*
 * Robolectric tests of the homead, joinqq and gain task paths, run through Taolu.doTask. Each
 * builds its case by editing the served config and the shadow package manager, then checks the
 * last TaskResultBean's code, message, task and callback name. homead also checks the download
 * request or started intent, and gain checks the requests StandInServer recorded and the dialog
 * shown.
 */
package com.frame.mhy.taolumodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.mhy.taolumodule.model.bean.task.TaskResultBean;
import com.frame.mhy.taolumodule.util.PlayerUtil;
import com.frame.mhy.taolumodule.view.homead.HomeAdView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

public class TaskPathsTest extends TaoluTestBase {

    /**
     * The first entry of downloadlist's app array, live in the in-memory config, so changes to it
     * count from the next init().
     */
    private JsonObject app() {
        return res("downloadlist").getAsJsonArray("app").get(0).getAsJsonObject();
    }

    /**
     * Makes the package manager report pkg as installed.
     */
    private void install(String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(pi);
    }

    /**
     * Adds an activity in package "app.<scheme>" whose filter takes VIEW intents with that scheme;
     * the DEFAULT category is needed for implicit startActivity intents to resolve to it.
     */
    private void addActivity(String scheme) {
        ComponentName cn = new ComponentName("app." + scheme, "app.Main");
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme(scheme);
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(cn);
        pm.addIntentFilterForActivity(cn, f);
    }

    /**
     * Runs homead with callback "ad" and looks up a view in the latest dialog; a task that shows
     * no dialog gives a NullPointerException here.
     */
    private View homeAd(int id) {
        Taolu.doTask(activity, "homead", "ad");
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * Counts recorded requests containing part anywhere: method, path and query or body included.
     */
    private int count(String part) {
        return (int) server.requests().stream().filter(s -> s.contains(part)).count();
    }

    @Test
    public void homeAdDownloadsTheFirstAppNotInstalled() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JsonArray apps = res("downloadlist").getAsJsonArray("app");
        // Puts a copy with an installed package ahead of the original. From [A], adding A gives
        // [A, A], and setting index 0 gives [copy, A]. The ad is expected to skip the copy and
        // offer A.
        JsonObject first = app().deepCopy();
        first.addProperty("package", "com.example.installed");
        first.addProperty("downurl", "http://share.example/apk/installed.apk");
        apps.add(apps.get(0));
        apps.set(0, first);
        writeConfig();
        install("com.example.installed");
        init();

        View iv = homeAd(R.id.app_image_iv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(iv.getParent() instanceof HomeAdView);
        // The app image loads asynchronously; the click is made once it is shown.
        await(() -> ((ImageView) iv).getDrawable() != null);
        iv.performClick();
        ShadowDownloadManager dm = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // The click is expected to queue exactly one download, of A's URL, to a file named
        // other_game.apk, then post result 0 and dismiss the dialog.
        assertEquals(1, dm.getRequestCount());
        DownloadManager.Request rq = dm.getRequest(0);
        assertEquals("http://share.example/apk/other.game.apk", shadowOf(rq).getUri().toString());
        assertEquals("other_game.apk", shadowOf(rq).getDestination().getLastPathSegment());
        assertResult(0, null, "homead", "ad");
        assertFalse(dialog.isShowing());

        // A second homead shows a new dialog; its close view is expected to cancel with code 2.
        homeAd(R.id.close_view).performClick();
        assertResult(2, "cancel by user", "homead", "ad");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With A's package installed too, no app is left to offer.
        install("com.example.othergame");
        Taolu.doTask(activity, "homead", "all");
        assertResult(2, "no app should download", "homead", "all");
    }

    @Test
    public void homeAdStoreLinkBadLinkAndDisabledAd() throws Exception {
        app().addProperty("downurl", "https://play.google.com/store/apps/details?id=com.example.othergame");
        init();
        addActivity("market");
        homeAd(R.id.app_image_iv).performClick();
        assertEquals("market://details?id=com.example.othergame",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertResult(0, null, "homead", "ad");

        // An ftp link is expected to be refused with code 1 and the download_failed toast.
        app().addProperty("downurl", "ftp://share.example/apk/other.game.apk");
        init();
        homeAd(R.id.app_image_iv).performClick();
        assertResult(1, "download url is Illegal", "homead", "ad");
        assertEquals(activity.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());

        res("downloadlist").addProperty("enabled", false);
        init();
        Taolu.doTask(activity, "homead", "off");
        assertResult(2, "ad disabled", "homead", "off");
    }

    @Test
    public void joinQqOpensTheGroupLinkOfTheQqKey() throws Exception {
        init();
        // There is no handler for the mqqopensdkapi scheme yet, so the join is expected to fail;
        // once one is registered, the opened link ends with the key of the first platformkey
        // entry.
        Taolu.doTask(activity, "joinqq", "q");
        assertResult(1, "joinqq failed", "joinqq", "q");
        addActivity("mqqopensdkapi");
        Taolu.doTask(activity, "joinqq", "q");
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("qqkey"));
        assertResult(0, null, "joinqq", "q");

        // keys is the array inside config, so these edits reach the next init(); a blank key and
        // then a missing entry each give their own failure message.
        JsonArray keys = res("configinfo").getAsJsonArray("platformkey");
        keys.get(0).getAsJsonObject().addProperty("key", "");
        init();
        Taolu.doTask(activity, "joinqq", "q");
        assertResult(1, "qq group key is null", "joinqq", "q");

        keys.remove(0);
        init();
        Taolu.doTask(activity, "joinqq", "q");
        assertResult(1, "config is null", "joinqq", "q");
    }

    @Test
    public void gainShowsTheCoinsOfTheLastFetchOnce() throws Exception {
        init();
        // The first gain makes one nowgold fetch while the player still has no coins.
        Taolu.doTask(activity, "gain", "none");
        await(() -> count("type=nowgold") == 1);
        // A friend opens the share link, so the server adds the reward to the player's current
        // coins.
        HttpURLConnection friend = (HttpURLConnection) new URL(
                server.host() + "s?package=x&id=" + PlayerUtil.getUid(activity)).openConnection();
        assertEquals(200, friend.getResponseCode());

        // The next gain is expected to fetch again, find the coins and post one resetgold, yet
        // show no dialog and post no result.
        Taolu.doTask(activity, "gain", "first");
        await(() -> count("POST /games/api") == 1);
        // The type is found in the POST's query or form body, which the server records joined.
        assertTrue(server.requests().stream().anyMatch(s -> s.startsWith("POST /games/api?") && s.contains("type=resetgold")));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(results.isEmpty());

        // The following gain shows the coins found by the previous fetch at once; its single
        // result carries value 10 and the callback of the call whose fetch found them.
        Taolu.doTask(activity, "gain", "second");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("You earned 10 coins from friends!",
                ((TextView) dialog.findViewById(R.id.msg_tv)).getText().toString());
        assertEquals("Got it", ((TextView) dialog.findViewById(R.id.konw_tv)).getText().toString());
        assertEquals(1, results.size());
        TaskResultBean r = last();
        assertEquals(0, r.getCode());
        assertEquals(10, r.getValue());
        assertEquals("first", r.getCallBackName());

        // Waits for the fetch made by "second". The server has reset the coins, so "third" finds
        // none and adds no result, dialog or reset POST.
        await(() -> count("type=nowgold") == 3);
        Taolu.doTask(activity, "gain", "third");
        await(() -> count("type=nowgold") == 4);
        assertEquals(1, results.size());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(1, count("POST /games/api"));
    }
}
