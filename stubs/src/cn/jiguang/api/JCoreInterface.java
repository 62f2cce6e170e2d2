// Stand-in for the JPush core API (cn.jiguang.api.JCoreInterface), named by cn/jiguang/e/l.java:
// a_3 is the intent action of the push services of other apps.
package cn.jiguang.api;

public class JCoreInterface {
    public static String a_3 = "cn.jpush.android.stub.SERVICE";
}
