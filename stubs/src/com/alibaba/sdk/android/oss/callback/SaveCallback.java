// Stand-in for the old Aliyun OSS SDK (com.alibaba.sdk.android.oss.callback.SaveCallback): the
// progress and outcome of an upload, reported on a worker thread.
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

public interface SaveCallback {
    void onSuccess(String objectKey);

    void onProgress(String objectKey, int byteCount, int totalSize);

    void onFailure(String objectKey, OSSException ossException);
}
