package com.lorbenix.android.jmweb;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Splits an action URI like share?title=a%20b&x=1 into the action before the first '?' and a map
 * of decoded parameters; JsDispatcher builds one per bridge call.
 */
class JsActionParser {


    private String action;
    private Map<String,String> params;

    private JsActionParser(){

    }

    /**
     * Null or empty input gives null; a URI ending in '?' leaves params null.
     */
    static JsActionParser ofUri(String uri){
        if(TextUtils.isEmpty(uri)) return null;

        String action = null;
        int index = uri.indexOf("?");
        if(index == -1){
            action = uri;
        }else{
            action = uri.substring(0,index);
        }

        JsActionParser jsActionParser = new JsActionParser();
        jsActionParser.setAction(action);

        // Without '?', index is -1 and the whole URI is parsed as parameters too, e.g. copy gives
        // an empty map since copy has no '='.
        String params = uri.substring(index + 1,uri.length());

        if(!"".equals(params)){
            String[] ps = params.split("&");
            Map<String,String> paramMap = new HashMap<String,String>();
            for(String param : ps){
                param = param.trim();
                // Pieces without '=' are skipped, only the first '=' splits so a=b=c keeps b=c,
                // and a repeated key keeps its last value.
                int pindex = param.indexOf("=");
                if(pindex == -1) continue;
                try {
                    // Values are UTF-8 decoded, so + becomes a space; keys stay as written.
                    paramMap.put(param.substring(0,pindex), URLDecoder.decode(param.substring(pindex+1,param.length()), "utf-8"));
                }catch (IllegalArgumentException | UnsupportedEncodingException e){
                    e.printStackTrace();
                    // A malformed escape such as %zz makes the decoder throw, and the raw value is
                    // stored instead.
                    paramMap.put(param.substring(0,pindex),param.substring(pindex+1,param.length()));
                }

            }
            jsActionParser.setParams(paramMap);
            return jsActionParser;
        }else{
            return jsActionParser;
        }



    }

    String getAction() {
        return action;
    }

    private void setAction(String action) {
        this.action = action;
    }

    Map<String, String> getParams() {
        return params;
    }

    private void setParams(Map<String, String> params) {
        this.params = params;
    }
}
