// Stand-in for the old Aliyun OSS SDK (com.alibaba.sdk.android.oss.util.OSSLog): switches on the
// served SDK's log.
package com.alibaba.sdk.android.oss.util;

public class OSSLog {
    public static void enableLog() {
        com.alibaba.sdk.android.oss.common.OSSLog.enableLog();
    }
}
