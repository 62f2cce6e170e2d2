// Stand-in for the old Aliyun OSS SDK (com.alibaba.sdk.android.oss.OSSService, before 2.x): its
// settings, handed on to the served SDK (com.aliyun.dpa:oss-android-sdk 2.x, OSSClient), which
// uploads to http://<bucket>.<host id>/<key>, signed with the STS token of the token getter.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.StsTokenGetter;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;

public class OSSService {
    private Context mContext;
    private String mHostId;
    private StsTokenGetter mTokenGetter;
    private com.alibaba.sdk.android.oss.model.ClientConfiguration mConfiguration =
            new com.alibaba.sdk.android.oss.model.ClientConfiguration();

    public void setApplicationContext(Context context) {
        mContext = context;
    }

    public void setGlobalDefaultHostId(String hostId) {
        mHostId = hostId;
    }

    /** PRIVATE, the only value: uploads are signed anyway. */
    public void setGlobalDefaultACL(AccessControlList acl) {
    }

    /** FEDERATION_TOKEN, the only value: uploads are signed with the token getter's STS token. */
    public void setAuthenticationType(AuthenticationType type) {
    }

    public void setGlobalDefaultStsTokenGetter(StsTokenGetter tokenGetter) {
        mTokenGetter = tokenGetter;
    }

    public void setClientConfiguration(com.alibaba.sdk.android.oss.model.ClientConfiguration configuration) {
        mConfiguration = configuration;
    }

    public OSSBucket getOssBucket(String bucketName) {
        return new OSSBucket(bucketName);
    }

    /** Each object gets a client of the served SDK built from the settings made so far. */
    public OSSData getOssData(OSSBucket bucket, String objectKey) {
        final StsTokenGetter tokenGetter = mTokenGetter;
        OSS client = new OSSClient(mContext, "http://" + mHostId, new OSSFederationCredentialProvider() {
            @Override
            public com.alibaba.sdk.android.oss.common.auth.OSSFederationToken getFederationToken() {
                return tokenGetter.getFederationToken();
            }
        }, mConfiguration);
        return new OSSData(client, bucket, objectKey);
    }
}
