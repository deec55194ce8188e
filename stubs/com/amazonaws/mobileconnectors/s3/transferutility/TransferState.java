// Stand-in for the AWS Android SDK's TransferState (the SDK is not served).
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    IN_PROGRESS, COMPLETED, FAILED
}
