// Stand-in for the old Aliyun OSS SDK (com.alibaba.sdk.android.oss.model.AuthenticationType).
package com.alibaba.sdk.android.oss.model;

public enum AuthenticationType {
    FEDERATION_TOKEN
}
