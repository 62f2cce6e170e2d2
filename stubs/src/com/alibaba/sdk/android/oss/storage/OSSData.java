// Stand-in for the old Aliyun OSS SDK (com.alibaba.sdk.android.oss.storage.OSSData): one object's
// bytes, uploaded by the served SDK's asynchronous PUT; progress and outcome go to the
// SaveCallback on the served SDK's worker thread.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public class OSSData {
    private final OSS mClient;
    private final OSSBucket mBucket;
    private final String mObjectKey;
    private byte[] mData;
    private String mContentType;

    public OSSData(OSS client, OSSBucket bucket, String objectKey) {
        mClient = client;
        mBucket = bucket;
        mObjectKey = objectKey;
    }

    /** contentType null: guessed from the key's extension. */
    public void setData(byte[] data, String contentType) {
        mData = data;
        mContentType = contentType;
    }

    public void uploadInBackground(final SaveCallback callback) {
        PutObjectRequest put = new PutObjectRequest(mBucket.getBucketName(), mObjectKey, mData);
        if (mContentType != null) {
            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentType(mContentType);
            put.setMetadata(metadata);
        }
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                callback.onProgress(mObjectKey, (int) currentSize, (int) totalSize);
            }
        });
        mClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                callback.onSuccess(mObjectKey);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                    ServiceException serviceException) {
                callback.onFailure(mObjectKey, new OSSException(
                        clientException != null ? clientException : serviceException));
            }
        });
    }
}
