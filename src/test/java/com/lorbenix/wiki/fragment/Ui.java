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

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** What a user does with the lists of the home and wiki screens, and the server going away. */
public final class Ui {

    private Ui() {
    }

    /** The texts shown under a view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first shown view whose text is the given one. */
    public static View viewWithText(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup && root.isShown()) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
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

    /** Is the error view of the screen's multi-state view shown, with its retry text. */
    public static boolean errorShown(View root) {
        View retry = root.findViewById(R.id.retry);
        return retry != null && retry.isShown();
    }

    /** A finger drawn down the refresh layout from its top, as a pull to refresh. */
    public static void pull(View refreshLayout) {
        long t = SystemClock.uptimeMillis();
        float x = refreshLayout.getWidth() / 2f;
        float[] ys = {10, 40, 120, 250, 400};
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
        frames(100);
    }

    /** A fling to the end of the list. */
    public static void scrollDown(RecyclerView list) {
        frames(50);
        list.scrollBy(0, 100000);
        frames(50);
    }

    /** Lets the screen lay out and draw for a while. */
    public static void frames(long millis) {
        for (long t = 0; t < millis; t += 16) {
            Host.idle(16);
        }
    }

    /** The child fragment of the given class and argument "ji", among the fragments of the activity. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type, String ji) {
        return find(activity.getSupportFragmentManager().getFragments(), type, ji);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type, String ji) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && (ji == null || (f.getArguments() != null && ji.equals(f.getArguments().getString("ji"))))) {
                return type.cast(f);
            }
            T child = f.getHost() == null ? null : find(f.getChildFragmentManager().getFragments(), type, ji);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Points the app's proxy at a port where nothing listens, as if the server were down; close() restores it. */
    public static AutoCloseable serverDown() throws IOException {
        final String port = System.getProperty("http.proxyPort");
        int dead;
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(dead));
        return () -> System.setProperty("http.proxyPort", port);
    }
}
