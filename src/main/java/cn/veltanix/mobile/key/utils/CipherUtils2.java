/*
 * Assembles a fixed-width 64-byte signature from two parts, and turns a certificate string in
 * either of two encodings into a stream for certificate parsing.
 */
package cn.veltanix.mobile.key.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The co-signature value and the configured server certificate. */
public class CipherUtils2 {

    /** The SM2 signature value r||s (32 bytes each) of a co-signature's r and the phone's s. */
    public static byte[] encrypt(byte[] r, byte[] s) {
        // The new array starts zeroed, so any leading bytes not filled by r or s stay 0 as left
        // padding.
        byte[] signature = new byte[64];
        // Each part is right-aligned in its 32-byte half; for example, a 31-byte r lands at offset
        // 1, leaving byte 0 as zero. A part longer than 32 bytes makes the destination offset
        // negative, and arraycopy throws.
        System.arraycopy(r, 0, signature, 32 - r.length, r.length);
        System.arraycopy(s, 0, signature, 64 - s.length, s.length);
        return signature;
    }

    /** A certificate given as PEM text or as Base64 of its DER bytes. */
    public static InputStream toInputStream(String certificate) {
        // The "-----BEGIN" marker selects PEM, passed on as ASCII text; anything else is decoded
        // from Base64 to DER bytes. A null string throws here.
        return new ByteArrayInputStream(certificate.contains("-----BEGIN")
                ? certificate.getBytes(StandardCharsets.US_ASCII) : CodecUtils.decode(certificate));
    }
}
