// Stand-in for the AWS Android SDK's ObjectMetadata (the SDK is not served): the user metadata sent
// with an object as x-amz-meta-* headers.
package com.amazonaws.services.s3.model;

import java.util.HashMap;
import java.util.Map;

public class ObjectMetadata {
    private Map<String, String> userMetadata = new HashMap<>();

    public void setUserMetadata(Map<String, String> userMetadata) {
        this.userMetadata = userMetadata;
    }

    public Map<String, String> getUserMetadata() {
        return userMetadata;
    }
}
