package com.lorbenix.android.jmweb;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * WebView subclass that turns on JavaScript, exposes a JsDispatcher to pages as the _jclient
 * bridge, and decorates page loads with a JParam value. When a JWebViewConfigProvider accepts a
 * URL, loadUrl builds k=v; k=v text from the provider's params. It stores that text as a cookie
 * for a derived domain and also sends it as a request header. mCurrentUrl records the last page
 * URL so the dispatcher can ask the same provider whether bridge actions are allowed.
 */
public class JWebView extends WebView implements DownloadListener{


    private WebSettings webSettings;
    /**
     * May stay null; then loads never carry JParam and JsDispatcher dispatches actions for every
     * page.
     */
    private JWebViewConfigProvider mConfigProvider;
    /**
     * Last non-javascript URL given to either loadUrl overload; loadData calls leave it unchanged.
     */
    private String mCurrentUrl;
    private OnScrollChangeListener mOnScrollChangeListener;
    private JsDispatcher jsDispatcher;
    private ActionListener actionListener;

    public JWebView(Context context) {
        super(context);
        init(context);
    }

    public JWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 界面初始化
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        // JavaScript and file access are on, while app cache, database and DOM storage are off and
        // LOAD_NO_CACHE keeps the HTTP cache from being used.
        webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setDomStorageEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE );

        // setWebView registers the dispatcher under its TAG name, which the
        // javascript:window._jclient call below relies on.
        jsDispatcher = new JsDispatcher();
        jsDispatcher.setWebView(this);

        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only image hits with a non-empty URL are consumed; other long presses return
                // false so default handling continues.
                WebView.HitTestResult hit = ((WebView) v).getHitTestResult();
                if (hit == null)
                    return false;
                if (hit.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    String imgUrl = hit.getExtra();
                    if (!TextUtils.isEmpty(imgUrl)) {
                        String param = "src=" + imgUrl + "&name=&format=";
                        loadUrl("javascript:window._jclient.saveImage(\"" + param + "\")");
                        return true;
                    }
                }
                return false;
            }
        });
        setWebChromeClient(new WebChromeClient() {
        });

        setDownloadListener(this);
    }

    @Override
    public final void loadUrl(String url) {

        if(TextUtils.isEmpty(url)) return;
        // javascript: URLs run in the current page, so they skip mCurrentUrl and JParam.
        if (url.startsWith("javascript:")) {
            super.loadUrl(url);
            return;
        }


        // Set before the provider check, so URLs that get no JParam still become the current URL.
        mCurrentUrl = url;
        // Only URLs the provider accepts get JParam; others fall through to the plain load at the
        // end.
        if (mConfigProvider != null && mConfigProvider.canStore(url)) {
            HashMap<String, String> params = mConfigProvider.getDefaultParams(url);
            String domainStr = ".lorbenix.com";
            String path = "/";
            if(!TextUtils.isEmpty(url)){
                try {
                    URL requestUrl = new URL(url);
                    String[] hostArr = requestUrl.getHost().split("\\.");
                    if (hostArr != null && hostArr.length >= 3) {
                        domainStr = "." + hostArr[1] + "." + hostArr[2];
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }



            // With no params, neither cookie nor header is set and the plain load at the end runs.
            if(params != null){
                String jparam = URLBuilder.buildCookieParams(params) + "; "
                        + "domain=" + domainStr + "; "
                        + "path=" + path;

                Map<String, String> httpHeaders = new HashMap<>();

                httpHeaders.put("JParam",jparam);


                // Cookies are accepted and written between sync points; after setCookie, API 21
                // and up flush through CookieManager while older versions sync through
                // CookieSyncManager.
                CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this.getContext());
                cookieSyncManager.sync();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                try {
                    // For the cookie the text is UTF-8 URL-encoded and + becomes %20, e.g. uid=7;
                    // x=a b gives uid%3D7%3B%20x%3Da%20b; a literal + was already %2B and is
                    // unaffected.
                    String cookieStr = "JParam=" + URLEncoder.encode(jparam, "UTF-8");
                    cookieStr = cookieStr.replace("+", "%20");
                    cookieManager.setCookie(domainStr, cookieStr);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        cookieManager.flush();
                    }else{
                        CookieSyncManager.createInstance(this.getContext());
                        CookieSyncManager.getInstance().sync();
                    }
                    super.loadUrl(url,httpHeaders);
                    return;
                } catch (UnsupportedEncodingException e) {
                    // Nothing loads on this branch; URLEncoder does not raise this for UTF-8, a
                    // charset every Java platform supports.
                    return;
                }

            }

        }
        super.loadUrl(url);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void loadUrl(final String url, Map<String, String> additionalHttpHeaders) {
        // No empty check here: a null url throws NullPointerException at startsWith.
        if (!url.startsWith("javascript:")) {
            mCurrentUrl = url;
        }

        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * Final overrides that only delegate, so subclasses cannot change them; neither updates
     * mCurrentUrl.
     */
    @Override
    public final void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public final void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String failUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, failUrl);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.mOnScrollChangeListener = onScrollChangeListener;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The URL is handed to any activity that can view it; with none, the method returns before
        // starting anything or notifying actionListener.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(getContext().getPackageManager()) == null) return;
        getContext().startActivity(intent);
        if (actionListener != null) {
            actionListener.onDownloadStart();
        }
    }

    public interface ActionListener {
        void onDownloadStart();
    }

    /**
     * Reloading goes through loadUrl with getUrl(), so an accepted page gets its JParam cookie and
     * header again; a null getUrl() makes loadUrl do nothing.
     */
    @Override
    public void reload() {
        loadUrl(getUrl());
    }

    public interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    @Override
    protected int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    public void setConfigProvider(JWebViewConfigProvider provider) {
        this.mConfigProvider = provider;
    }

    public JWebViewConfigProvider getConfigProvider() {
        return mConfigProvider;
    }

    public String getCurrentUrl() {
        return mCurrentUrl;
    }


    public ActionListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
