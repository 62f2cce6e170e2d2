// Stand-in for a JPush core internal task (cn.jiguang.e.m), named by cn/jiguang/e/l.java. Without
// the push core there is nothing for it to do; it only logs that it ran.
package cn.jiguang.e;

import android.content.Context;

import cn.jiguang.c.d;

public class m implements Runnable {
    private final long value;
    private final Context context;

    public m(long value, Context context) {
        this.value = value;
        this.context = context;
    }

    @Override
    public void run() {
        d.c("JPush", "no push core: task " + value + " for " + context.getPackageName() + " not run");
    }
}
