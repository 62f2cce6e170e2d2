/*
 * Lazily creates one shared manager on the first getInstance call and hands back that same
 * instance afterwards; it holds a field for a LorbenixApi client.
 */
package com.lorbenix.wiki.api;

import android.content.Context;

import com.lorbenix.android.http.api.LorbenixApi;

public class LorbenixApiManager {

    private static LorbenixApiManager instance ;

    private LorbenixApi lorbenixApi;

    private LorbenixApiManager(){
    }

    public static LorbenixApiManager getInstance(Context context){
        if(instance == null){
            instance = new LorbenixApiManager() ;
        }
        return instance ;
    }
}
