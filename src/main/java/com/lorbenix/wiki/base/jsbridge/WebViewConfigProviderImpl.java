/*
 * Gives the web view library the app's common request parameters for every URL, whatever the URL
 * is. It also decides through canStore which URLs the library may store for.
 */
package com.lorbenix.wiki.base.jsbridge;

import com.lorbenix.android.jmweb.JWebViewConfigProvider;
import com.lorbenix.android.jmweb.URLBuilder;
import com.lorbenix.wiki.api.HttpConstants;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.utils.CommParamsUtil;

import java.util.HashMap;

public class WebViewConfigProviderImpl implements JWebViewConfigProvider {
    @Override
    public HashMap<String, String> getDefaultParams(String url) {
        return CommParamsUtil.getCommParamMap(WikiApplication.getContext(), new HashMap<String, String>());
    }

    @Override
    public boolean canStore(String url) {
        // The library's own hosts, and the app's pages under HttpConstants.COOKIE_HOST.
        return URLBuilder.isLorbenixHost(url) || ("." + URLBuilder.getHost(url)).endsWith(HttpConstants.COOKIE_HOST);
    }
}
