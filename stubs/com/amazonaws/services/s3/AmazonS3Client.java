// Stand-in for the AWS Android SDK's S3 client (the SDK is not served): puts a file into a bucket
// with a plain HTTP PUT on OkHttp, its metadata as x-amz-meta-* headers and the session token as
// x-amz-security-token (no request signing). The bucket's endpoint is
// https://<bucket>.s3.<region>.amazonaws.com/<key>; the setting hifly.cloud.url (a system property)
// replaces it by <url>/<bucket>/<key>.
package com.amazonaws.services.s3;

import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.model.ObjectMetadata;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AmazonS3Client {
    private final BasicSessionCredentials credentials;
    private final Region region;
    private final OkHttpClient client = new OkHttpClient();

    public AmazonS3Client(BasicSessionCredentials credentials, Region region) {
        this.credentials = credentials;
        this.region = region;
    }

    public void putObject(String bucket, String key, File file, ObjectMetadata metadata) throws IOException {
        String endpointOverride = System.getProperty("hifly.cloud.url");
        String url = endpointOverride != null
                ? endpointOverride + "/" + bucket + "/" + key
                : "https://" + bucket + ".s3." + region.getName() + ".amazonaws.com/" + key;
        Request.Builder request = new Request.Builder().url(url)
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .header("x-amz-security-token", credentials.getSessionToken())
                .header("x-amz-access-key-id", credentials.getAWSAccessKeyId());
        for (Map.Entry<String, String> entry : metadata.getUserMetadata().entrySet()) {
            request.header("x-amz-meta-" + entry.getKey(), entry.getValue());
        }
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("PUT " + url + ": HTTP " + response.code());
            }
        }
    }
}
