/*
 * Drives the My tab and the three screens it opens through Robolectric against the server that
 * Host.server() sets up before each test. Logins and registrations go straight through a
 * LorbenixApi client built with the app's interceptors, and each reply is stored with
 * UserProviderUtils so the screens see a logged-in user. The call() helper turns each Rx request
 * into a waited-for result, so setup steps and server-side counts such as favouritesOnServer() run
 * in line between UI steps. History lives in the local DataBaseUtil store instead, which the test
 * fills and inspects directly.
 */
package com.lorbenix.wiki.activities;

import static com.lorbenix.wiki.activities.SearchTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorbenix.android.http.api.LorbenixApi;
import com.lorbenix.wiki.Host;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.api.AddCookiesInterceptor;
import com.lorbenix.wiki.api.DefaultQueryParameterInterceptor;
import com.lorbenix.wiki.api.HttpConstants;
import com.lorbenix.wiki.api.ReceivedCookiesInterceptor;
import com.lorbenix.wiki.activities.setting.SettingActivity;
import com.lorbenix.wiki.bean.BaseBean;
import com.lorbenix.wiki.bean.ContentBean;
import com.lorbenix.wiki.bean.self.UserBean;
import com.lorbenix.wiki.database.DataBaseUtil;
import com.lorbenix.wiki.utils.UserProviderUtils;
import com.lorbenix.wiki.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/** The My tab (J18–J21): summary, subscriptions, favourites and history, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /**
     * The Robolectric application, used as the Context for the preference, database and API
     * helpers.
     */
    private Context app;

    @Before
    public void server() {
        Host.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** J18: My needs a login; logged in it shows the stored profile and opens its screens. */
    @Test
    public void summaryLoggedOutAndIn() {
        WikiHomeActivity home = Robolectric.buildActivity(WikiHomeActivity.class).setup().get();
        Host.idle(300);
        // Index 2 is the My tab; logged out, selecting it starts LoginActivity and the pager stays
        // on page 0, as the next two lines check.
        home.bottomNavigation.setCurrentItem(2);
        started(LoginActivity.class);
        assertEquals(0, home.homeViewPager.getCurrentItem());

        login("13800138000", "wiki1234");
        home.bottomNavigation.setCurrentItem(2);
        Host.idle(300);
        assertEquals(2, home.homeViewPager.getCurrentItem());
        View my = SearchTest.tab(home.homeViewPager, 2);
        assertTrue(Host.texts(my).toString(), Host.texts(my).containsAll(Arrays.asList("维基玩家", "没什么想说的")));
        assertEquals(View.VISIBLE, my.findViewById(R.id.fragment_my_icon).getVisibility());
        // Each pair maps an entry view to the activity its click must start; started() consumes
        // intents in order, so each click is checked against exactly the next launch.
        Object[][] entries = {{R.id.fragment_my_subcribte, MySubscribeActivity.class},
                {R.id.fragment_my_favorite, MyFavoriteActivity.class}, {R.id.fragment_my_history, MyHistoryActivity.class}};
        for (Object[] e : entries) {
            my.findViewById((Integer) e[0]).performClick();
            started((Class<?>) e[1]);
        }
        Menu menu = ((Toolbar) my.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.performIdentifierAction(R.id.my_setting, 0));
        started(SettingActivity.class);

        // Logged out again (the stored user cleared): every entry and the menu open the login.
        UserProviderUtils.clearUserBean(app);
        // The same view is clicked after clearUserBean, so this checks that the login state is
        // read at click time, not when the tab was drawn.
        my.findViewById(R.id.fragment_my_favorite).performClick();
        started(LoginActivity.class);
        assertTrue(menu.performIdentifierAction(R.id.my_setting, 0));
        started(LoginActivity.class);
    }

    /** J19: the followed games are checked; unchecking unfollows, checking follows, each reloading the grid. */
    @Test
    public void followAndUnfollow() {
        // The session must be stored before the activity is built, since the grid loads from the
        // server as the screen sets up.
        login("13800138000", "wiki1234");
        MySubscribeActivity sub = Robolectric.buildActivity(MySubscribeActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) sub.findViewById(R.id.recyclerView);
        // Five tiles are expected from the server's game list; the short idle afterwards lets the
        // tiles bind their check state.
        Host.await("the games", () -> grid.getAdapter().getItemCount() == 5);
        Host.idle(100);
        assertTrue(box(grid, "星海远征").isChecked());
        assertTrue(box(grid, "幻塔物语").isChecked());
        assertFalse(box(grid, "山海奇谭").isChecked());

        // Clicking a checked box unfollows; the toast confirms the server call, and the next wait
        // covers the grid reload that follows it.
        box(grid, "幻塔物语").performClick();
        Host.await("the unfollow", () -> "取消订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        // Waiting for isEnabled as well as the check state keeps the next click from landing on a
        // tile that has not finished reloading.
        Host.await("the reload", () -> box(grid, "幻塔物语").isEnabled() && !box(grid, "幻塔物语").isChecked());
        box(grid, "幻塔物语").performClick();
        Host.await("the follow", () -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        Host.await("the reload", () -> box(grid, "幻塔物语").isEnabled() && box(grid, "幻塔物语").isChecked());
    }

    /** J20: favourites by pages of ten, opened by a tap, deleted one and all; then the empty text. */
    @Test
    public void favouritesPagedAndDeleted() {
        // Without a session the server refuses the list: the error view, whose tap loads again.
        MyFavoriteActivity refused = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        View error = refused.findViewById(R.id.base_error);
        Host.await("the error view", () -> error.getVisibility() == View.VISIBLE);
        // Registering stores a new session; the error view's tap then loads again and succeeds,
        // and a fresh account has no favourites, hence the empty text.
        register();
        error.performClick();
        Host.await("the empty text", () -> Host.texts(refused.getWindow().getDecorView()).contains("还没有收藏"));

        // Adds favourites for contentid 2001 to 2012 through the API; twelve is more than one page
        // of ten, so the second page is exercised.
        for (int i = 1; i <= 12; i++) {
            Map<String, String> fav = new HashMap<>();
            fav.put("ctype", "1");
            fav.put("contentid", String.valueOf(2000 + i));
            call(api().apiPost(HttpConstants.ADD_FAV, fav, Object.class));
        }
        MyFavoriteActivity favs = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        RecyclerView list = (RecyclerView) favs.findViewById(R.id.activity_base_mywiki_recyclerview);
        // Eleven items are the ten rows of page 1 plus one more row; after page 2 the count is 13,
        // twelve favourites plus that row, which later shows the all-loaded text.
        Host.await("page 1", () -> list.getAdapter().getItemCount() == 11);
        // A scroll far past the end reaches the last row and triggers the next page.
        list.scrollBy(0, 100000);
        Host.await("page 2", () -> list.getAdapter().getItemCount() == 13);
        list.scrollBy(0, 100000);
        Host.idle(100);
        assertTrue(Host.texts(list).contains("已全部加载"));
        list.scrollToPosition(0);
        Host.idle(100);
        View first = list.getLayoutManager().findViewByPosition(0);
        // The top row is the last favourite added, contentid 2012 (i = 12), which the WebActivity
        // URL below confirms.
        assertTrue(Host.texts(first).toString(), Host.texts(first).contains("山海奇谭：异兽图鉴总览"));
        first.performClick();
        Intent web = started(WebActivity.class);
        assertTrue(web.getStringExtra(Utils.JI).endsWith("/content/2012.html"));

        TextView edit = (TextView) favs.findViewById(R.id.activity_base_edit);
        // In edit mode a row tap selects the row instead of opening it.
        edit.performClick();
        favs.findViewById(R.id.activity_base_mywiki_delete).performClick();
        // Delete with nothing selected only shows this toast.
        assertEquals("请选择删除的内容", ShadowToast.getTextOfLatestToast());
        Host.idle(100);
        list.getLayoutManager().findViewByPosition(0).performClick();
        favs.findViewById(R.id.activity_base_mywiki_delete).performClick();
        Host.await("the delete", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Twelve items are the eleven remaining favourites plus the extra row; the server count of
        // 11 shows the delete reached the server.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(11, favouritesOnServer());

        // Select-all then delete removes every favourite; with none left the edit button is hidden
        // as INVISIBLE, not GONE.
        favs.findViewById(R.id.activity_base_mywiki_add_all).performClick();
        favs.findViewById(R.id.activity_base_mywiki_delete).performClick();
        Host.await("the empty text", () -> Host.texts(favs.getWindow().getDecorView()).contains("还没有收藏"));
        assertEquals(View.INVISIBLE, edit.getVisibility());
        assertEquals(0, favouritesOnServer());
    }

    /** J21: the pages read, newest first; a tap opens one; deleted ones leave the local store. */
    @Test
    public void historyListedAndDeleted() throws Exception {
        // The local store keeps rows between screens, so it is emptied first to get the empty
        // text.
        DataBaseUtil db = DataBaseUtil.getInstance(app);
        db.deleteList(db.getList(ContentBean.class));
        MyHistoryActivity empty = Robolectric.buildActivity(MyHistoryActivity.class).setup().get();
        assertTrue(Host.texts(empty.getWindow().getDecorView()).contains("还没有浏览记录"));

        // Stores three read pages, contentid 2001 to 2003; the last inserted, 文章3, must head the
        // list.
        for (int i = 1; i <= 3; i++) {
            ContentBean read = new ContentBean();
            read.setContentid("200" + i);
            read.setTitle("文章" + i);
            read.setGameName("星海远征");
            read.setJt(-2);
            read.setJi("http://wiki.appsite.example/content/200" + i + ".html");
            read.setTime(System.currentTimeMillis());
            db.insert(read);
        }
        ActivityController<MyHistoryActivity> screen = Robolectric.buildActivity(MyHistoryActivity.class).setup();
        MyHistoryActivity history = screen.get();
        RecyclerView list = (RecyclerView) history.findViewById(R.id.activity_base_mywiki_recyclerview);
        Host.idle(100);
        // Four items: the three stored pages and one more row.
        assertEquals(4, list.getAdapter().getItemCount());
        View top = list.getLayoutManager().findViewByPosition(0);
        assertTrue(Host.texts(top).toString(), Host.texts(top).containsAll(Arrays.asList("文章3", "星海远征")));
        top.performClick();
        assertTrue(started(WebActivity.class).getStringExtra(Utils.JI).endsWith("/content/2003.html"));

        history.findViewById(R.id.activity_base_edit).performClick();
        Host.idle(100);
        // Position 1 is 文章2, the middle entry, since the list runs 文章3, 文章2, 文章1.
        list.getLayoutManager().findViewByPosition(1).performClick();
        history.findViewById(R.id.activity_base_mywiki_delete).performClick();
        Host.idle(100);
        assertEquals(3, list.getAdapter().getItemCount());
        List<String> left = new ArrayList<>();
        for (ContentBean b : db.getList(ContentBean.class)) {
            left.add(b.getTitle());
        }
        // The delete reaches the local store as well as the list: only the selected 文章2 is gone.
        assertEquals(Arrays.asList("文章3", "文章1"), left);

        history.findViewById(R.id.activity_base_mywiki_add_all).performClick();
        history.findViewById(R.id.activity_base_mywiki_delete).performClick();
        Host.idle(100);
        assertTrue(Host.texts(history.getWindow().getDecorView()).contains("还没有浏览记录"));
        assertTrue(db.getList(ContentBean.class).isEmpty());

        // A page read meanwhile: back on the screen, its row can be edited again.
        ContentBean read = new ContentBean();
        read.setContentid("2004");
        read.setTitle("文章4");
        db.insert(read);
        // Cycling the same screen through stop and restart makes it read the store again without a
        // new activity, which is how the new row appears.
        screen.pause().stop().restart().start().resume();
        Host.idle(100);
        TextView edit = (TextView) history.findViewById(R.id.activity_base_edit);
        // The edit button, hidden while the list was empty, is back with its default label.
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals("编辑", edit.getText().toString());
        edit.performClick();
        assertEquals(View.VISIBLE, history.findViewById(R.id.activity_base_mywiki_button_container).getVisibility());
    }

    /**
     * Finds a game's checkbox by its tile title; only tiles attached to the grid are searched, and
     * a missing title fails the test.
     */
    private static CompoundButton box(RecyclerView grid, String game) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (game.equals(((TextView) tile.findViewById(R.id.item_gamepic_wiki)).getText().toString())) {
                return (CompoundButton) tile.findViewById(R.id.item_gamepic_check);
            }
        }
        throw new AssertionError("no tile " + game);
    }

    /**
     * Asks for one page of up to 50 favourites, more than the twelve this test adds, and counts
     * the rows list of the reply.
     */
    private int favouritesOnServer() {
        Map<String, String> page = new HashMap<>();
        page.put("pcount", "50");
        return ((List<?>) ((Map<?, ?>) call(api().apiPost(HttpConstants.MY_COLLECT_LIST, page, Map.class))).get("rows")).size();
    }

    /** A client as the app builds it: common parameters and the stored cookies. */
    private LorbenixApi api() {
        // Interceptors go in this order: default query parameters, then saving received cookies,
        // then adding stored ones, so requests carry the session the app would send.
        return new LorbenixApi.Builder(app)
                .interceptor(new DefaultQueryParameterInterceptor())
                .interceptor(new ReceivedCookiesInterceptor(app))
                .interceptor(new AddCookiesInterceptor(app))
                .baseUrl("https://api.wiki-app.example/")
                .build();
    }

    /** Logs in as LoginActivity does: the LOGIN reply is stored with putUserBean. */
    private void login(String mobile, String password) {
        Map<String, String> p = new HashMap<>();
        p.put("loginkey", mobile);
        p.put("password", password);
        // store() asserts rs is 1 before saving, so a refused login fails here rather than later
        // on a screen.
        store(call(api().post(HttpConstants.LOGIN, p, UserBean.class)));
    }

    /** A fresh account, registered as RegisterActivity does, so its favourites are this test's own. */
    private void register() {
        // An 11-digit number: 139 plus the microsecond clock modulo 10^8, zero-padded to eight
        // digits; 1234567890123 microseconds gives 67890123 and so 13967890123.
        String mobile = "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
        Map<String, String> p = new HashMap<>();
        p.put("mobile", mobile);
        // The code must be sent first: lastSmsCode below reads the code the server recorded for
        // this number.
        assertEquals(1, call(api().post(HttpConstants.SENDCODE, p, BaseBean.class)).getRs());
        p.clear();
        p.put("loginkey", mobile);
        p.put("password", "wiki1234");
        p.put("nick", "c" + mobile);
        p.put("mobilecode", Host.server().lastSmsCode(mobile));
        p.put("logindomain", "mobile");
        store(call(api().post(HttpConstants.REGISTER, p, UserBean.class)));
    }

    private void store(UserBean user) {
        assertEquals(1, user.getRs());
        UserProviderUtils.putUserBean(app, user);
    }

    /**
     * Both a value and an error go into one list; the test waits for the first arrival, rethrows
     * an error as AssertionError and otherwise returns that first value.
     */
    private static <T> T call(Observable<T> request) {
        List<Object> out = new ArrayList<>();
        request.subscribe(out::add, out::add);
        Host.await("the reply", () -> !out.isEmpty());
        if (out.get(0) instanceof Throwable) {
            throw new AssertionError((Throwable) out.get(0));
        }
        @SuppressWarnings("unchecked") T t = (T) out.get(0);
        return t;
    }
}
