/*
 * FingerprintKeyStore calls these after each PIN operation. On a non-zero code, the byte arrays it
 * passes are null.
 */
package cn.veltanix.mobile.key.api.callback;

/**
 * What the key dialog's key store reports: a signature made (with the key's certificate), a PIN
 * changed, a key deleted, data decrypted, or a key that could not be made. 0 is success.
 */
public interface KeyResultListener {
    void onAuthResult(int errcode, byte[] cert);

    /**
     * FingerprintKeyStore.modify reports here, always with null data and certificate.
     */
    void onAuthResultWithData(int errcode, byte[] data, byte[] cert);

    void onAuthError(int errMsgId, String errString);

    void onDeleteResult(int errCode, byte[] result);

    void onDecryptResult(int errcode, byte[] data);
}
