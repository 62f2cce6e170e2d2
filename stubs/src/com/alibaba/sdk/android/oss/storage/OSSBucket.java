// Stand-in for the old Aliyun OSS SDK (com.alibaba.sdk.android.oss.storage.OSSBucket): a bucket name.
package com.alibaba.sdk.android.oss.storage;

public class OSSBucket {
    private final String mBucketName;

    public OSSBucket(String bucketName) {
        mBucketName = bucketName;
    }

    public String getBucketName() {
        return mBucketName;
    }
}
