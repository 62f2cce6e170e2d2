package com.lorbenix.android.jmweb;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static URL helpers: parse a query string into a decoded map, append a map to a URL as an encoded
 * query, join a map into cookie-style text, and check a URL's host against a fixed domain list.
 */
public class URLBuilder {

    /**
     * Each entry matches a host exactly or as a dot-separated suffix.
     */
    private static String[] hosts = {"lorbenix.com","lorbenix.alpha","lorbenix.dev","lorbenix.beta","enjoyf.com","enjoyf.alpha","enjoyf.dev"};


    /**
     * Same rules as JsActionParser: pieces without '=' are skipped, the first '=' splits, values
     * are UTF-8 decoded with a raw fallback, and later duplicates win; empty input gives an empty
     * map and null throws at split.
     */
    public static Map<String,String> parseUrlParams(String params){

        Map<String,String> paramMap = new HashMap<String,String>();

        if(!"".equals(params)){
            String[] ps = params.split("&");

            for(String param : ps){
                param = param.trim();
                int pindex = param.indexOf("=");
                if(pindex == -1) continue;
                try {
                    paramMap.put(param.substring(0,pindex), URLDecoder.decode(param.substring(pindex+1,param.length()), "utf-8"));
                }catch (IllegalArgumentException | UnsupportedEncodingException e){
                    e.printStackTrace();
                    paramMap.put(param.substring(0,pindex),param.substring(pindex+1,param.length()));
                }
            }
            return paramMap;
        }else{
            return paramMap;
        }


    }

    public static String buildUrlWithParams(String url,Map<String, String> params){
        if(TextUtils.isEmpty(url) || params == null || params.size() == 0) return url;
        StringBuilder buffer = new StringBuilder(url);
        Iterator iter = params.entrySet().iterator();
        int i = 0;
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            String paramsItem = key + "=" + Uri.encode(String.valueOf(val));
            if(i == 0) buffer.append(url.contains("?") ? "&" : "?").append(paramsItem);
            else buffer.append("&").append(paramsItem);
            i++;
        }
        return buffer.toString();
    }

    /**
     * Returns null for a null or empty map; values are not encoded, e.g. {a: 1, b: 2} gives a=1;
     * b=2, in the map's iteration order.
     */
    public static String buildCookieParams(Map<String, String> params){
        if(params == null || params.size() == 0) return null;
        StringBuilder buffer = new StringBuilder();
        Iterator iter = params.entrySet().iterator();
        int i = 0;
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            String paramsItem = key + "=" + val;
            if(i == 0) buffer.append(paramsItem);
            else buffer.append("; ").append(paramsItem);
            i++;
        }
        return buffer.toString();
    }

    public static boolean isLorbenixHost(String url){
        // An empty host from getHost matches nothing, and the dot rule lets a.example.com match
        // example.com but not myexample.com.
        String host = getHost(url);
        for(String h : hosts){
            if(host.equals(h) || host.endsWith("." + h)) return true;
        }
        return false;
    }

    public static String getHost(String url) {
        String s;
        if (url == null || url.trim().equals("")) {
            s = "";
        } else {
            s = "";
            Pattern p = Pattern
                    .compile("(?<=//|^)(([\\w-])+\\.)+\\w+");
            Matcher matcher = p.matcher(url);
            if (matcher.find()) {
                s = matcher.group();
            }
        }

        return s;
    }
}
