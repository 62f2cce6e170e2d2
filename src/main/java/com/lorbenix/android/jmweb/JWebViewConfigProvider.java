package com.lorbenix.android.jmweb;

import java.util.HashMap;

/**
 * Host-supplied policy: canStore gates JParam injection and bridge actions per URL, and
 * getDefaultParams supplies the key-value pairs.
 */
public interface JWebViewConfigProvider {
     boolean canStore(String url);
     HashMap<String,String> getDefaultParams(String url);
}
