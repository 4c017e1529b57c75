/*
 * KeyServiceClient reports here after each keypad prompt. Implementers must supply the five
 * abstract methods; the default ones do nothing unless overridden.
 */
package cn.veltanix.mobile.key.api.listener;

/** What the key service reports to KeyApi: a key made or unlocked, a key's data opened, a PIN change. */
public interface KeyApiListener {
    void onDataResult(int resultCode, byte[] data);

    void onIntResult(int resultCode);

    void onKeyResult(int resultCode);

    /** The PIN change's result, 0 when changed. */
    void onModifyFailed(int resultCode);

    /**
     * Receives the decrypted key share from update, or null with a non-zero code: 135004, 135701
     * or 160102.
     */
    void onVerifyResult(int resultCode, byte[] result);

    /** The key dialog's results (FingerprintKeyDialog), which the key service's handler does not get. */
    default void onGenerateResult(int resultCode) {
    }

    default void onSignResult(int resultCode, byte[] signature) {
    }

    default void onModifyResult(int resultCode) {
    }

    default void onDecryptResult(int resultCode, byte[] data) {
    }

    default void onDeleteResult(int resultCode) {
    }
}
