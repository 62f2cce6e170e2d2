// Stand-in for the old Aliyun OSS SDK (com.alibaba.sdk.android.oss.model.AccessControlList).
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
    PRIVATE
}
