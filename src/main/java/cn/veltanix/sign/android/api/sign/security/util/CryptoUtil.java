package cn.veltanix.sign.android.api.sign.security.util;

import java.security.PublicKey;

/**
 * Digests and keys for SignController: the same as the signed data's (util.crypto.CryptoUtil).
 */
public class CryptoUtil {

    /** Nothing to set up: the platform's providers are used. */
    public static void initialize() {
    }

    /** The hash of data, as it is kept for evidence (see digest). */
    public static String encode(byte[] data) {
        // Gives the same output as digest: 64 lowercase hex characters for any input, including
        // zero bytes.
        return digest(data);
    }

    /** SHA-256 of data, in hex. */
    public static String digest(byte[] data) {
        return cn.veltanix.sign.android.api.sign.util.crypto.CryptoUtil.digest(data);
    }

    /** The public key of an X.509 certificate (DER). */
    public static PublicKey toPublicKey(byte[] certificate) throws Exception {
        // Bytes that are not an X.509 certificate make CertificateFactory throw, and the exception
        // propagates to the caller.
        return cn.veltanix.sign.android.api.sign.util.crypto.CryptoUtil.toPublicKey(certificate);
    }
}
