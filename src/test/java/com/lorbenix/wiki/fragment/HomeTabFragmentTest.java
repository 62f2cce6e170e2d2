/*
 * Checks the home screen's tag strip built from the server's tags. There are four tags, and each
 * becomes a pager page: feed tags host a `HomeFragment` keyed by tag id, and a web tag hosts a
 * `WebViewFragment` keyed by its URL. Tapping a title switches the page, and the search button
 * starts the search activity. A second test builds the screen with the server unreachable, then
 * checks that retry loads the tags and the first feed.
 */
package com.lorbenix.wiki.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;

import com.lorbenix.wiki.Host;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.activities.SearchAcitivity;
import com.lorbenix.wiki.activities.WikiHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

/** J09 and J11: the home tags from the server, each a feed page or a web page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabFragmentTest {

    private static View strip(HomeTabFragment tabs) {
        return tabs.getView().findViewById(R.id.toolbar_tabs);
    }

    /**
     * Null checks let `Host.await` poll before the fragment or its view exists.
     */
    private static boolean shows(HomeFragment feed, String text) {
        return feed != null && feed.getView() != null && Ui.viewWithText(feed.getView(), text) != null;
    }

    @Test
    public void tagsBecomePagesAndTitlesSwitchThem() {
        Host.server();
        WikiHomeActivity home = Robolectric.buildActivity(WikiHomeActivity.class).setup().get();
        HomeTabFragment tabs = Ui.fragment(home, HomeTabFragment.class, null);
        // Waits for the fourth title, so all tags have arrived before the strip is checked.
        Host.await("the tags", () -> Ui.viewWithText(tabs.getView(), "活动") != null);
        assertTrue(Ui.texts(strip(tabs)).containsAll(Arrays.asList("推荐", "攻略", "资讯", "活动")));
        // One pager page per tag.
        assertEquals(4, tabs.tabViewPager.getAdapter().getCount());

        Ui.tap(strip(tabs), "攻略");
        assertEquals(1, tabs.tabViewPager.getCurrentItem());
        Host.await("the second tag's feed", () -> shows(Ui.fragment(home, HomeFragment.class, "2"), "星海远征：资源采集技巧"));

        Ui.tap(strip(tabs), "活动");
        assertEquals(3, tabs.tabViewPager.getCurrentItem());
        // The web tag's fragment is found by its URL as the "ji" argument, and the WebView must
        // have loaded that same URL.
        WebViewFragment web = Ui.fragment(home, WebViewFragment.class, "http://wiki.appsite.example/tag/4.html");
        assertEquals("http://wiki.appsite.example/tag/4.html",
                Shadows.shadowOf((WebView) web.getView()).getLastLoadedUrl());

        tabs.getView().findViewById(R.id.home_search).performClick();
        assertEquals(SearchAcitivity.class.getName(), Host.nextIntent().getComponent().getClassName());
    }

    @Test
    public void failedTagsShowTheErrorViewAndRetryLoadsThem() throws Exception {
        Host.server();
        WikiHomeActivity home;
        HomeTabFragment tabs;
        // The activity is created inside the block, so the first tag request already fails; the
        // tap comes after the ports are restored.
        try (AutoCloseable down = Ui.serverDown()) {
            home = Robolectric.buildActivity(WikiHomeActivity.class).setup().get();
            tabs = Ui.fragment(home, HomeTabFragment.class, null);
            View root = tabs.getView();
            Host.await("the error view", () -> Ui.errorShown(root));
        }
        Ui.tap(tabs.getView(), "加载失败，点击重试");
        Host.await("the tags", () -> Ui.viewWithText(tabs.getView(), "活动") != null);
        Host.await("the first tag's feed", () -> Ui.viewWithText(tabs.getView(), "星海远征：新手入门指南") != null);
    }
}
