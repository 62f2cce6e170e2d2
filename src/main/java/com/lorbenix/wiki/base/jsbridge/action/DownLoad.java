/*
 * Handles a page's download request by giving src to the system as a VIEW intent, started from the
 * web view's context, so that whichever app claims the URI opens it; name and format play no part.
 */
package com.lorbenix.wiki.base.jsbridge.action;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.lorbenix.android.jmweb.handler.DownloadHandler;

public class DownLoad implements DownloadHandler.DownloadHandlerListener {
    @Override
    public void onDownload(WebView webView, String src, String name, String format) {
        Uri uri = Uri.parse(src);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        webView.getContext().startActivity(intent);
    }
}
