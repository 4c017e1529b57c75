/*
 * Static crypto helpers. SM3 over UTF-8 text feeds both sign, which gives Base64, and digest,
 * which gives hex; hash uses SHA-256 in hex. AES runs in ECB with PKCS5 padding, and verify checks
 * SHA256withRSA signatures against an X.509-encoded RSA key. Failures in hash throw unchecked, aes
 * errors reach callers as checked exceptions, and verify and isValidCertificate turn any failure
 * into false.
 */
package cn.veltanix.mobile.key.utils;

import cn.sm.crypto.Sm3Digest;
import cn.veltanix.mobile.key.api.util.RandomStrings;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's digests and ciphers: a request's sign (Base64 of SM3 of its JSON), digests (hex SM3),
 * hashes (hex SHA-256), QR contents (AES with the scan secret as key) and the server's signatures
 * (SHA256withRSA under its public key).
 */
public class HashUtils {

    /**
     * Text is always encoded as UTF-8 first, so the same string gives the same digest on every
     * device.
     */
    private static byte[] sm3(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        Sm3Digest sm3 = new Sm3Digest();
        sm3.update(data, 0, data.length);
        // SM3 always yields 32 bytes, which is why the buffer is fixed; in hex that is 64
        // characters, and in Base64 44 characters.
        byte[] out = new byte[32];
        sm3.doFinal(out, 0);
        return out;
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff makes a negative byte 0 to 255 first, so each byte is exactly two
            // lower-case digits; for example, byte -1 becomes "ff".
            text.append(String.format("%02x", b & 0xff));
        }
        return text.toString();
    }

    public static String sign(String json) {
        // The Base64 of the raw 32 SM3 bytes, not of their hex form.
        return CodecUtils.encode(sm3(json));
    }

    public static String digest(String text) {
        // Lower-case hex of the same SM3 that sign encodes as Base64.
        return hex(sm3(text));
    }

    public static String hash(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // A missing SHA-256 algorithm is rethrown unchecked, so callers of hash need no try
            // block.
            throw new IllegalStateException(e);
        }
    }

    private static byte[] aes(int mode, byte[] data, byte[] key) throws Exception {
        // ECB with PKCS5 padding: the key must be 16, 24 or 32 bytes or init throws. Output is a
        // multiple of 16 bytes; for example, 20 input bytes encrypt to 32.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        return aes(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return aes(Cipher.DECRYPT_MODE, data, key);
    }

    public static PublicKey toPublicKey(byte[] encoded) throws Exception {
        // The bytes must be an X.509 SubjectPublicKeyInfo encoding of an RSA key; anything else
        // throws.
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    /** Whether signature is data's SHA256withRSA signature under publicKey; false for anything malformed. */
    public static boolean verify(byte[] publicKey, byte[] data, byte[] signature) {
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(toPublicKey(publicKey));
            verifier.update(data);
            return verifier.verify(signature);
        } catch (Exception e) {
            return false;
        }
    }

    /** True for an X.509 certificate within its validity. */
    public static boolean isValidCertificate(InputStream in) {
        // Only the certificate's notBefore and notAfter dates against the current time are
        // checked; parse failures, wrong types and expiry all give false.
        try {
            ((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in)).checkValidity();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Delegates to RandomStrings, giving letters and digits of the given length.
     */
    public static String generateRandom(int length) {
        return RandomStrings.generate(length);
    }
}
