// Stand-in for the old Aliyun OSS SDK (com.alibaba.sdk.android.oss.OSSServiceProvider, before 2.x):
// the one OSSService.
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {
    private static final OSSService sService = new OSSService();

    public static OSSService getService() {
        return sService;
    }
}
