/*
 * Exposes a "showLogin" action to page scripts that opens the login screen through Navigator. The
 * params sent with it are ignored.
 */
package com.lorbenix.wiki.base.jsbridge.handler;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorbenix.android.jmweb.annotation.Action;
import com.lorbenix.wiki.app.Navigator;

import java.util.Map;

public class JsActionHandler {
    @JavascriptInterface
    @Action("showLogin")
    public void showLogin(WebView webView, Map<String, String> params) {
        // 1001: login page
        Navigator.navigatorTo(webView.getContext(), 1001, null);
    }
}
