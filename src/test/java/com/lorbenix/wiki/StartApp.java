package com.lorbenix.wiki;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorbenix.wiki.activities.LeadingActivity;
import com.lorbenix.wiki.activities.SplashActivity;
import com.lorbenix.wiki.activities.WikiHomeActivity;
import com.lorbenix.wiki.fragment.HomeFragment;
import com.lorbenix.wiki.fragment.HomeTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the replacement server, opens the app from its launcher
 * activity on the Robolectric host, lets its own navigation run to the home screen (swiping
 * through the first-run guide as a user does), then prints what the screen shows and saves a
 * PNG of it to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("replacement server on port " + Host.server().port());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        show(splash);
        Host.idle(2500);

        LeadingActivity guide = Host.next(LeadingActivity.class);
        show(guide);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.beginFakeDrag();
            pager.fakeDragBy(-pager.getWidth() / 2f);
            pager.endFakeDrag();
            Host.frames(guide.getWindow().getDecorView(), 1000);
        }

        WikiHomeActivity home = Host.next(WikiHomeActivity.class);
        Host.idle(3000);
        // The tags come first, then the first tag's feed page asks for its list: wait for its rows.
        Host.await("the home tab's feed", () -> feedRows(home) > 0);
        // Lets the feed's pictures, loaded in the background, arrive before the screenshot.
        for (int i = 0; i < 40; i++) {
            Host.idle(25);
            Thread.sleep(25);
        }
        show(home);
        View root = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    /** Rows in the home feed page on screen (HomeFragment inside the home tab), 0 while it loads. */
    private static int feedRows(WikiHomeActivity home) {
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof HomeTabFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof HomeFragment && page.getUserVisibleHint()
                            && ((HomeFragment) page).recyclerView.getAdapter() != null) {
                        return ((HomeFragment) page).recyclerView.getAdapter().getItemCount() - 1;
                    }
                }
            }
        }
        return 0;
    }


    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + Host.texts(activity.getWindow().getDecorView()));
    }


}
