/*
 * A single process-wide holder through which the caller of the sign board gets the collected
 * picture. The caller sets a listener before the board opens, and SignBoardResultListener reads it
 * when the board finishes.
 */
package cn.veltanix.mobile.key.sdk.api;

/**
 * Holds who gets the picture the sign board collects (CollectionSignActivity).
 */
public class CollectionResultHolder {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final CollectionResultHolder instance = new CollectionResultHolder();
    private ByteResultListener listener;

    public static CollectionResultHolder getInstance() {
        return instance;
    }

    public void setListener(ByteResultListener listener) {
        // Only one listener is kept; setting another replaces the previous one.
        this.listener = listener;
    }

    public ByteResultListener getListener() {
        return listener;
    }
}
