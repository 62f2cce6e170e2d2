package com.lorbenix.wiki.fragment;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbenix.wiki.Host;
import com.lorbenix.wiki.R;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** What a user does with the lists of the home and wiki screens, and the server going away. */
public final class Ui {

    /** The texts shown under a view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        find(view, null, texts);
        return texts;
    }

    /** The first shown view with the text, or null. */
    public static View viewWithText(View root, String text) {
        return find(root, text, new ArrayList<String>());
    }

    private static View find(View view, String text, List<String> texts) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
            if (texts.get(texts.size() - 1).equals(text)) {
                return view;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text, texts);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text where a user sees it: the nearest view around it that answers a tap. */
    public static void tap(View root, String text) {
        View view = viewWithText(root, text);
        if (view == null) {
            throw new AssertionError("not shown: " + text + " in " + texts(root));
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        frames(50);
    }

    public static boolean errorShown(View root) {
        View retry = root.findViewById(R.id.retry);
        return retry != null && retry.isShown();
    }

    /** A finger drawn down the refresh layout from its top. */
    public static void pull(View refreshLayout) {
        long t = SystemClock.uptimeMillis();
        float x = refreshLayout.getWidth() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {10, 60, 400, 400};
        for (int i = 0; i < ys.length; i++) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, actions[i], x, ys[i], 0));
        }
        frames(100);
    }

    /** A fling to the end of the list. */
    public static void scrollDown(RecyclerView list) {
        frames(50);
        list.scrollBy(0, 100000);
        frames(50);
    }

    public static void frames(long millis) {
        for (long t = 0; t < millis; t += 16) {
            Host.idle(16);
        }
    }

    /** The fragment of the type (with the argument "ji" when given) among the activity's fragments and theirs. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type, String ji) {
        return find(activity.getSupportFragmentManager().getFragments(), type, ji);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type, String ji) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && (ji == null || ji.equals(f.getArguments().getString("ji")))) {
                return type.cast(f);
            }
            T child = f.getHost() == null ? null : find(f.getChildFragmentManager().getFragments(), type, ji);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Points the app's proxy at a port where nothing listens; close() points it back. */
    public static AutoCloseable serverDown() throws Exception {
        String port = System.getProperty("http.proxyPort");
        String tlsPort = System.getProperty("https.proxyPort");
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
            System.setProperty("https.proxyPort", String.valueOf(socket.getLocalPort()));
        }
        return () -> {
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyPort", tlsPort);
        };
    }
}
