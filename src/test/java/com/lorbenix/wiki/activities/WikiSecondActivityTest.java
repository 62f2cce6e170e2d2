/*
 * Drives the game wiki lists under Robolectric. openGame starts a WikiSecondActivity for game 27
 * through Navigator, awaitTitle waits until the toolbar shows the expected title and rows are
 * present, and rows counts the content items. The first test walks from the game to a category and
 * then to an empty sub-category, checking paging by scrolling. The second test starts with the
 * server down to reach the error view, retries, and checks that an article row opens WebActivity
 * rather than another list.
 */
package com.lorbenix.wiki.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.lorbenix.wiki.Host;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.app.Navigator;
import com.lorbenix.wiki.fragment.Ui;
import com.lorbenix.wiki.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** J17: a game's list from the Wiki grid, its categories nested in further lists. */
@RunWith(RobolectricTestRunner.class)
public class WikiSecondActivityTest {

    /**
     * Category URL for game id 27; openGame hands it to Navigator as the list to load.
     */
    private static final String GAME_27 = "http://wikiservice.appsite.example/api/wiki/game/category?gameid=27";

    /** Opens the list as a tap on the game in the Wiki grid does. */
    private static WikiSecondActivity openGame() {
        Host.server();
        Navigator.navigatorWikiSecondActivity(RuntimeEnvironment.getApplication(), GAME_27);
        return Host.next(WikiSecondActivity.class);
    }

    private static int rows(WikiSecondActivity list) {
        // Subtracts one adapter item that is not a content row, so an adapter of 21 items counts
        // as the 20 rows the first page expects.
        return list.recyclerView.getAdapter().getItemCount() - 1;
    }

    private static void awaitTitle(WikiSecondActivity list, String title) {
        View root = list.getWindow().getDecorView();
        // Both parts must hold, so a matching toolbar title alone does not pass until at least one
        // row has also arrived.
        Host.await("the list " + title, () -> Ui.viewWithText(root.findViewById(R.id.toolbar), title) != null && rows(list) > 0);
    }

    @Test
    public void gameListLoadsMoreAndNestsItsCategories() {
        WikiSecondActivity game = openGame();
        awaitTitle(game, "机甲纪元");
        assertTrue(Ui.texts(game.recyclerView).containsAll(Arrays.asList("新手必读", "进阶攻略", "机甲图鉴")));

        Ui.tap(game.recyclerView, "机甲图鉴");
        WikiSecondActivity category = Host.next(WikiSecondActivity.class);
        awaitTitle(category, "机甲图鉴");
        assertEquals(20, rows(category));
        Ui.scrollDown(category.recyclerView);
        // Scrolling to the end fetches a second page; 22 rows means it added two to the 20 of the
        // first page.
        Host.await("the next page", () -> rows(category) == 22);
        Ui.scrollDown(category.recyclerView);
        assertTrue(Ui.texts(category.recyclerView).contains("机甲 22"));
        // With no page after the second, the further scroll shows the endless-footer string as a
        // toast instead of loading more.
        assertEquals(category.getString(R.string.footer_endless_txt), ShadowToast.getTextOfLatestToast());

        Ui.tap(category.recyclerView, "机甲 22");
        WikiSecondActivity empty = Host.next(WikiSecondActivity.class);
        View root = empty.getWindow().getDecorView();
        Host.await("the empty view", () -> Ui.viewWithText(root, "sorry~\n当前分类下暂无分类内容") != null);
    }

    @Test
    public void articleRowsOpenWebPagesAndAFailedLoadShowsTheErrorView() throws Exception {
        Host.server();
        WikiSecondActivity game;
        // The server is down only inside this block, so the first load fails; closing the block
        // brings the server back before the retry tap.
        try (AutoCloseable down = Ui.serverDown()) {
            game = openGame();
            View root = game.getWindow().getDecorView();
            Host.await("the error view", () -> Ui.errorShown(root));
        }
        Ui.tap(game.getWindow().getDecorView(), "加载失败，点击重试");
        awaitTitle(game, "机甲纪元");

        Ui.tap(game.recyclerView, "新手必读");
        WikiSecondActivity articles = Host.next(WikiSecondActivity.class);
        awaitTitle(articles, "新手必读");
        Ui.tap(articles.recyclerView, "机甲纪元：机体性能对比");
        // An article row starts WebActivity with the page URL as an extra, not another
        // WikiSecondActivity.
        Intent next = Host.nextIntent();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://wiki.appsite.example/content/2017.html", next.getStringExtra(Utils.JI));
    }
}
