/* Stand-in for Huawei Mobile Services (HMS): the service is not on this machine, so it reports itself missing. */
package com.huawei.hms.support.api.client;

/** A result that is known at once and handed to the callback when it is set. */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
