/*
 * Tests Taolu.doTask: the failure results its guards post, and the TaskActivity it starts for the
 * praise task, with its comment rows, store intent, cancel path and the fallbacks used when no
 * task is left. The doTask helper takes the intent Taolu started and builds the activity with
 * Robolectric, so each check runs against a live TaskActivity.
 */
package com.frame.mhy.taolumodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.frame.mhy.taolumodule.manager.TaskCompleteManager;
import com.frame.mhy.taolumodule.model.bean.task.BaseTaskBean;
import com.frame.mhy.taolumodule.model.bean.task.TaskResultBean;
import com.frame.mhy.taolumodule.model.factory.ConfigFactory;
import com.frame.mhy.taolumodule.task.activity.TaskActivity;
import com.frame.mhy.taolumodule.util.TaskUtil;
import com.google.gson.JsonArray;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Taolu.doTask: its guards and the next task (praise) through TaskActivity. Names run in order:
 * the "not loaded" guard holds only before the first successful load of this JVM. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DoTaskTest extends TaoluTestBase {

    /** Runs Taolu.doTask, then the TaskActivity it launched. */
    private Activity doTask(String name, String cb) {
        assertTrue(Taolu.doTask(activity, name, cb));
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TaskActivity.class.getName(), i.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views exist and
        // respond to clicks.
        return Robolectric.buildActivity(TaskActivity.class, i).setup().get();
    }

    private static TextView text(Activity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void a_guardsNotLoadedDisabledAndException() throws Exception {
        config.addProperty("code", 1);
        init();
        // A config with code 1 fails to load, and the listener hears onLoadConfigError.
        assertTrue(listener.calls.contains("onLoadConfigError"));

        config.addProperty("code", 0);
        writeConfig();
        listener.calls.clear();
        assertFalse(Taolu.doTask(activity, "praise", "g1"));
        // The config is written correctly now, but doTask runs before the new load completes, so
        // it fails with "Taolu config not load success".
        assertResult(1, "Taolu config not load success", "praise", "g1");
        await(() -> listener.calls.contains("onInitFinish"));
        // The successful load is reported as coming from the network.
        assertTrue(listener.calls.contains("onLoadConfigSuccess:network"));

        // the fall-through to TaskActivity needs a context to build its intent
        assertFalse(Taolu.doTask(null, null, "g2"));
        // The null context throws inside doTask, which posts "execute task exception" with a null
        // task name instead of propagating the error.
        assertResult(1, "execute task exception", null, "g2");

        res("tasklist").addProperty("enabled", false);
        init();
        assertFalse(Taolu.doTask(activity, "praise", "g3"));
        // A loaded config with the task list disabled gives the "Taolu disable" result.
        assertResult(1, "Taolu disable", "praise", "g3");
    }

    @Test
    public void b_nextTaskIsPraiseRatedInTheStoreThenVideoOrCancel() throws Exception {
        JsonArray comments = new JsonArray();
        comments.add("Cute");
        comments.add("Hard but fair");
        res("tasklist").getAsJsonObject("praise").add("comments", comments);
        // The praise task now carries two comments, which become the comment rows checked below.
        init();
        // A null name asks for the next task, and with this config that is praise.
        Activity task = doTask(null, "next");
        assertEquals("Rate us", text(task, R.id.title_tv).getText().toString());
        assertEquals("Rate", text(task, R.id.praise_tv).getText().toString());
        assertEquals(View.VISIBLE, task.findViewById(R.id.close_view).getVisibility());
        task.findViewById(R.id.close_view).performClick();
        assertResult(2, "cancel by user", "praise", "next");
        // Closing gives result code 2, "cancel by user", and finishes the activity.
        assertTrue(task.isFinishing());

        task = doTask(null, "next");
        // the comments show in order; a tapped one is selected and copied
        ViewGroup rows = task.findViewById(R.id.praise_comment_ll);
        assertEquals(2, rows.getChildCount());
        assertEquals("Cute", ((TextView) rows.getChildAt(0)).getText().toString());
        rows.getChildAt(1).performClick();
        assertTrue(rows.getChildAt(1).isSelected());
        assertFalse(rows.getChildAt(0).isSelected());
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hard but fair", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Tapping a row selects only that row, copies its text to the clipboard and toasts
        // comment_copied.
        assertEquals(task.getString(R.string.comment_copied), ShadowToast.getTextOfLatestToast());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        // Registers a resolver for the store URI of this package, so the rate tap finds a store to
        // open.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
        text(task, R.id.praise_tv).performClick();
        Intent started = shadowOf(task).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(market.getData(), started.getData());
        // A successful rate pays 50 and posts code 0, and the activity finishes.
        assertEquals(50, last().getValue());
        assertResult(0, null, "praise", "next");
        assertTrue(task.isFinishing());
        BaseTaskBean praise = praise();
        assertTrue(TaskCompleteManager.isTaskComplete(activity, praise));
        // Praise is now marked complete, so asking for the next task returns null.
        assertNull(TaskUtil.getDoTask(activity, null));

        // a fresh load forgets the execute flag, not the completion; debug skips the latter
        init();
        assertNull(TaskUtil.getDoTask(activity, null));
        Taolu.setDebug(true);
        try {
            // The same bean instance as in the config comes back only while debug is on.
            assertSame(praise(), TaskUtil.getDoTask(activity, null));
        } finally {
            // Restoring debug in finally keeps later tests from inheriting it when the assertion
            // fails.
            Taolu.setDebug(false);
        }

        // no task left: no name falls back to the rewarded video; "reward" or a missing name cancels
        listener.calls.clear();
        assertTrue(doTask(null, "v").isFinishing());
        // With nothing left and no name given, doTask tries the rewarded video; the listener shows
        // no ad, so the activity finishes with "no videoAd to show".
        assertTrue(listener.calls.contains("onVideoAdShow:ca-app-pub-0000000000000000/0000000000"));
        assertResult(1, "no videoAd to show", "videoAd", "v");
        doTask("reward", "r");
        // "reward" with no task left cancels with code 2, "no task", and a null task name.
        assertResult(2, "no task", null, "r");
        doTask("nosuch", "n");
        // An unknown name cancels the same way but echoes the name it was given.
        assertResult(2, "no task", "nosuch", "n");
    }

    @Test
    public void c_praiseByOrderAndByNameWithoutAStore() throws Exception {
        config.getAsJsonObject("res").remove("taskpriority");
        res("tasklist").getAsJsonObject("praise").addProperty("showclosebtn", false);
        res("tasklist").getAsJsonObject("praise").addProperty("title", "");
        // Removes taskpriority, hides the praise close button and sets an empty title before
        // loading.
        init();
        // "reward" asks for the next task: with no taskpriority, the task list's own order
        Activity task = doTask("reward", "r");
        // Through "reward", the empty title is shown as is, and the close view is GONE because
        // showclosebtn is false.
        assertEquals("", text(task, R.id.title_tv).getText().toString());
        assertEquals("Rate", text(task, R.id.praise_tv).getText().toString());
        assertEquals(View.GONE, task.findViewById(R.id.close_view).getVisibility());

        // named: an empty title gives way to the rate string
        task = doTask("praise", "p");
        // Through the task's own name, the empty title shows the rate string instead.
        assertEquals(task.getString(R.string.rate), text(task, R.id.title_tv).getText().toString());
        text(task, R.id.praise_tv).performClick();
        assertEquals(task.getString(R.string.no_market), ShadowToast.getTextOfLatestToast());
        assertResult(1, "rate error, no market", "praise", "p");
        assertTrue(task.isFinishing());
        // With no resolver registered for the store intent, the tap toasts no_market, posts code 1
        // and finishes, and praise stays incomplete.
        assertFalse(TaskCompleteManager.isTaskComplete(activity, praise()));
    }

    /**
     * Reads the praise bean from the loaded root config, so it needs a successful init first.
     */
    private static BaseTaskBean praise() {
        return ConfigFactory.getRootBean().getRes().getTaskList().getPraise();
    }
}
