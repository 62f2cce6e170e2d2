/*
 * Checks the Wiki tab's grid of five seeded games. Tapping one game starts `WikiSecondActivity`
 * with its category URL, and tapping another starts `WebActivity` with its page URL. Showing the
 * tab again reloads the grid without doubling it. `wikiTab` switches tabs through the bottom
 * navigation and finds the fragment, and `games` counts the grid adapter's items. The second test
 * opens the tab while the server is unreachable, then checks that retry loads the grid.
 */
package com.lorbenix.wiki.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorbenix.wiki.Host;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.activities.WebActivity;
import com.lorbenix.wiki.activities.WikiHomeActivity;
import com.lorbenix.wiki.activities.WikiSecondActivity;
import com.lorbenix.wiki.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** J16: the Wiki tab's grid of recommended games. */
@RunWith(RobolectricTestRunner.class)
public class WikiFragmentTest {

    /**
     * The exact extra expected when the game with id 27 is tapped.
     */
    private static final String GAME_27 = "http://wikiservice.appsite.example/api/wiki/game/category?gameid=27";

    private static WikiFragment wikiTab(WikiHomeActivity home) {
        // Position 1 of the bottom navigation opens the Wiki tab; the frames let the fragment
        // attach before it is looked up.
        home.bottomNavigation.getViewAtPosition(1).performClick();
        Ui.frames(50);
        return Ui.fragment(home, WikiFragment.class, null);
    }

    private static int games(WikiFragment wiki) {
        // Counts every adapter item, so a doubled grid would show 10 instead of 5.
        return ((RecyclerView) wiki.getView().findViewById(R.id.fragment_wiki_recyclerview)).getAdapter().getItemCount();
    }

    @Test
    public void gridOfGamesOpensTheirListsOrPages() {
        Host.server();
        WikiHomeActivity home = Robolectric.buildActivity(WikiHomeActivity.class).setup().get();
        WikiFragment wiki = wikiTab(home);
        View root = wiki.getView();
        Host.await("the grid", () -> Ui.viewWithText(root, "机甲纪元") != null);
        assertTrue(Ui.texts(root).containsAll(Arrays.asList("星海远征", "1235", "幻塔物语", "山海奇谭", "机甲纪元")));
        assertEquals(5, games(wiki));

        Ui.tap(root, "机甲纪元");
        Intent next = Host.nextIntent();
        assertEquals(WikiSecondActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(GAME_27, next.getStringExtra("ji"));
        // Scrolls to the end so the last game is shown and can be tapped.
        Ui.scrollDown((RecyclerView) root.findViewById(R.id.fragment_wiki_recyclerview));
        Ui.tap(root, "萌宠小镇");
        next = Host.nextIntent();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://wiki.appsite.example/game/33.html", next.getStringExtra(Utils.JI));

        // Shown again: loads again, and the grid is replaced rather than doubled.
        home.bottomNavigation.getViewAtPosition(0).performClick();
        Ui.frames(50);
        home.bottomNavigation.getViewAtPosition(1).performClick();
        // Right after the tab is shown again, the grid is not shown, which shows that a new load
        // has started.
        assertNull("loading again", Ui.viewWithText(root, "机甲纪元"));
        Host.await("the grid again", () -> Ui.viewWithText(root, "机甲纪元") != null);
        // After the reload the count is still 5, so the grid was replaced rather than appended.
        assertEquals(5, games(wiki));
    }

    @Test
    public void failedGridShowsTheErrorViewAndRetryLoadsIt() throws Exception {
        Host.server();
        WikiHomeActivity home = Robolectric.buildActivity(WikiHomeActivity.class).setup().get();
        WikiFragment wiki;
        // The tab is opened inside the block, so its first load fails and shows the error view.
        try (AutoCloseable down = Ui.serverDown()) {
            wiki = wikiTab(home);
            View root = wiki.getView();
            Host.await("the error view", () -> Ui.errorShown(root));
        }
        Ui.tap(wiki.getView(), "加载失败，点击重试");
        Host.await("the grid", () -> Ui.viewWithText(wiki.getView(), "机甲纪元") != null);
        assertEquals(5, games(wiki));
    }
}
