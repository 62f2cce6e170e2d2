package com.lorbenix.android.jmweb;

import java.util.HashMap;

public interface JWebViewConfigProvider {
     boolean canStore(String host);
     HashMap<String,String> getDefaultParams(String url);
}
