// Stand-in for the old Aliyun OSS SDK (com.alibaba.sdk.android.oss.model.StsTokenGetter): supplies
// the STS token that signs the uploads.
package com.alibaba.sdk.android.oss.model;

public abstract class StsTokenGetter {
    public abstract OSSFederationToken getFederationToken();
}
