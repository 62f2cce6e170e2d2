/*
 * Shows one web page in a JWebView that is built in code, not inflated. onCreate reads the URL
 * from the arguments, onCreateView creates the view, uiInit configures it and loads the URL, and
 * toRefresh reloads it.
 */
package com.lorbenix.wiki.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorbenix.android.jmweb.JWebView;
import com.lorbenix.wiki.base.jsbridge.WebViewConfigProviderImpl;
import com.lorbenix.wiki.base.view.BaseLazyFragment;

/**
 * A home tab showing a web page. The page URL is the "ji" argument that HomeTabFragment puts in
 * its Bundle; a refresh reloads it.
 */
public class WebViewFragment extends BaseLazyFragment {

    private JWebView webView;
    private String ji;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // onCreate runs before onCreateView, so ji is set by the time the view exists.
            ji = bundle.getString("ji");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        return new JWebView(inflater.getContext());
    }

    @Override
    public void uiInit(View view) {
        // The cast needs the view to be the JWebView that onCreateView returned.
        webView = (JWebView) view;
        webView.setConfigProvider(new WebViewConfigProviderImpl());
        webView.loadUrl(ji);
    }

    /**
     * The page loads in uiInit, so these visibility hooks have nothing to do.
     */
    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void toRefresh() {
        // webView stays null until uiInit has run, so an early refresh does nothing.
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onRequestError(boolean isToCache) {

    }
}
