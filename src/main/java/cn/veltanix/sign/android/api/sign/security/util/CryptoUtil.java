package cn.veltanix.sign.android.api.sign.security.util;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;

/**
 * Digests and keys for SignController.
 */
public class CryptoUtil {

    /** Nothing to set up: the platform's providers are used. */
    public static void initialize() {
    }

    /** The hash of data, as it is kept for evidence (see digest). */
    public static String encode(byte[] data) {
        return digest(data);
    }

    /** SHA-256 of data, in hex. */
    public static String digest(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The public key of an X.509 certificate (DER). */
    public static PublicKey toPublicKey(byte[] certificate) throws Exception {
        return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certificate)).getPublicKey();
    }
}
