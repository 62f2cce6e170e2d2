/*
 * Tests the cold start: the splash screen, then the guide on a first run or the ad on later runs,
 * then home, along with the device login that the splash stores, the bottom tabs, and jump codes
 * handled at home. Each test starts from Device.coldStart(), and launch builds SplashActivity from
 * a launcher intent. Tests read the activities the app starts through Host.nextIntent, and step
 * time with Host.idle or await conditions with Host.await. Jump intents carry a code in Utils.JT
 * and a target in Utils.JI; code -2 with a page address is the one the ad, the deep link and the
 * push use.
 */
package com.lorbenix.wiki.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.lorbenix.wiki.Host;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.fragment.HomeFragment;
import com.lorbenix.wiki.utils.SharePrefrenceUtils;
import com.lorbenix.wiki.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.Arrays;

/** Start-up (J01–J05, J08): splash, guide, splash ad, device login, bottom tabs, jumps at home. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * The ad's target page; the ad stores it and passes it on to home as the jump target.
     */
    private static final String AD_URL = "http://wiki.appsite.example/content/2001.html";

    @Before
    public void coldStart() throws Exception {
        Device.coldStart();
    }

    private static ActivityController<SplashActivity> launch() {
        // Main action with the launcher category, as when the app is opened from the device's
        // launcher.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    /**
     * Drags half a page width to the left, then 1000 ms of frames let the pager settle on the next
     * page before the test checks it.
     */
    private static void swipeLeft(LeadingActivity guide, ViewPager pager) {
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() / 2f);
        pager.endFakeDrag();
        Host.frames(guide.getWindow().getDecorView(), 1000);
    }

    @Test
    public void firstRunGoesThroughTheGuideToHomeAndItsFeed() {
        SplashActivity splash = launch().get();
        Host.idle(2500); // the fade (Robolectric runs view animations frame by frame, off the clock)
        LeadingActivity guide = Host.next(LeadingActivity.class);
        assertTrue(splash.isFinishing());
        // The first launch clears the first-run flag, so the next launch takes the ad path.
        assertFalse(SharePrefrenceUtils.getInstance().isFirst());

        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp);
        swipeLeft(guide, pager);
        // The first swipe reaches page 1, the guide's last page, and starts nothing; the second
        // swipe, past the last page, opens home.
        assertEquals(1, pager.getCurrentItem());
        assertNull("a swipe onto the last page stays in the guide", Host.nextIntent());
        swipeLeft(guide, pager);
        WikiHomeActivity home = Host.next(WikiHomeActivity.class);
        assertTrue(guide.isFinishing());

        View screen = home.getWindow().getDecorView();
        Host.await("the first home tab's feed", () -> Host.texts(screen).contains("星海远征：新手入门指南"));
        // Both the feed's category tabs and the bottom navigation's tabs must be on screen.
        assertTrue(Host.texts(screen).containsAll(Arrays.asList("推荐", "攻略", "资讯", "活动", "首页", "百科", "我的")));
    }

    @Test
    public void laterRunsShowTheAdWhichGoesHomeWithItsJumpOrAfterItsTime() {
        // Clears the first-run state, so the splash goes to the ad instead of the guide.
        SharePrefrenceUtils.getInstance().setFirst();
        launch();
        Host.idle(2500);
        AdvertiseActivity ad = Host.next(AdvertiseActivity.class);
        View loading = ad.findViewById(com.lorbenix.advertise.R.id.advertise_loadding);
        ImageView image = (ImageView) ad.findViewById(com.lorbenix.advertise.R.id.activity_advertise_image);
        // The loading view turns GONE once the image is shown.
        Host.await("the ad image", () -> loading.getVisibility() == View.GONE);
        assertNotNull(image.getDrawable());
        // The ad keeps its target in the advertise_demo preferences under rurl, which is what the
        // next run shows.
        assertEquals(AD_URL, ad.getSharedPreferences("advertise_demo", 0).getString("rurl", ""));

        image.performClick();
        Intent home = Host.nextIntent();
        assertEquals(WikiHomeActivity.class.getName(), home.getComponent().getClassName());
        // Tapping the image passes home jump code -2 with the ad's page as its target.
        assertEquals(-2, home.getIntExtra(Utils.JT, 0));
        assertEquals(AD_URL, home.getStringExtra(Utils.JI));
        assertTrue(ad.isFinishing());

        // The next run shows the stored ad at once and goes home by itself after viewtime (3 s).
        AdvertiseActivity cached = Robolectric.buildActivity(AdvertiseActivity.class).setup().get();
        View cachedLoading = cached.findViewById(com.lorbenix.advertise.R.id.advertise_loadding);
        Host.await("the stored ad image", () -> cachedLoading.getVisibility() == View.GONE);
        // The stored ad starts nothing at once; only after its view time does home start, and with
        // no jump code.
        assertNull(Host.nextIntent());
        Intent timedOut = Device.awaitStarted();
        assertEquals(WikiHomeActivity.class.getName(), timedOut.getComponent().getClassName());
        assertFalse(timedOut.hasExtra(Utils.JT));
    }

    @Test
    public void noAdOrAFailedAdRequestGoesHomeAtOnce() throws Exception {
        // With ads paused the ad screen goes straight home; the finally block turns ads back on
        // for the tests that follow.
        Host.server().pauseAds(true);
        try {
            AdvertiseActivity ad = Robolectric.buildActivity(AdvertiseActivity.class).setup().get();
            Intent home = Device.awaitStarted();
            assertEquals(WikiHomeActivity.class.getName(), home.getComponent().getClassName());
            assertTrue(ad.isFinishing());
        } finally {
            Host.server().pauseAds(false);
        }

        String proxyPort = System.getProperty("http.proxyPort");
        // Binding to port 0 takes a free port, and closing the socket leaves that port refusing
        // connections, so pointing the proxy there makes the ad request fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            AdvertiseActivity ad = Robolectric.buildActivity(AdvertiseActivity.class).setup().get();
            Intent home = Device.awaitStarted();
            assertEquals(WikiHomeActivity.class.getName(), home.getComponent().getClassName());
            assertTrue(ad.isFinishing());
        } finally {
            // Restores the previous proxy port for the following tests.
            System.setProperty("http.proxyPort", proxyPort);
        }
    }

    @Test
    public void theSplashStoresTheDeviceLoginButKeepsAnAccountLogin() throws Exception {
        launch();
        // On a cold start the splash stores a device login under the domain client, with a
        // non-empty token.
        Host.await("the device login stored", () -> "client".equals(Device.stored("logindomain")));
        assertFalse(Device.stored("token").isEmpty());
        assertFalse("a device login is no account login", Utils.hasLogin(WikiApplication.getContext()));

        Device.coldStart();
        Device.storeLogin("mobile", "tk-account");
        launch();
        // Fifty rounds of 20 ms idle and 20 ms sleep give the splash's work about 1 s of looper
        // time and 1 s of real time before the stored login is checked unchanged.
        for (int i = 0; i < 50; i++) {
            Host.idle(20);
            Thread.sleep(20);
        }
        assertEquals("mobile", Device.stored("logindomain"));
        assertEquals("tk-account", Device.stored("token"));
    }

    /** The alpha that the view's animation starts from. */
    private static float fadeFrom(View view) {
        assertNotNull("no fade", view.getAnimation());
        Transformation t = new Transformation();
        view.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
        return t.getAlpha();
    }

    @Test
    public void theMyTabNeedsALoginAndTheCurrentTabRefreshes() {
        WikiHomeActivity home = Robolectric.buildActivity(WikiHomeActivity.class).setup().get();
        // Tab 2 needs a login: logged out, it opens LoginActivity and both the bottom bar and the
        // pager stay on 0.
        home.bottomNavigation.getViewAtPosition(2).performClick();
        assertEquals(LoginActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
        assertEquals(0, home.bottomNavigation.getCurrentItem());
        assertEquals(0, home.homeViewPager.getCurrentItem());

        Device.storeLogin("mobile", "tk-account");
        home.bottomNavigation.getViewAtPosition(2).performClick();
        assertNull(Host.nextIntent());
        assertEquals(2, home.homeViewPager.getCurrentItem());
        // The tab left fades out, the tab shown fades in.
        assertEquals(1f, fadeFrom(SearchTest.tab(home.homeViewPager, 0)), 0);
        assertEquals(0f, fadeFrom(SearchTest.tab(home.homeViewPager, 2)), 0);

        home.bottomNavigation.getViewAtPosition(0).performClick();
        assertEquals(0, home.homeViewPager.getCurrentItem());
        // Awaits a visible feed with more than one item, so the refresh below starts from a loaded
        // list.
        Host.await("the home feed", () -> Device.visibleFeed(home) != null
                && Device.visibleFeed(home).recyclerView.getAdapter().getItemCount() > 1);
        HomeFragment feed = Device.visibleFeed(home);
        home.bottomNavigation.getViewAtPosition(0).performClick();
        // A second tap on the current tab moves the list down to start a refresh; it is back at 0
        // once the refresh ends.
        assertTrue("tapping the current tab starts a refresh", feed.recyclerView.getTranslationY() > 0);
        Host.await("the refreshed feed", () -> feed.recyclerView.getTranslationY() == 0);
    }

    @Test
    public void aJumpAtHomeOpensLoginOnceAndRunsByItsCode() {
        // A deep link with jump code -2 and the encoded page address as its target.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.lorbenix.wiki://home?jt=-2&ji=" + Uri.encode(AD_URL)));
        ActivityController<WikiHomeActivity> controller = Robolectric.buildActivity(WikiHomeActivity.class, link).setup();
        WikiHomeActivity home = controller.get();
        Intent web = Host.nextIntent(); // the latest started first
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(AD_URL, web.getStringExtra(Utils.JI));
        // Logged out, the login screen was started before the web page.
        assertEquals("login opens first", LoginActivity.class.getName(), Host.nextIntent().getComponent().getClassName());

        // Logout's 1003 shows the home tab; a later jump opens no second login.
        home.bottomNavigation.getViewAtPosition(1).performClick();
        assertEquals(1, home.homeViewPager.getCurrentItem());
        controller.newIntent(new Intent().putExtra(Utils.JT, 1003).putExtra(Utils.JI, "show home tab!"));
        assertEquals(0, home.bottomNavigation.getCurrentItem());
        assertEquals(0, home.homeViewPager.getCurrentItem());
        // Code 1001 with an empty target starts exactly one LoginActivity; nothing else follows.
        controller.newIntent(new Intent().putExtra(Utils.JT, 1001).putExtra(Utils.JI, ""));
        assertEquals(LoginActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
        assertNull(Host.nextIntent());

        // No jump code, or the invalid one, is ignored.
        controller.newIntent(new Intent());
        // An intent with no jump code and one with the code -123456 both start nothing.
        controller.newIntent(new Intent().putExtra(Utils.JT, -123456).putExtra(Utils.JI, AD_URL));
        assertNull(Host.nextIntent());
    }
}
