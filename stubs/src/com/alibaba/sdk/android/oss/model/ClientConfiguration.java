// Stand-in for the old Aliyun OSS SDK (com.alibaba.sdk.android.oss.model.ClientConfiguration): the
// served SDK's configuration under the old setter names (setSocketTimeout is the same).
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration extends com.alibaba.sdk.android.oss.ClientConfiguration {
    public void setConnectTimeout(int connectTimeoutMs) {
        setConnectionTimeout(connectTimeoutMs);
    }

    public void setMaxConnections(int maxConnections) {
        setMaxConcurrentRequest(maxConnections);
    }
}
