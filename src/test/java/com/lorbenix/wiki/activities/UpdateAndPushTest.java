/*
 * Tests the update check and download on home, and the tap on a push notification. The served
 * release, set with publishRelease(version, notes, forced), is compared with the app's own 1.1.0,
 * and tearDown resets it so later tests see no offer. Dialogs are found with ShadowAlertDialog and
 * their buttons are pressed with a short idle so that the click is handled. The download test
 * steps the main looper one task at a time while the download thread writes to external storage;
 * the push test sends the push SDK's opened broadcast and follows the intents to the web page.
 */
package com.lorbenix.wiki.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.lorbenix.wiki.Host;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

/** The update check and download (J06) and a push notification tap (J07). */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndPushTest {

    /**
     * The page that the push opens.
     */
    private static final String PAGE = "http://wiki.appsite.example/content/2007.html";

    @Before
    public void coldStart() throws Exception {
        Device.coldStart();
    }

    @After
    public void latestIsTheAppsOwnAgain() {
        // The app's own version with a forced flag of 0, the same as the first offer below; the
        // second test uses 1 for a forced release.
        Host.server().publishRelease("1.1.0", "当前版本", 0);
    }

    private static AlertDialog awaitDialog(AlertDialog notThis) {
        // Needs the latest dialog to be showing and to differ from notThis, so that a step after a
        // dismissed dialog does not pick that dialog again; null accepts any dialog.
        Host.await("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog() != notThis && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A dialog button press, which the dialog hands on through the main looper. */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        Host.idle(10);
    }

    private static Intent checkJump() {
        // Jump code -1 asks home to check for an update, and unlike the start-up check this one
        // reports that there is none.
        return new Intent().putExtra(Utils.JT, -1).putExtra(Utils.JI, "to_home_check_update");
    }

    private static void network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) WikiApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // null means no active network, which the download treats as offline.
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void noUpdateIsQuietAtStartAndToldOnTheCheckJump() {
        Device.storeLogin("mobile", "tk-account");
        ActivityController<WikiHomeActivity> home = Robolectric.buildActivity(WikiHomeActivity.class).setup();
        home.newIntent(checkJump());
        // The check jump's dialog says the app is up to date.
        AlertDialog latest = awaitDialog(null);
        assertEquals("当前已是最新版本", shadowOf(latest).getMessage().toString());
        // Only one dialog has been shown in all, so the start-up check with no update showed none.
        assertEquals("the start-up check shows nothing", 1, ShadowDialog.getShownDialogs().size());
        assertNull(Host.nextIntent());
    }

    @Test
    public void anUpdateIsOfferedAndDeclinedButAForcedOneClosesHome() {
        Host.server().publishRelease("1.2.0", "修复了若干问题", 0);
        WikiHomeActivity home = Robolectric.buildActivity(WikiHomeActivity.class).setup().get();
        AlertDialog offer = awaitDialog(null);
        assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
        assertEquals("修复了若干问题", shadowOf(offer).getMessage().toString());
        assertEquals("立即更新", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Declining a normal update closes the dialog and leaves home open.
        press(offer, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(offer.isShowing());
        assertFalse(home.isFinishing());

        // 2.0 is newer than the app's 1.1.0, though it has fewer segments.
        Host.server().publishRelease("2.0", "必须更新", 1);
        WikiHomeActivity forcedHome = Robolectric.buildActivity(WikiHomeActivity.class).setup().get();
        // The earlier offer is excluded so that the forced dialog is the one found.
        AlertDialog forced = awaitDialog(offer);
        assertEquals("必须更新", shadowOf(forced).getMessage().toString());
        // Declining a forced update closes home.
        press(forced, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(forcedHome.isFinishing());
    }

    @Test
    public void aDownloadOnMobileDataRunsToThePackageCheck() throws Exception {
        Host.server().publishRelease("1.2.0", "修复了若干问题", 0);
        Device.storeLogin("mobile", "tk-account");
        // External storage is mounted so the download has a place to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        network(null);
        ActivityController<WikiHomeActivity> home = Robolectric.buildActivity(WikiHomeActivity.class).setup();
        AlertDialog offer = awaitDialog(null);
        press(offer, DialogInterface.BUTTON_POSITIVE);
        // Offline, accepting the offer shows only the offline toast.
        assertEquals(WikiApplication.getContext().getString(R.string.net_offline_msg), ShadowToast.getTextOfLatestToast());

        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                true, NetworkInfo.State.CONNECTED));
        // Connected on mobile data, the check jump offers the update again, and accepting it
        // brings a third dialog that warns about data use.
        home.newIntent(checkJump());
        AlertDialog again = awaitDialog(offer);
        press(again, DialogInterface.BUTTON_POSITIVE);
        AlertDialog data = awaitDialog(again);
        assertEquals("下载消耗较多流量", shadowOf(data).getTitle().toString());
        // Only the tap runs on the main looper, so the download thread's result waits there while
        // the package is in place, as when the device is busy.
        data.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs one main-looper task at a time until the warning closes, so only the tap's queued
        // work runs.
        while (data.isShowing()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The package is saved in the external DCIM files folder, named from the version 1.2.0;
        // the .tmp file beside it is the partly written download.
        File apk = new File(WikiApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DCIM), "lorbenix_wiki_1.2.0.apk");
        File part = new File(apk.getParentFile(), "lorbenix_wiki_1.2.0.tmp");
        // Waits up to 500 × 20 ms = 10 s of real time for the .tmp file to go and the .apk file to
        // appear.
        for (int i = 0; i < 500 && (part.exists() || !apk.exists()); i++) {
            Thread.sleep(20);
        }
        assertTrue("the package downloaded", apk.length() > 0 && !part.exists());
        NotificationManager nm = (NotificationManager) WikiApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 8 shows the download and is titled with the file name.
        assertEquals("lorbenix_wiki_1.2.0.apk", shadowOf(shadowOf(nm).getNotification(8)).getContentTitle().toString());

        // Not signed like the installed app: deleted, and no installer opens.
        Host.await("the package check", () -> !apk.exists());
        // After the failed check no installer is started, and notification 8 is gone.
        assertNull(Host.nextIntent());
        assertNull(shadowOf(nm).getNotification(8));
    }

    @Test
    public void aPushOpenedOpensHomeWhichOpensTheWebPage() {
        Device.storeLogin("mobile", "tk-account");
        // The push SDK's opened action, sent to the app's package as its category, with extras
        // JSON holding jump code -2 and the page.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .addCategory(WikiApplication.getContext().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"jt\":\"-2\",\"ji\":\"" + PAGE + "\"}");
        WikiApplication.getContext().sendBroadcast(opened);
        Intent home = Device.awaitStarted();
        assertEquals(WikiHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(-2, home.getIntExtra(Utils.JT, 0));
        // The home start comes from a broadcast receiver, which has no task of its own, so it must
        // carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Home started with the push's intent passes the jump on to WebActivity.
        Robolectric.buildActivity(WikiHomeActivity.class, home).setup();
        Intent open = Host.nextIntent();
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        assertNull("a logged-in user gets no login first", Host.nextIntent());
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, open).setup();
        WebActivity web = controller.get();
        WebView page = (WebView) web.findViewById(R.id.web_page_view);
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        // Closed, so that its JS handlers don't answer the pages of later tests.
        controller.pause().stop().destroy();
    }
}
