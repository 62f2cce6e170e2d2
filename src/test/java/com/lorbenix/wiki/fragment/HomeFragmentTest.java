/*
 * Exercises the home feed for the first tag ("1") against the seeded server: paging to the end,
 * opening rows, pull-to-refresh, the per-tag fallback to a stored page, and the error view with
 * retry. `openFeed` builds the home activity, stores `controller` and `home` for later steps, and
 * waits for the first rows. `rows` counts feed rows, and `assertOpens` checks the next intent.
 * Code run inside `Ui.serverDown()` points the proxy ports at a closed port, so loads fail until
 * the block closes.
 */
package com.lorbenix.wiki.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorbenix.wiki.Host;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.activities.WebActivity;
import com.lorbenix.wiki.activities.WikiHomeActivity;
import com.lorbenix.wiki.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** J10: the feed of the first home tag (tag 1 of the seed: 3 head items, 22 rows), and of the others offline. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * The controller is kept so a test can drive the activity through pause, stop and destroy.
     */
    private ActivityController<WikiHomeActivity> controller;
    private WikiHomeActivity home;

    private HomeFragment openFeed() {
        Host.server();
        controller = Robolectric.buildActivity(WikiHomeActivity.class).setup();
        home = controller.get();
        // The fragment is looked up again on each poll, since the pager may not have created it
        // yet; `rows` returns -1 until it exists.
        Host.await("the first tag's rows", () -> rows(Ui.fragment(home, HomeFragment.class, "1")) > 0);
        return Ui.fragment(home, HomeFragment.class, "1");
    }

    /** Rows shown by the feed, without its header and footer. */
    private static int rows(HomeFragment feed) {
        // -1 for a feed not yet created or without an adapter, so conditions such as `> 0` or `==
        // 10` stay false instead of throwing.
        if (feed == null || feed.recyclerView == null || feed.recyclerView.getAdapter() == null) {
            return -1;
        }
        RecyclerView.Adapter adapter = feed.recyclerView.getAdapter();
        // Removes one item for the footer, and one more when position 0 has view type 1. For
        // example, 12 items with type 1 at position 0 give 12 - 1 - 1 = 10 rows.
        return adapter.getItemCount() - 1 - (adapter.getItemViewType(0) == 1 ? 1 : 0);
    }

    private static void assertOpens(String url) {
        Intent next = Host.nextIntent();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The URL travels in the `Utils.JI` extra of an intent for `WebActivity`.
        assertEquals(url, next.getStringExtra(Utils.JI));
    }

    @Test
    public void pagesToTheEndAndRowsOpened() {
        HomeFragment feed = openFeed();
        RecyclerView list = feed.recyclerView;
        // The first page holds 10 rows, which sets the steps checked below: 10, then 20, then the
        // seed's 22.
        assertEquals(10, rows(feed));
        assertTrue(Ui.texts(list).containsAll(Arrays.asList("星海远征：新手入门指南", "幻塔物语：职业选择建议", "山海奇谭：异兽图鉴总览")));
        Ui.tap(list, "幻塔物语：职业选择建议");
        assertOpens("http://wiki.appsite.example/content/2007.html");
        // Scrolls 100 pixels at a time with idle frames, because `Ui.viewWithText` only finds
        // shown views and the list binds only rows on screen.
        while (Ui.viewWithText(list, "星海远征：舰船搭配推荐") == null) {
            list.scrollBy(0, 100);
            Ui.frames(50);
        }
        Ui.tap(list, "星海远征：舰船搭配推荐");
        assertOpens("http://wiki.appsite.example/content/2002.html");

        // Each scroll to the end asks for the next page. With 22 rows in the seed, the third page
        // adds only 2.
        Ui.scrollDown(list);
        Host.await("the second page", () -> rows(feed) == 20);
        Ui.scrollDown(list);
        Host.await("the third page", () -> rows(feed) == 22);
        // A further scroll at the end loads nothing more: the last row is shown, the end-of-list
        // toast appears, and the count stays 22.
        Ui.scrollDown(list);
        assertTrue(Ui.texts(list).contains("萌宠小镇：节日活动一览"));
        assertEquals(home.getString(R.string.footer_endless_txt), ShadowToast.getTextOfLatestToast());
        assertEquals(22, rows(feed));
    }

    @Test
    public void pullToRefreshStartsOverAndEachTagFallsBackOnItsStoredPage() throws Exception {
        HomeFragment feed = openFeed();
        RecyclerView list = feed.recyclerView;
        Ui.scrollDown(list);
        Host.await("the second page", () -> rows(feed) == 20);
        // Returns to the top before pulling, since `Ui.pull` draws the finger down from the
        // refresh layout's top.
        list.scrollBy(0, -100000);
        Ui.pull(feed.refreshLayout);
        // A refresh replaces the rows rather than adding to them, so the count drops back to 10.
        Host.await("the first page again", () -> rows(feed) == 10);
        assertTrue(Ui.texts(list).contains("星海远征：新手入门指南"));
        Ui.scrollDown(list);
        Host.await("the second page again", () -> rows(feed) == 20);

        // The second tag stores its own first page.
        View strip = home.findViewById(R.id.toolbar_tabs);
        // Opening the second tag once while the server is up gives it a stored first page for the
        // offline checks below.
        Ui.tap(strip, "攻略");
        HomeFragment second = Ui.fragment(home, HomeFragment.class, "2");
        Host.await("the second tag's rows", () -> rows(second) > 0);
        Ui.tap(strip, "推荐");

        // FIRST_REMOTE: with the server gone, a refresh shows the tag's own first page stored before.
        list.scrollBy(0, -100000);
        // A one-element array lets the polling lambda hand out the fragment it finds, since the
        // lambda can only capture effectively final locals.
        HomeFragment[] third = new HomeFragment[1];
        try (AutoCloseable down = Ui.serverDown()) {
            Ui.pull(feed.refreshLayout);
            // With the server unreachable, the refresh still shows 10 rows and no error view, so
            // the rows come from the first tag's stored page.
            Host.await("the stored first page", () -> rows(feed) == 10);
            assertFalse(Ui.errorShown(feed.getView()));
            assertTrue(Ui.texts(list).contains("星海远征：新手入门指南"));
            Ui.tap(strip, "攻略");
            Ui.pull(second.refreshLayout);
            Host.await("the second tag's stored page", () -> Ui.texts(second.recyclerView).contains("星海远征：资源采集技巧"));
            // The second tag shows its own stored row and not the first tag's, so each tag keeps
            // its own page.
            assertFalse(Ui.texts(second.recyclerView).contains("星海远征：新手入门指南"));
            // A tag never loaded has no stored page.
            Ui.tap(strip, "资讯");
            Host.await("the third tag's error view", () -> {
                third[0] = Ui.fragment(home, HomeFragment.class, "3");
                return third[0] != null && third[0].getView() != null && Ui.errorShown(third[0].getView());
            });
        }
        // Retry is tapped after the block has restored the ports, so this load reaches the server.
        Ui.tap(third[0].getView(), "加载失败，点击重试");
        Host.await("the third tag's rows", () -> rows(third[0]) > 0);
        // Leaving right after a reply: the indicator's delayed finish runs on an unbound view.
        controller.pause().stop().destroy();
        Host.idle(400);
    }

    @Test
    public void failedFirstLoadShowsTheErrorViewUntilRetry() throws Exception {
        Host.server();
        home = Robolectric.buildActivity(WikiHomeActivity.class).setup().get();
        View root = home.getWindow().getDecorView();
        // Waits for the tag titles before cutting the server, so only the feed's own load fails.
        Host.await("the tags", () -> Ui.viewWithText(root, "推荐") != null);
        HomeFragment[] feed = new HomeFragment[1];
        try (AutoCloseable down = Ui.serverDown()) {
            Host.await("the feed's error view", () -> {
                feed[0] = Ui.fragment(home, HomeFragment.class, "1");
                return feed[0] != null && feed[0].getView() != null && Ui.errorShown(feed[0].getView());
            });
            // The refresh layout stays disabled while the error view is shown, and the retry below
            // enables it again.
            assertFalse(feed[0].refreshLayout.isEnabled());
        }
        Ui.tap(feed[0].getView(), "加载失败，点击重试");
        Host.await("the rows after retry", () -> rows(feed[0]) == 10);
        assertTrue(feed[0].refreshLayout.isEnabled());
        assertFalse(Ui.errorShown(feed[0].getView()));
    }
}
