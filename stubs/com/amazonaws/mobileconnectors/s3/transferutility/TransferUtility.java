// Stand-in for the AWS Android SDK's TransferUtility (the SDK is not served): runs each upload on its
// own thread through the S3 client.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {
    private static final AtomicInteger ids = new AtomicInteger();
    private final AmazonS3Client s3;

    private TransferUtility(AmazonS3Client s3) {
        this.s3 = s3;
    }

    public static Builder builder() {
        return new Builder();
    }

    public TransferObserver upload(String bucket, String key, File file, ObjectMetadata metadata) {
        TransferObserver observer = new TransferObserver(ids.incrementAndGet());
        new Thread(() -> {
            try {
                s3.putObject(bucket, key, file, metadata);
                observer.finish(null);
            } catch (Exception e) {
                observer.finish(e);
            }
        }).start();
        return observer;
    }

    public static class Builder {
        private AmazonS3Client s3;

        public Builder s3Client(AmazonS3Client s3) {
            this.s3 = s3;
            return this;
        }

        /**
         * This stub ignores the context. The SDK's TransferUtility uses it, and its builder fails
         * without one.
         */
        public Builder context(Context context) {
            return this;
        }

        public TransferUtility build() {
            return new TransferUtility(s3);
        }
    }
}
