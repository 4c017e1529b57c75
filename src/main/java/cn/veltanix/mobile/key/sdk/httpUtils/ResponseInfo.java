/*
 * Generic envelope for a parsed server reply: a numeric code that callers test, plus the data
 * typed as T.
 */
package cn.veltanix.mobile.key.sdk.httpUtils;

/** A server reply: its code (810000 is success) and, on success, its data. */
public class ResponseInfo<T> {
    /**
     * Callers compare this with 810000 before trusting the data.
     */
    public int errorCode;
    private T data;

    public T getData() {
        return data;
    }

    @SuppressWarnings("unchecked")
    public void setData(Object data) {
        // The cast is unchecked because of erasure, so a wrong object is not caught here; the
        // failure shows up later where getData's result is used as T.
        this.data = (T) data;
    }
}
