/*
 * Declares four native methods implemented in the signwiki library, which the static block loads
 * when the class is first initialised.
 */
package com.lorbenix.wiki.utils;

import android.content.Context;

public class Sign {
    static{
        System.loadLibrary("signwiki");
    }
    public native String getS(Context context);
    public native String getAS(Context context,String body);
    public native int getInt(Context context,String is_signature);
    public native int getSR(Context context,String str);
}
