package com.lorbenix.wiki.activities;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lorbenix.wiki.Host;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.fragment.HomeFragment;
import com.lorbenix.wiki.fragment.HomeTabFragment;
import com.lorbenix.wiki.utils.ActivityStackUtil;
import com.lorbenix.wiki.utils.SharePrefrenceUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/** What a fresh app process and the user's eyes and hands give the start-up tests. */
final class Device {

    private Device() {
    }

    /** A new process: the app's singletons start over (Robolectric keeps static fields). */
    static void coldStart() throws Exception {
        Host.server();
        while (!ActivityStackUtil.getInstance().isEmpty()) {
            ActivityStackUtil.getInstance().pop();
        }
        Field instance = Class.forName(SharePrefrenceUtils.class.getName() + "$HolderInstance").getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        Constructor<SharePrefrenceUtils> c = SharePrefrenceUtils.class.getDeclaredConstructor();
        c.setAccessible(true);
        instance.set(null, c.newInstance());
    }

    /** A stored account login (what the login screen stores), or none. */
    static void storeLogin(String logindomain, String token) {
        WikiApplication.getContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putString("logindomain", logindomain).putString("token", token).commit();
    }

    static String stored(String key) {
        return WikiApplication.getContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString(key, "");
    }

    /** Waits for the next activity the app starts and returns its intent. */
    static Intent awaitStarted() {
        final Intent[] started = new Intent[1];
        Host.await("an activity started", () -> (started[0] = Host.nextIntent()) != null);
        return started[0];
    }

    /** The home feed page the user sees on the home tab, once the tags have loaded. */
    static HomeFragment visibleFeed(WikiHomeActivity home) {
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof HomeTabFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof HomeFragment && page.getUserVisibleHint()) {
                        return (HomeFragment) page;
                    }
                }
            }
        }
        return null;
    }



}
