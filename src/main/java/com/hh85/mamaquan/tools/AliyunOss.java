/*
 * Uploads a Bitmap to object storage. The constructor builds one OSS client for a fixed endpoint
 * with plain key credentials. upFileForumBitMap compresses the bitmap to JPEG in memory and sends
 * it under the given key in the fixed bucket. The upload runs asynchronously and its outcome is
 * only logged, so callers get no signal of success or failure.
 */
package com.hh85.mamaquan.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayOutputStream;

public class AliyunOss {

    private static final String ENDPOINT = "http://oss.momcircle.example";
    private static final String BUCKET = "mamaquan";

    private OSSClient mClient;

    public AliyunOss(Context context) {
        mClient = new OSSClient(context, ENDPOINT,
                new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET"));
    }

    public void upFileForumBitMap(String objectKey, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 of 100; the whole encoded image is held in memory before it is sent.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        PutObjectRequest request = new PutObjectRequest(BUCKET, objectKey, out.toByteArray());
        mClient.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.i("AliyunOss", "uploaded " + request.getObjectKey());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Logs whichever exception is present, preferring the client-side one.
                Log.e("AliyunOss", "upload failed " + request.getObjectKey(), clientException != null ? clientException : serviceException);
            }
        });
    }
}
