// Stand-in for the JPush core logger (cn.jiguang.c.d), named by cn/jiguang/e/l.java: c debug,
// g warning, e error.
package cn.jiguang.c;

import android.util.Log;

public class d {
    public static void c(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void g(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
