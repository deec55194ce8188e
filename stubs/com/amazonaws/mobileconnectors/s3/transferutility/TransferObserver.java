// Stand-in for the AWS Android SDK's TransferObserver (the SDK is not served): hands a transfer's end
// (COMPLETED, or the error) to its listener, also when the listener is set after the end.
package com.amazonaws.mobileconnectors.s3.transferutility;

public class TransferObserver {
    private final int id;
    private TransferListener listener;
    private boolean done;
    private Exception error;

    TransferObserver(int id) {
        this.id = id;
    }

    public synchronized void setTransferListener(TransferListener listener) {
        this.listener = listener;
        if (done) deliver();
    }

    synchronized void finish(Exception error) {
        this.done = true;
        this.error = error;
        if (listener != null) deliver();
    }

    private void deliver() {
        if (error == null) {
            listener.onStateChanged(id, TransferState.COMPLETED);
        } else {
            listener.onError(id, error);
        }
    }
}
