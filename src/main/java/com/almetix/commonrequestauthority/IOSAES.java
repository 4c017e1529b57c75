/*
 * AES helpers keyed from a string, with the ciphertext carried as Base64 text.
 */
package com.almetix.commonrequestauthority;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The licence protocol's AES (ECB, PKCS5 padding; Base64 text), under the key's bytes. A key that is
 * not 16, 24 or 32 bytes is refused.
 */
public class IOSAES {

    public static byte[] encrypt(String text, String key, int mode) throws Exception {
        // Padding rounds up to a multiple of 16 bytes. A 5-byte text encrypts to 16 bytes, or 24
        // Base64 characters; a 16-byte text needs 32 bytes, or 44 characters.
        return android.util.Base64.encode(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)),
                android.util.Base64.NO_WRAP);
    }

    public static String decrypt(String text, String key, int mode) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(android.util.Base64.decode(text, android.util.Base64.DEFAULT)),
                StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Key length counts UTF-8 bytes, not characters: 16 ASCII characters give AES-128, but
        // each non-ASCII character adds extra bytes.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
