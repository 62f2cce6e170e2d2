// Stand-in for the old Aliyun OSS SDK (com.alibaba.sdk.android.oss.model.OSSException): a failed
// upload; getCause() is the served SDK's client or service exception.
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {
    public OSSException(Throwable cause) {
        super(cause);
    }
}
