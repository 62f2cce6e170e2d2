// Stand-in for a JPush core internal (cn.jiguang.b.a_2), named by cn/jiguang/e/l.java: c_3 is the
// app's own package, set by JPushInterface.init.
package cn.jiguang.b;

public class a_2 {
    public static String c_3 = "";
}
