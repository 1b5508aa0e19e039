/*
 * Robolectric tests of the leaderboard screen and calls: the tabs and pages LeaderboardActivity
 * builds from the config's leaderboard list, the rows each page loads over HTTP, and the post and
 * rename calls. Some tests point Taolu at a local HttpServer created by own(). It serves the
 * config file, answers lead requests through a lambda and records each request line in got, where
 * find can match it by method, path and parameters. stopOwn shuts that server down after each
 * test.
 */
package com.frame.mhy.taolumodule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.mhy.taolumodule.adapter.LeaderboardPagerAdapter;
import com.frame.mhy.taolumodule.model.bean.task.TaskResultBean;
import com.frame.mhy.taolumodule.task.activity.LeaderboardActivity;
import com.frame.mhy.taolumodule.util.DeviceUtil;
import com.frame.mhy.taolumodule.util.PlayerUtil;
import com.frame.mhy.taolumodule.view.leaderboard.LeaderboardFragment;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class LeaderboardTest extends TaoluTestBase {

    /**
     * Set only by own(), and stopped after every test by stopOwn.
     */
    private HttpServer own;
    /**
     * A copy-on-write list, because the server's handler thread adds entries while the test thread
     * reads them.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();

    @Test
    public void screenHasATabAndPagePerBoardAndCloses() throws Exception {
        init();
        LeaderboardActivity a = open();
        // The window takes 80% of the display height and, in portrait, 85% of the width, so a
        // display 1920 px high gives a window 1536 px high.
        assertEquals((int) (DeviceUtil.getDisplayH(a) * 0.8), a.getWindow().getAttributes().height);
        assertEquals((int) (DeviceUtil.getDisplayW(a) * 0.85), a.getWindow().getAttributes().width); // portrait
        ViewGroup tabs = a.findViewById(R.id.title_ll);
        ViewPager vp = a.findViewById(R.id.lead_vp);
        assertEquals(2, tabs.getChildCount());
        // The default config has two boards, and each gets one tab and one page.
        assertEquals(2, vp.getAdapter().getCount());
        assertTrue(((LeaderboardPagerAdapter) vp.getAdapter()).getItem(1) instanceof LeaderboardFragment);
        assertEquals("World", text(tabs.getChildAt(0), R.id.title_tv));
        assertEquals("Week", text(tabs.getChildAt(1), R.id.title_tv));
        assertEquals(R.drawable.selector_leader_title_left, bg(tabs, 0));
        // With two tabs, the first takes the left selector and the last takes the right one; a
        // single tab takes the fill selector, as checked further down.
        assertEquals(R.drawable.selector_leader_title_right, bg(tabs, 1));
        assertTrue(tabs.getChildAt(0).isSelected() && !tabs.getChildAt(1).isSelected());
        tabs.getChildAt(1).performClick();
        assertEquals(1, vp.getCurrentItem());
        // Tapping a tab moves the pager there and moves the selection with it.
        assertTrue(!tabs.getChildAt(0).isSelected() && tabs.getChildAt(1).isSelected());
        a.findViewById(R.id.close_view).performClick();
        assertTrue(a.isFinishing());
        a = open();
        // The back key is consumed, which returns true, and finishes the screen.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(a.isFinishing());

        // Replaces the config's board list with one board and loads it again.
        boards("[{'id':'world','name':'World'}]");
        tabs = open().findViewById(R.id.title_ll);
        assertEquals(1, tabs.getChildCount());
        assertEquals(R.drawable.selector_leader_title_fill, bg(tabs, 0));
        assertTrue(tabs.getChildAt(0).isSelected());

        boards("[]");
        a = open();
        assertEquals(a.getString(R.string.leaderboard_can_not_open), ShadowToast.getTextOfLatestToast());
        // With an empty board list, the screen toasts leaderboard_can_not_open and finishes.
        assertTrue(a.isFinishing());
    }

    @Test
    public void pageShowsRowsOwnRankMoreEmptyAndError() throws Exception {
        // me is this device's uid, so the row that carries it counts as the player's own.
        String me = PlayerUtil.getUid(activity), icon = server.host() + "i.png";
        boards("[{'id':'world','name':'World'},{'id':'week','name':'Week'},{'id':'bad','name':'Bad'}]");
        own(q -> {
            if (q.contains("id=bad")) {
                // The "bad" board gets a 500 with no body.
                return null;
            } else if (!q.contains("id=world") || q.contains("skip=20")) {
                // Every other board, and the world board's second page (skip=20), get an empty
                // list with an owninfo for another id.
                return "{'code':0,'res':{'list':[],'owninfo':{'id':'other','rank':'1'}}}";
            }
            StringBuilder l = new StringBuilder("{'uid':'x','name':'Top','point':99,'icon':'" + icon
                    + "','color':'#F00'},{'uid':'" + me + "','name':'Old','point':50,'color':'red'}");
            // Adds P2 to P19 with points 38 down to 21, so together with Top and me the first page
            // holds 20 rows, a full page of limit 20.
            for (int i = 2; i < 20; i++) {
                l.append(",{'uid':'p" + i + "','name':'P" + i + "','point':" + (40 - i) + ",'color':'#00ff00'}");
            }
            return "{'code':0,'res':{'list':[" + l + "],'owninfo':{'id':'" + me + "','rank':'2','title':'World'}}}";
        });
        // The local name "Me" then replaces the server's "Old" in the player's own row and info
        // bar.
        PlayerUtil.setUserName("Me");
        ViewPager vp = open().findViewById(R.id.lead_vp);
        View world = page(vp, 0), week = page(vp, 1);
        // The first page is requested with the board id, this uid, skip=0 and limit=20.
        assertNotNull(find(got, "GET /lead", "id=world", "uid=" + me, "skip=0", "limit=20"));
        ListView lv = world.findViewById(R.id.list_lv);
        View top = row(lv, 0), mine = row(lv, 1), plain = row(lv, 2);
        TextView topName = top.findViewById(R.id.name_tv), plainName = plain.findViewById(R.id.name_tv);
        assertEquals("1.Top", topName.getText().toString());
        assertEquals("99", text(top, R.id.point_tv));
        // Names carry a 1-based rank, so the row at index 2 reads "3.P2".
        assertEquals("3.P2", plainName.getText().toString());
        // The first row's name is drawn larger than a plain row's.
        assertTrue(topName.getTextSize() > plainName.getTextSize());
        assertEquals(View.VISIBLE, top.findViewById(R.id.icon_iv).getVisibility());
        // A row without an icon keeps the icon's space (INVISIBLE rather than GONE).
        assertEquals(View.INVISIBLE, plain.findViewById(R.id.icon_iv).getVisibility());
        assertEquals(Color.RED, topName.getCurrentTextColor());
        // The server colors "#F00" and "#00ff00" show as pure red and pure green.
        assertEquals(Color.GREEN, plainName.getCurrentTextColor());
        TextView mineName = mine.findViewById(R.id.name_tv);
        assertEquals(activity.getColor(R.color.title), mineName.getCurrentTextColor());
        assertEquals("2.Me", mineName.getText().toString());
        // The player's own row ignores the server color "red" and uses the title color, the local
        // name and the bg_content background; plain rows are white.
        assertEquals(activity.getColor(R.color.bg_content), ((ColorDrawable) mine.getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) plain.getBackground()).getColor());
        assertEquals(View.VISIBLE, world.findViewById(R.id.own_info_rl).getVisibility());
        assertEquals("Me", text(world, R.id.own_name_tv));
        assertEquals("2", text(world, R.id.own_lead_tv));
        // The info bar takes its rank and title from owninfo, because its id is this uid.
        assertEquals("World", text(world, R.id.own_lead_title_tv));
        View more = row(lv, 20).findViewById(R.id.content_rl);
        assertEquals(View.VISIBLE, more.getVisibility());
        // The footer past the last row is visible, and no second-page request has been made yet.
        assertNull(find(got, "skip=20"));
        // Asking the adapter for row 15 starts the next-page request.
        row(lv, 15);
        await(() -> more.getVisibility() == View.GONE);
        assertNotNull(find(got, "GET /lead", "id=world", "skip=20", "limit=20"));
        // The empty second page hides the footer and adds no rows, so the adapter holds the 20
        // rows plus the footer.
        assertEquals(20, lv.getAdapter().getCount() - 1);

        assertEquals(View.VISIBLE, week.findViewById(R.id.load_empty_view).getVisibility());
        // The week page shows its empty view and hides the info bar, with an empty list and an
        // owninfo for another id.
        assertEquals(View.GONE, week.findViewById(R.id.own_info_rl).getVisibility());
        // The pager builds only pages next to the current one, so the third page needs a move
        // before it exists.
        vp.setCurrentItem(2);
        assertEquals(View.VISIBLE, page(vp, 2).findViewById(R.id.load_error_view).getVisibility());
    }

    @Test
    public void postLeaderboardIsSignedAndReportsServerAndNetworkErrors() throws Exception {
        init();
        Taolu.postLeaderboard(activity, "world", 120, "score");
        awaitResult();
        assertResult(0, null, "postLeaderboard", "score");
        // The post reaches the default server as POST /lead carrying the board id, the point and
        // this uid.
        assertNotNull(find(server.requests(), "POST /lead", "id=world", "point=120",
                "uid=" + PlayerUtil.getUid(activity)));

        own(q -> "{'code':1}");
        Taolu.postLeaderboard(activity, "world", 120, "score");
        awaitResult();
        // A reply with code 1 gives "server error".
        assertResult(1, "server error", "postLeaderboard", "score");

        own.stop(0);
        Taolu.postLeaderboard(activity, "world", 120, "score");
        TaskResultBean r = awaitResult();
        assertEquals(TaskResultBean.ResultCode.ERROR.getCode(), r.getCode());
        // With the host stopped, the failure is an ERROR result whose message names the
        // unreachable address.
        assertTrue(r.getMsg(), r.getMsg().contains("127.0.0.1"));
    }

    @Test
    public void changePlayerNameKeepsAndSendsTheName() throws Exception {
        init();
        Taolu.postLeaderboard(activity, "world", 70, "score");
        awaitResult();
        Taolu.changePlayerName(activity, "Ann", "rename");
        awaitResult();
        assertResult(0, null, "changePlayerName", "rename");
        assertEquals("Ann", PlayerUtil.getUserName());
        assertNotNull(find(server.requests(), "POST /lead", "type=edit", "name=Ann",
                "uid=" + PlayerUtil.getUid(activity)));
        ViewPager vp = open().findViewById(R.id.lead_vp);
        View world = page(vp, 0);
        // The board then lists the renamed player first, and the info bar shows the new name.
        assertEquals("1.Ann", text(row(world.findViewById(R.id.list_lv), 0), R.id.name_tv));
        assertEquals("Ann", text(world, R.id.own_name_tv));
        Fragment f = ((LeaderboardPagerAdapter) vp.getAdapter()).getItem(0); // its view made again
        f.getFragmentManager().beginTransaction().detach(f).commitNow();
        f.getFragmentManager().beginTransaction().attach(f).commitNow();
        // After detach and attach rebuild the fragment's view, the list still holds one row plus
        // the footer, with no row added twice.
        assertEquals(1, ((ListView) page(vp, 0).findViewById(R.id.list_lv)).getAdapter().getCount() - 1);
    }

    @After
    public void stopOwn() {
        if (own != null) {
            own.stop(0);
        }
    }

    private LeaderboardActivity open() {
        Taolu.leaderboard(activity, "board");
        // Starts the board through Taolu with the callback name "board", then builds the activity
        // from the intent it started.
        return Robolectric.buildActivity(LeaderboardActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
    }

    private void boards(String json) throws Exception {
        // Replaces the config's leaderboard array and runs init again so the screen reads the new
        // list.
        config.getAsJsonObject("res").add("leaderboard", JsonParser.parseString(json));
        init();
    }

    /** A host of our own: serves the config and answers "lead" with reply(query or form), or 500 for null. */
    private void own(Function<String, String> reply) throws Exception {
        // Port 0 lets the system pick a free port, which setHost reads back below.
        own = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        own.createContext("/", ex -> {
            // GET parameters arrive in the query and POST parameters in the body, so joining both
            // lets reply and find see them either way.
            String q = ex.getRequestURI().getRawQuery() + new String(ex.getRequestBody().readAllBytes());
            got.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + "?" + q);
            // A path ending in "taolu" gets the config file, so init against this host still loads
            // the config.
            String s = ex.getRequestURI().getPath().endsWith("taolu") ? Files.readString(configFile.toPath())
                    : reply.apply(q);
            // Single quotes become double quotes, which lets the tests write JSON inside Java
            // strings; a null reply becomes an empty body.
            byte[] b = s == null ? new byte[0] : s.replace('\'', '"').getBytes("UTF-8");
            // A length of -1 tells HttpServer there is no body, which is used for the 500 sent on
            // a null reply.
            ex.sendResponseHeaders(s == null ? 500 : 200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        own.start();
        // Moves Taolu to this server, then loads again so the config and later requests come from
        // here.
        Taolu.setHost("http://127.0.0.1:" + own.getAddress().getPort() + "/");
        init();
    }

    /** The first request that is the given method and path with all the given params. */
    private static String find(List<String> requests, String... parts) {
        for (String r : requests) {
            // Turning '?' into '&' and wrapping the line in '&' makes each part match only a whole
            // parameter: "&GET /lead&id=world&skip=20&" matches "skip=20" but not "skip=2".
            String s = "&" + r.replace('?', '&') + "&";
            boolean all = true;
            for (String p : parts) {
                all &= s.contains("&" + p + "&");
            }
            if (all) {
                return r;
            }
        }
        return null;
    }

    private static View page(ViewPager vp, int i) {
        Fragment f = ((LeaderboardPagerAdapter) vp.getAdapter()).getItem(i);
        // Waits until the fragment has a view and its loading indicator is GONE, so the first load
        // has finished.
        await(() -> f.getView() != null && f.getView().findViewById(R.id.loading_view).getVisibility() == View.GONE);
        return f.getView();
    }

    private static View row(ListView lv, int i) {
        // Passing no convertView builds a new row on each call; asking for a row is also what can
        // start paging.
        return lv.getAdapter().getView(i, null, lv);
    }

    private static int bg(ViewGroup tabs, int i) {
        // The drawable resource that the tab's background was created from.
        return shadowOf(tabs.getChildAt(i).getBackground()).getCreatedFromResId();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
