/*
 * Robolectric tests of the share task. They open VirusShareActivity through Taolu.doTask and check
 * its text, clipboard and coin log, then drive the system share intent, the custom platform dialog
 * and the drawable image share, and check the keys init passes to ShareSDK. Each test edits the
 * config TaoluTestBase serves, runs init(), and reads the TaskResultBean that last arrived on
 * RxBus. The tests expect code 0 where a share goes out, 1 where it cannot, and 2 where the user
 * backs out or closes.
 */
package com.frame.mhy.taolumodule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.frame.mhy.taolumodule.manager.TaskCompleteManager;
import com.frame.mhy.taolumodule.model.bean.CoinLogBean;
import com.frame.mhy.taolumodule.model.bean.task.BaseTaskBean;
import com.frame.mhy.taolumodule.model.bean.task.TaskResultBean;
import com.frame.mhy.taolumodule.task.activity.VirusShareActivity;
import com.frame.mhy.taolumodule.util.MD5;
import com.frame.mhy.taolumodule.util.PlayerUtil;
import com.frame.mhy.taolumodule.util.ShareUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareTest extends TaoluTestBase {

    /**
     * The Robolectric application; its shadow records the activities started, which is where
     * open() finds the intent for the share screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the share task with callback name "cb" and takes the next started activity intent. It
     * checks that the intent targets VirusShareActivity and builds that activity through setup()
     * with the same intent, so whatever the task put in the intent reaches it. Each call consumes
     * one started intent, so a second call needs the task to start the screen again.
     */
    private VirusShareActivity open() {
        Taolu.doTask(activity, "share", "cb");
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(VirusShareActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(VirusShareActivity.class, i).setup().get();
    }

    /**
     * Reads the text of the TextView with this id under root; a missing id gives a
     * NullPointerException and a view of another type a ClassCastException, either of which fails
     * the test.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The exact share text the tests expect the screen to show, the clipboard to hold and the
     * share intents to carry: a fixed prefix and link, then the MD5 of this app's package name and
     * the player's uid as query parameters.
     */
    private String copyText() {
        return "Play with me! http://share.example/s?package=" + MD5.md5(app.getPackageName())
                + "&id=" + PlayerUtil.getUid(app);
    }

    /**
     * A handler in a made-up package; registered for an intent, it makes the package manager
     * report that something can take that intent, so the module goes on to start it.
     */
    private static ResolveInfo ri() {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.example.sharer";
        ri.activityInfo.name = "com.example.sharer.Share";
        return ri;
    }

    /**
     * A narrower form of the base class check: it covers the code, the task name and the "cb"
     * callback of the last result, and leaves the message unchecked.
     */
    private void assertResult(int code, String taskName) {
        TaskResultBean r = last();
        assertEquals(code, r.getCode());
        assertEquals(taskName, r.getTaskName());
        assertEquals("cb", r.getCallBackName());
    }

    @Test
    public void shareScreenShowsLinkAndCoinsAndBackCancels() throws Exception {
        init();
        // Opens the share link as a friend of this player would. The server adds its configured
        // reward to the player's coins and coin log, which the screen below is expected to show as
        // 10 and as one log entry. The 200 makes sure the visit was counted before the screen
        // opens.
        HttpURLConnection c = (HttpURLConnection) new URL(server.host() + "s?package=x&id="
                + PlayerUtil.getUid(app)).openConnection();
        assertEquals(200, c.getResponseCode());
        VirusShareActivity a = open();
        View v = a.findViewById(android.R.id.content);
        // The coin total and coin image arrive after the screen opens, so await pumps the main
        // looper until they show.
        await(() -> "10".equals(text(v, R.id.coin_total_tv)));
        await(() -> ((ImageView) a.findViewById(R.id.coin_iv)).getDrawable() != null);
        assertEquals("Invite friends", text(v, R.id.share_title_tv));
        assertEquals("Each friend who opens your link earns you coins", text(v, R.id.share_desc_tv));
        assertEquals(copyText(), text(v, R.id.copy_content_tv));
        // Opening the screen is expected to have copied the share text to the clipboard already
        // and shown the copied notice, without any click.
        assertEquals(copyText(), ((ClipboardManager) app.getSystemService(app.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.copy_success_ll).getVisibility());
        ListView log = a.findViewById(R.id.coin_log_lv);
        assertEquals(1, log.getAdapter().getCount());
        assertEquals(10, ((CoinLogBean) log.getAdapter().getItem(0)).getGold());

        // The back key and the back view are both expected to cancel with code 2 and finish the
        // screen; the second screen checks that one click posts exactly one result.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertResult(2, "share");
        assertTrue(a.isFinishing());
        VirusShareActivity b = open();
        int seen = results.size();
        b.findViewById(R.id.back_view).performClick();
        assertEquals(seen + 1, results.size());
        assertResult(2, "share");
        assertTrue(b.isFinishing());

        // With the share entry gone from the config that init() writes, the screen is expected to
        // finish as soon as it is set up.
        config.getAsJsonObject("res").remove("share");
        init();
        assertTrue(open().isFinishing());
    }

    @Test
    public void systemShareStartsTextIntentOrErrs() throws Exception {
        init();
        VirusShareActivity a = open();
        // The intent the module is expected to resolve; registering ri() for it gives the share a
        // target.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, ri());
        // The task is not marked complete until a share goes out; the click posts result 0 and
        // marks it with no await, so both happen during the click.
        assertFalse(TaskCompleteManager.isTaskComplete(app, BaseTaskBean.getVirusShareTask()));
        a.findViewById(R.id.share_view).performClick();
        assertResult(0, "share");
        assertTrue(TaskCompleteManager.isTaskComplete(app, BaseTaskBean.getVirusShareTask()));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("text/plain", i.getType());
        assertEquals(copyText(), i.getStringExtra(Intent.EXTRA_TEXT));

        // Without a handler, the same click is expected to fail with code 1 and start nothing.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(send, "com.example.sharer");
        a.findViewById(R.id.share_view).performClick();
        assertResult(1, "share");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void customShareListsPlatformsAndSharesToTheApp() throws Exception {
        // Both flags go into the in-memory config before init() writes it; the dialog and its
        // close view below are expected only with them set.
        res("share").addProperty("coustomui", true);
        res("share").addProperty("showclosebtn", true);
        init();
        VirusShareActivity a = open();
        a.findViewById(R.id.share_view).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog is expected to be non-cancelable, so leaving it goes through the close view.
        assertFalse(shadowOf(d).isCancelable());
        ViewGroup items = d.findViewById(R.id.share_item_ll);
        List<String> names = new ArrayList<>();
        for (int k = 0; k < items.getChildCount(); k++) {
            names.add(text(items.getChildAt(k), R.id.text_tv));
        }
        // The four platform items in this order; the first is QQ.
        assertEquals(Arrays.asList("QQ", "QQ空间", "微信", "朋友圈"), names);

        // With no QQ activity installed, the first click is expected to fail with code 1 and a
        // toast. Once an activity in QQ's package takes text/plain ACTION_SEND, the same click
        // shares to that exact component with the share text.
        items.getChildAt(0).performClick();
        assertResult(1, "share");
        assertEquals("Share failed", ShadowToast.getTextOfLatestToast());
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(qq);
        IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
        f.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(qq, f);
        items.getChildAt(0).performClick();
        assertResult(0, "share");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(qq, i.getComponent());
        assertEquals(copyText(), i.getStringExtra(Intent.EXTRA_TEXT));

        d.findViewById(R.id.close_view).performClick();
        assertResult(2, "share");
    }

    @Test
    public void shareDrawableImageWritesTheFileAndSharesIt() throws Exception {
        // The file the image share is expected to write: share.jpg under the app's external files
        // dir "share".
        File file = new File(app.getExternalFilesDir("share"), "share.jpg");
        Taolu.shareDrawableImage(activity, "share", "cb", R.drawable.share_qq);
        assertResult(1, "share");
        assertArrayEquals(app.getResources().openRawResource(R.drawable.share_qq).readAllBytes(),
                Files.readAllBytes(file.toPath()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/*"), ri());
        Taolu.shareDrawableImage(activity, "share", "cb", R.drawable.share_qq);
        assertResult(0, "share");
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals("image/*", i.getType());
        assertEquals(Uri.fromFile(file), i.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(ShareUtil.share(activity, null, null, file.getAbsolutePath())); // an image, no text
        assertEquals(Uri.fromFile(file), shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void initHandsShareSdkTheKeys() throws Exception {
        // init is expected to give ShareSDK the mob key and each platform's key pair from the
        // config; the ShareSDK class here only stores them, which lets the test read them back.
        init();
        assertTrue(listener.calls.contains("onInitShareSdkFinish:true"));
        assertEquals("mob-key", ShareSDK.getAppKey());
        assertEquals("qqkey", ShareSDK.getPlatformDevInfo("QQ").get("AppId"));
        assertEquals("qqsecret", ShareSDK.getPlatformDevInfo("QQ").get("AppKey"));
        assertEquals("wxkey", ShareSDK.getPlatformDevInfo("Wechat").get("AppId"));
        assertEquals("wxsecret", ShareSDK.getPlatformDevInfo("Wechat").get("AppSecret"));

        // Without platformkey in configinfo, init is expected to report the ShareSDK init as not
        // finished.
        res("configinfo").remove("platformkey");
        init();
        assertTrue(listener.calls.contains("onInitShareSdkFinish:false"));
    }
}
