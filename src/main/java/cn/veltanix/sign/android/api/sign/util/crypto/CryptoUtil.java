/*
 * Static helpers for building the signed envelope: random session keys, RSA wrapping of that key,
 * 3DES encryption of the payload, CRC32, GZIP and hex digests. Only the shared SecureRandom holds
 * state. Compression and hashing failures are rethrown as IllegalStateException, while cipher and
 * certificate errors propagate as declared.
 */
package cn.veltanix.sign.android.api.sign.util.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The signed data's crypto: a random session key (3DES) encrypted for the server (RSA), the form
 * encrypted with it, its CRC32, compressed scripts and SHA digests.
 */
public class CryptoUtil {
    /**
     * One SecureRandom, shared by every call and seeded by the platform.
     */
    private static final SecureRandom random = new SecureRandom();
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /** Nothing to set up: the platform's providers are used. */
    public static void init() {
    }

    /** length random letters and digits. */
    public static String generateRandom(int length) {
        // Each character is drawn independently from the 62 in CHARS. A length of 24 gives a
        // 24-character string; 0 or less gives an empty one.
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return s.toString();
    }

    /** RSA (PKCS#1 v1.5) for the holder of the key's private half. */
    public static byte[] encrypt(byte[] data, PublicKey key) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 v1.5 limits the data to the key's size in bytes minus 11: a 2048-bit key takes at
        // most 245 bytes and always returns 256.
        return cipher.doFinal(data);
    }

    /** 3DES (ECB, PKCS5 padding) under a 24-byte key. */
    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
        // PKCS5 padding rounds up to the next multiple of 8: 10 bytes give 16, and 16 bytes give
        // 24.
        return cipher.doFinal(data);
    }

    /** CRC32 of data, in hex. */
    public static String crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        // toHexString drops leading zeros, so a CRC of 0x00ab12cd gives ab12cd, which is six
        // characters, not eight.
        return Long.toHexString(crc.getValue());
    }

    /** GZIP of data. */
    public static byte[] compress(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the stream through try-with-resources writes the gzip trailer before toByteArray
        // runs; reading out inside the block would miss the trailer.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** SHA-256 of data, in hex. */
    public static String digest(byte[] data) {
        return hex("SHA-256", data);
    }

    /** SHA-1 of a certificate, in hex. */
    public static String fingerprint(byte[] certificate) {
        return hex("SHA-1", certificate);
    }

    /** The public key of an X.509 certificate (DER). */
    public static PublicKey toPublicKey(byte[] certificate) throws Exception {
        return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certificate)).getPublicKey();
    }

    private static String hex(String algorithm, byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
                // Each byte becomes two lowercase hex digits, so SHA-256 yields 64 characters and
                // SHA-1 yields 40; a byte of 10 becomes 0a.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
