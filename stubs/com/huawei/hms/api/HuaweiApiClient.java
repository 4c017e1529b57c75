/* Stand-in for Huawei Mobile Services (HMS): the service is not on this machine, so it reports itself missing. */
package com.huawei.hms.api;

import android.content.Context;

/** A client whose connection always fails with SERVICE_MISSING. */
public class HuaweiApiClient {
    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final OnConnectionFailedListener failedListener;

    private HuaweiApiClient(Builder builder) {
        this.failedListener = builder.failedListener;
    }

    public void connect() {
        if (failedListener != null) {
            // The failure arrives at once, inside connect() on the caller's thread, unlike HMS,
            // which reports later; the builder drops connection callbacks.
            failedListener.onConnectionFailed(new ConnectionResult(HuaweiApiAvailability.SERVICE_MISSING));
        }
    }

    public void disconnect() {
    }

    public boolean isConnected() {
        return false;
    }

    public static class Builder {
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(this);
        }
    }
}
