/*
 * Turns a page's jump request into in-app navigation. jumpType must parse as a decimal integer,
 * which Navigator uses together with jumpId to choose the screen. Any exception, including from a
 * non-numeric type, is dropped without effect.
 */
package com.lorbenix.wiki.base.jsbridge.action;

import android.webkit.WebView;

import com.lorbenix.android.jmweb.handler.JumpHandler;
import com.lorbenix.wiki.app.Navigator;

public class Jump implements JumpHandler.JumpListener {
    @Override
    public void onJump(WebView webView, String jumpType, String jumpId) {
        try {
            int jump = Integer.parseInt(jumpType);
            Navigator.navigatorTo(webView.getContext(), jump, jumpId);
        } catch (Exception e) {
        }
    }
}
