/*
 * Drives SearchAcitivity with Robolectric against the test server: queries go in through the
 * search box and its IME search action, and results are read from the fragments of the result
 * pager, page 0 for articles and page 1 for games. Search history lives in the SharePrefrenceUtils
 * holder, which the @Before step empties so each test starts with none. The static helpers tab()
 * and started() are shared with MyTabTest; started() consumes the next started intent, so every
 * expected launch must be checked in the order it happens.
 */
package com.lorbenix.wiki.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbenix.wiki.Host;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.utils.SharePrefrenceUtils;
import com.lorbenix.wiki.utils.Utils;
import com.lorbenix.wiki.widget.TagGroup;
import com.lorbenix.wiki.widget.vpadapter.v4.FragmentPagerItemAdapter;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Search (J12–J15): hot words, history, articles and games against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void server() {
        Host.server();
        // The app keeps its preferences in a process-wide holder: start each test with no history.
        SharePrefrenceUtils.getInstance().setSuggestion("");
    }

    /** J12/J13: opened from the home toolbar; hot tags from the server; history kept, tapped and cleared. */
    @Test
    public void hotWordsAndHistory() {
        WikiHomeActivity home = Robolectric.buildActivity(WikiHomeActivity.class).setup().get();
        // Gives the home tabs time to load before their toolbars are used.
        Host.idle(500);
        // The search item of the Home toolbar, and of the Wiki toolbar on the Wiki tab, as a tap runs it.
        assertTrue(toolbar(tab(home.homeViewPager, 0)).getMenu().performIdentifierAction(R.id.home_search, 0));
        // Host.next hands back the search screen this menu item started; the Wiki tab's launch
        // just below is checked only by its intent.
        SearchAcitivity search = Host.next(SearchAcitivity.class);
        home.bottomNavigation.setCurrentItem(1);
        assertTrue(toolbar(tab(home.homeViewPager, 1)).getMenu().performIdentifierAction(R.id.wiki_search, 0));
        started(SearchAcitivity.class);
        View bar = search.findViewById(R.id.search_bar_suggestions);
        Host.await("hot tags", () -> Host.texts(bar).contains("新手"));
        List<String> shown = Host.texts(bar);
        // Before any search the history section shows its placeholder next to the hot words.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("搜索历史", "暂无搜索历史", "热门搜索", "攻略")));

        TagGroup tags = (TagGroup) search.findViewById(R.id.search_tag);
        // A tag tap fills the box and runs the search.
        click(tags, "攻略");
        assertEquals("攻略", edit(search).getText().toString());
        Host.await("the results of the tag", () -> Host.texts(page(search, 0)).contains("幻塔物语：装备强化攻略"));
        type(search, "山海");
        Host.await("the results of the query", () -> Host.texts(page(search, 0)).contains("山海奇谭：主线剧情梳理"));

        search.findViewById(R.id.search_bar_back).performClick();
        assertTrue(search.isFinishing());

        // A new run shows the history, newest first; a tapped row searches it again.
        SearchAcitivity again = Robolectric.buildActivity(SearchAcitivity.class).setup().get();
        View list = again.findViewById(R.id.search_bar_suggestions);
        edit(again).requestFocus();
        // 山海 was searched after 攻略, so it comes first.
        awaitRows(list, "搜索历史", "山海", "攻略", "热门搜索");
        // Tapping the 攻略 row moves it to the front of the history, which is why it survives the
        // trimming below.
        click((ViewGroup) list, "攻略");
        assertEquals("攻略", edit(again).getText().toString());
        Host.await("the results of the history row", () -> Host.texts(page(again, 0)).contains("幻塔物语：装备强化攻略"));

        // At most five are kept: the oldest goes.
        for (String word : new String[]{"w1", "w2", "w3", "w4"}) {
            type(again, word);
        }
        // Made visible by hand so the rows can be read after the searches.
        list.setVisibility(View.VISIBLE);
        // Worked: after the tap the history is 攻略, 山海; four more searches put w4 to w1 in front
        // and the five-entry cap drops 山海.
        awaitRows(list, "搜索历史", "w4", "w3", "w2", "w1", "攻略", "热门搜索");

        // A touch on the title's clear icon empties the history, here and in storage.
        TextView title = (TextView) find((ViewGroup) list, "搜索历史");
        // The touch lands two pixels from the title's right edge, where the clear icon is drawn.
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, title.getWidth() - 2, 5, 0));
        Host.idle(100);
        assertTrue(Host.texts(list).contains("暂无搜索历史"));
        assertEquals("", SharePrefrenceUtils.getInstance().getSuggestion());
    }

    /** J14: offline, the error view, whose retry repeats the query; articles page by page to the end; a tap opens one. */
    @Test
    public void articlesOverPagesAndTappedResult() {
        SearchAcitivity search = Robolectric.buildActivity(SearchAcitivity.class).setup().get();
        // The proxy ports are saved so the finally block can restore them; port 1 makes every
        // connection fail.
        String port = System.getProperty("http.proxyPort");
        String tlsPort = System.getProperty("https.proxyPort");
        System.setProperty("http.proxyPort", "1"); // the network is down
        System.setProperty("https.proxyPort", "1");
        try {
            type(search, "一篇读懂");
            Host.await("the error view", () -> Host.texts(page(search, 0)).contains("加载失败，点击重试"));
        } finally {
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyPort", tlsPort);
        }
        // The retry repeats the same query now that the network is back.
        page(search, 0).findViewById(R.id.retry).performClick();
        RecyclerView rv = (RecyclerView) page(search, 0).findViewById(R.id.recyclerView);
        // Eleven items: ten results and one extra row, matching the rows + 1 counts below.
        Host.await("page 1", () -> rv.getAdapter().getItemCount() == 11);
        Host.idle(100);
        View row = rv.getLayoutManager().findViewByPosition(0);
        assertTrue(Host.texts(row).toString(), Host.texts(row).containsAll(Arrays.asList("星海远征：新手入门指南", "星海远征", "39")));
        assertTrue(((TextView) row.findViewById(R.id.item_search_time)).getText().length() > 0);
        // Page 2 brings ten more rows and page 3 only five, 20 and 25 rows in all, so 25 is the
        // whole result.
        for (int rows : new int[]{20, 25}) {
            rv.scrollBy(0, 100000);
            Host.await("page of " + rows, () -> rv.getAdapter().getItemCount() == rows + 1);
            Host.idle(100);
        }
        assertFalse(ShadowToast.showedToast("没有更多了"));
        // Scrolling back a little and down again asks for a page past the end, which only shows
        // the toast; the count stays 26.
        rv.scrollBy(0, -50);
        rv.scrollBy(0, 100000);
        Host.idle(100);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(26, rv.getAdapter().getItemCount());

        rv.scrollToPosition(0);
        Host.idle(100);
        rv.getLayoutManager().findViewByPosition(0).performClick();
        Intent web = started(WebActivity.class);
        // The first row is contentid 2001, the article named in the row check above.
        assertTrue(web.getStringExtra(Utils.JI), web.getStringExtra(Utils.JI).endsWith("/content/2001.html"));
    }

    /** J15 and the empty case: games as tiles with followers; a query without hits shows the empty text. */
    @Test
    public void gamesAndNoResult() {
        SearchAcitivity search = Robolectric.buildActivity(SearchAcitivity.class).setup().get();
        // The tab strip shows its selection indicator along with the titles.
        ViewGroup strip = (ViewGroup) ((ViewGroup) search.findViewById(R.id.toolbar_tabs)).getChildAt(0);
        // The indicator is the strip's last child, after the title views.
        View indicator = strip.getChildAt(strip.getChildCount() - 1);
        assertTrue(indicator instanceof IPagerIndicator && indicator.isShown());
        type(search, "幻塔");
        ((ViewPager) search.findViewById(R.id.search_tab)).setCurrentItem(1);
        RecyclerView grid = (RecyclerView) page(search, 1).findViewById(R.id.recyclerView);
        // Two items: the one matching game and one extra row.
        Host.await("the game", () -> grid.getAdapter().getItemCount() == 2);
        Host.idle(100);
        View tile = grid.getLayoutManager().findViewByPosition(0);
        assertEquals("幻塔物语", ((TextView) tile.findViewById(R.id.item_gamepic_wiki)).getText().toString());
        assertTrue(((TextView) tile.findViewById(R.id.item_gamepic_subnum)).getText().length() > 0);
        // Search tiles hide the follow checkbox that the subscription grid shows.
        assertEquals(View.GONE, tile.findViewById(R.id.item_gamepic_check).getVisibility());
        tile.performClick();
        Intent game = started(WikiSecondActivity.class);
        // The game page is opened with a ji URL ending in that game's id.
        assertTrue(game.getStringExtra("ji"), game.getStringExtra("ji").endsWith("gameid=15"));

        type(search, "不存在的词");
        // A query without hits must show the empty text on both pages, not just the visible one.
        Host.await("the empty text", () -> Host.texts(page(search, 1)).contains("没有找到相关内容")
                && Host.texts(page(search, 0)).contains("没有找到相关内容"));
    }

    /** Waits until the list's first rows are these: the history and the hot words arrive in either order. */
    private static void awaitRows(View list, String... rows) {
        Host.await(Arrays.toString(rows), () -> {
            List<String> shown = Host.texts(list);
            // The size check keeps subList from throwing while fewer rows are shown.
            return shown.size() >= rows.length && shown.subList(0, rows.length).equals(Arrays.asList(rows));
        });
    }

    private static Toolbar toolbar(View root) {
        return (Toolbar) root.findViewById(R.id.toolbar);
    }

    private static EditText edit(SearchAcitivity a) {
        return (EditText) a.findViewById(R.id.search_bar_edit);
    }

    private static void type(SearchAcitivity a, String text) {
        edit(a).setText(text);
        // The IME search action runs the search as the keyboard's search key would.
        edit(a).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static View page(SearchAcitivity a, int i) {
        return tab((ViewPager) a.findViewById(R.id.search_tab), i);
    }

    static View tab(ViewPager pager, int i) {
        // The page fragment's view, so a test can look inside one tab.
        return ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(i).getView();
    }

    private static void click(ViewGroup group, String text) {
        View v = find(group, text);
        // Climbs from the matched text to the nearest ancestor with a click listener, since the
        // listener may sit on a row or tag container rather than the text.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View view, String text) {
        // Depth-first search for an exact text match; returns the first hit, or null when none
        // matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next activity the app started is of this class. */
    static Intent started(Class<?> expected) {
        // Consumes the next started intent, so a launch left unchecked shifts every later check.
        Intent intent = Host.nextIntent();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }


}
