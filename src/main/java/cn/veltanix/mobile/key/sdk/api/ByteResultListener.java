/*
 * Single-method listener that delivers an error code along with event-ID bytes.
 */
package cn.veltanix.mobile.key.sdk.api;

public interface ByteResultListener {
    void onResult(int errorCode, byte[] eventIdContent);
}
