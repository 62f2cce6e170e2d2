// Stand-in for the old Aliyun OSS SDK (com.alibaba.sdk.android.oss.model.OSSFederationToken): the
// served SDK's STS token (same setters) with the old no-argument constructor.
package com.alibaba.sdk.android.oss.model;

public class OSSFederationToken extends com.alibaba.sdk.android.oss.common.auth.OSSFederationToken {
    public OSSFederationToken() {
        super(null, null, null, 0L);
    }
}
