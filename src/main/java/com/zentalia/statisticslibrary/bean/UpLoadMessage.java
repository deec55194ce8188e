package com.zentalia.statisticslibrary.bean;

import java.util.List;

/** The stats server's answer to a log upload request: where and with which credentials to put the zip. */
public class UpLoadMessage {
    private ApiBean api;

    public ApiBean getApi() {
        return api;
    }

    public static class ApiBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            /** Metadata keys for the mail's content, subject and recipients, in that order. */
            private List<String> s3Metadata;
            private String fileKey;
            private String id;
            private String cert;
            private String token;
            private String bucketRegion;
            private String bucketName;
            private String downloadUrl;

            public List<String> getS3Metadata() {
                return s3Metadata;
            }

            public String getFileKey() {
                return fileKey;
            }

            public String getId() {
                return id;
            }

            public String getCert() {
                return cert;
            }

            public String getToken() {
                return token;
            }

            public String getBucketRegion() {
                return bucketRegion;
            }

            public String getBucketName() {
                return bucketName;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }
        }
    }
}
